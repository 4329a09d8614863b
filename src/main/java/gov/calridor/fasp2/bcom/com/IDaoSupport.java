package gov.calridor.fasp2.bcom.com;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IDaoSupport {

	public  Fasp2DaoSupport getFasp2DaoSupport();
	
	/**
	 * @param _dictId
	 * @param _strWhere
	 * @param _strSQLParamers
	 * @return
	 * @throws AppException 
	 */
	public List<IVoucherDTO>queryTableForList(String _dictId,String _strWhere,Object[] _strSQLParamers) throws AppException;
	/**
	 * @param _dictId
	 * @param _strWhere
	 * @param _strSQLParamers
	 * @param _columnList
	 * @return
	 * @throws AppException 
	 */
	public List<IVoucherDTO>queryTableForList(String _dictId,String _strWhere,Object[] _strSQLParamers,Collection<String> _columnList) throws AppException;
	
	/**
	 * The SQL placeholders are bound to args in order.
	 */
	public List<IVoucherDTO>queryForList(String sql,final Object[] args);
	public int queryForInt(String sql);
	public int queryForInt(String sql,List args);
	public int queryForInt(String sql,Object arg);
	
	public int queryForInt(String sql,Object[] arg);
	
	/**
	 * Returns the element at index, as a convenience accessor.
	 */
	public IVoucherDTO getIVoucherDTOByList(List<IVoucherDTO>list,int index);		
	
	/**
	 * 删除多个guid对应的数据
	 * @param _tableName：要删除那个表的数据
	 * @param _guidList：要删除的数据的guid
	 * @return int：删除的条目数
	 * @throws AppException
	 */
	public int deleteAllGUID(String _tableName,Collection<String> _guidList) throws AppException;
	
	/**
	 * 伪删除多个guid对应的数据
	 * @param _tableName
	 * @param _guidList
	 * @return
	 * @throws AppException
	 */
	public int pseudoDeleteAllGUID(String _tableName,Collection<String> _guidList) throws AppException;
	
	/**
	 * 依据主键删除数据
	 * @param tableName
	 * @param pkColName
	 * @param pkValueList
	 * @throws AppException
	 */
	public int deleteByPK(String tableName, String pkColName, Collection<String> pkValueList) throws AppException;
	
	/**
	 * 依据主键伪删除数据
	 * @param tableName
	 * @param pkColName
	 * @param pkValueList
	 * @throws AppException
	 */
	public int pseudoDeleteByPK(String tableName, String pkColName, Collection<String> pkValueList) throws AppException;
	
	/**
	 * 拼接 in Sql
	 * @param sqlColName
	 * @param _guidList
	 * @return
	 */
	public String parseInSql(String sqlColName,Collection<String> _guidList);
	
	/**
	 * 按条件删除数据
	 * @param tableName
	 * @param strwhere
	 * @param args
	 * @return
	 * @throws AppException
	 */

	public int pseudoDeleteBySql(String tableName,String strwhere , Object[] args) throws AppException;
	/**
	 * Physically removes the rows matching strwhere; args bind to its placeholders in order.
	 */
	public int deleteBySql(String tableName,String strwhere , Object[] args) throws AppException;
	
	/**
	 * 插入一个数据集到表中,默认所有字段都写
	 * @param _tableName：表的名称
	 * @param _datas：要插入的数据集合
	 * @return int：插入成功的条目数
	 * @throws AppException
	 */
	public int insertDatas(String _tableName,Collection<? extends IVoucherDTO> _datas) throws AppException;


	/**
	 * Inserts one row whose keys are column names and whose values are column values.
	 */
	public int insertDatas(String tablecode ,Map  record) throws AppException;  
	
	/**
	 * 插入一个数据集到表中,只写columnList列表中的字段
	 * @param _tableName：表的名称
	 * @param _datas：要插入的数据集合
	 * @param _tableUpdateColumns：插入到表中的字段
	 * @return int：插入成功的条目数
	 * @throws AppException
	 */
	public int insertDatas(String _tableName,Collection<? extends IVoucherDTO> _datas,Collection<String> _tableUpdateColumns) throws AppException;
	
	/**
	 * 按guid更新一个数据集到表中
	 * @param _tableName：表名
	 * @param _datas：要更新的数据集合
	 * @return int：更新成功的条目数
	 * @throws AppException
	 */
	public int updateDatasByGuid(String _tableName,Collection<? extends IVoucherDTO> _datas) throws AppException;
	
	/**
	 * 按guid更新一个数据集到表中,只更新指定的字段
	 * @param _tableName ：表名
	 * @param _datas ：要更新的数据集合
	 * @param _tableUpdateColumns 要更新数据库表的字段
	 * @return int：更新成功的条目数
	 * @throws AppException
	 */
	public int updateDatasByGuid(String _tableName,Collection<? extends IVoucherDTO> _datas,Collection<String> _tableUpdateColumns) throws AppException;
	
	/**
	 * 批量更新
	 * @param sql
	 * @param params
	 */
	public void batchUpdate(String sql,List<List> params);
	
	/**
	 * 批量更新
	 * @param listList
	 */
	public void batchUpdate(List listList);	
	
	public int update(String sql,final Object[] args);
	
	/**
	 * 创建一个GUID
	 */
	public String createGUID();
	
	/**
	 * 根据xml配置文件获取SQL语句
	 * @param beanName
	 * @param sqlid
	 * @return String sql
	*/
	String getXmlSql(String beanName,String sqlid);
	
	/**
	 * 根据表名返回该表列名的集合
	 * @param _tablecode，表名称
	 * @return 包含列名的集合
	 */
	public Collection<String> getTableColumn(String _tablecode) throws AppException;
	

	/**
	 * 直接将Map对象插入数据到数据库
	 * @param _datas：包含列表是Map的集合，map.key是字段名称，map.value是字段值
	 * @param _tablecode：表名
	 */
	public void directInsertDatas(Collection<? extends Map> _datas,String _tablecode) throws AppException;
}
