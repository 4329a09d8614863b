package gov.calridor.fasp.sec.datasource;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

/**
 * Data source and government/year lookups. Map results use the keys T_PUBGOV and T_PUBGOVYEAR.
 */
public interface IDatasourceService
{
	/**
	 * <pre>
	 * 功能描述  获取所有数据源
	 * </pre>
	 * @return
	 * @throws AppException
	 */
	public List getAllDatasource() throws AppException;
	
	/**
	 * Implementations may ignore year. DatasourceBPO returns all types.
	 */
	public List getAcctSysType(String year) throws AppException;
	
	/**
	 * 获取所有的政府，年度信息
	 * @return
	 * @throws AppException
	 */
	public Map getAllGovYear() throws AppException;
	
	/**
	 * 根据帐号获取政府，年度信息
	 * @param userCode 帐号
	 * @return
	 * @throws AppException
	 */
	public Map getGovYearByUserCode(String userCode) throws AppException;
	
	/**
	 * <pre>
	 * 功能描述  获取当前部署模式
	 * </pre>
	 * @return Globals.DEPLOY_MODE
	 * @throws AppException
	 */
	public int getMode() throws AppException;
}
