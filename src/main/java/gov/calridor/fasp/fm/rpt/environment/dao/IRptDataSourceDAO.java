package gov.calridor.fasp.fm.rpt.environment.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDBDriverDTO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDataSourceDTO;

import java.util.List;

/**
 * Description: 数据源DAO类
 */

public interface IRptDataSourceDAO {
	
	/**
	 * 
	 * <p>Description:新建一个数据源 </p>
	 * @param rptDataSource
	 * @throws AppException
	 */
	public void createDataSource(RptDataSourceDTO rptDataSource) throws AppException;
	
	/**
	 * 
	 * <p>Description:更新数据源 </p>
	 * @param rptDataSource
	 * @throws AppException
	 */
	public void updateDataSource(RptDataSourceDTO rptDataSource) throws AppException;
	
	/**
	 * 
	 * <p>Description:删除数据源</p>
	 * @param rptDataSource
	 * @throws AppException
	 */
	public void deleteDataSource(RptDataSourceDTO rptDataSource) throws AppException;
	
	/**
	 * 
	 * <p>Description:返回所有的数据源</p>
	 * @return
	 * @throws AppException
	 */
	public List findAllDataSource()  throws AppException;
	
	/**
	 * 
	 * <p>Description: 根据ID返回数据源</p>
	 * @param dataSourceId
	 * @return
	 * @throws AppException
	 */
	public RptDataSourceDTO findDataSourceById(Integer dataSourceId) throws AppException;
	
	/**
	 * <p>Description:根据数据源类型ID返回数据源驱动类型信息 </p>
	 * @param dataSourceTypeId
	 * @return
	 * @throws AppException
	 */
	public RptDBDriverDTO findDBDriverByDataSourceTypeId(Integer dataSourceTypeId) throws AppException;
	
	/**
	 * <p>Description:返回所有的数据源驱动类型信息 </p>
	 * @return
	 * @throws AppException
	 */
	public List findAllDBDrivers() throws AppException;
	
	/**
	 * 调用核算维物化视图
	 * @param sSql
	 * @throws AppException
	 */
	public void callCoaPackage(String sSql) throws AppException;
}
