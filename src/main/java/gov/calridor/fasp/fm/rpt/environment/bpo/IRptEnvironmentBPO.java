package gov.calridor.fasp.fm.rpt.environment.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDBDriverDTO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDataSourceDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;

import java.util.List;

/**
 * Description: 报表引擎
 */

public interface IRptEnvironmentBPO {

	/**
	 * 报表运行，获取当前报表的数据
	 * @param rptid 报表ID
	 * @param params 报表参数
	 * @return 生成程序包后，程序包返回的域查询类
	 * @throws AppException
	 */
	public ReportSpecFieldDTO rptEnvironment(Integer rptid,List params)  throws AppException;
	
	/**
	 * 获取有效的数据源
	 * @return
	 * @throws AppException
	 */
	public List getDataSouceForDelp()throws AppException;
	
	/**
	 * 创建数据源
	 * @param sourceList
	 * @throws AppException
	 */
	public void createDataSources(List sourceList) throws AppException;
	
	/**
	 * 更新数据源
	 * @param sourceList
	 * @throws AppException
	 */
	public void updateDataSources(List sourceList) throws AppException;
	
	/**
	 * 删除数据源
	 * @param sourceList
	 * @throws AppException
	 */
	public void deleteDataSources(List sourceList) throws AppException;
	
	/**
	 * 查询所有的数据源
	 * @return
	 * @throws AppException
	 */
	public List findAllDataSource() throws AppException;
	
	/**
	 * 根据Id查询数据源
	 * @param dataSourceId
	 * @return
	 * @throws AppException
	 */
	public RptDataSourceDTO findDataSourceById(Integer dataSourceId) throws AppException;
	
	/**
	 * 根据Id查询数据源驱动类型
	 * @param dataSourceTypeId
	 * @return
	 * @throws AppException
	 */
	public RptDBDriverDTO findDBDriverByDataSourceTypeId(Integer dataSourceTypeId) throws AppException;
	
	/**
	 * 查询所有的数据源驱动类型
	 * @return
	 * @throws AppException
	 */
	public List findAllDBDrivers() throws AppException;
	
	/**
	 * Returns the report objects for the given report id as an untyped array. The element order
	 * and types come from the business object behind the implementation, so callers must cast each
	 * element to what that business object puts there.
	 */
	public Object[] generatReportDate(Integer rptId) throws AppException;
	
	//核算物化视图
	public void createCoaData(Integer iFlexId,Integer iBound) throws AppException;
}
