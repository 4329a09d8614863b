package gov.calridor.fasp2.dic.table.ddl.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;

import java.util.Collection;
import java.util.List;

public interface IDicTableDDLDao {

	/**
	 * 功能简述 创建数据库表</p> 功能详述</p> 输入参数说明 表信息 字段列表
	 * 
	 * @param dicTable
	 * @param dicColumns
	 */
	public boolean createTable(DicTableDTO dicTable,
			Collection<DicColumnDTO> dicColumns) throws AppException;

	/**
	 * 功能简述 删除数据库表</p> 功能详述</p> 输入参数说明 表信息
	 * 
	 * @param dicTable
	 */
	public boolean deleteTable(DicTableDTO dicTable) throws AppException;

	public boolean addColumn(DicTableDTO dicTable, DicColumnDTO dicColumn) throws AppException;
	
	public boolean addColunms(DicTableDTO dicTable,
			List<DicColumnDTO> dicColumnList)throws AppException;
	
	public boolean updataColumnName(DicTableDTO dicTable,DicColumnDTO dicOldColumn,
			DicColumnDTO dicColumn)throws AppException;

	public boolean updataColumnLen(DicTableDTO dicTable, DicColumnDTO dicColumn)throws AppException;

	public boolean updateColumnDv(DicTableDTO dicTable, DicColumnDTO dicColumn)throws AppException;
	
	public boolean updateColType(DicTableDTO dicTable,DicColumnDTO dicColumn)throws AppException;
	
	public boolean delColunm(DicTableDTO dicTable, DicColumnDTO dicColumn)throws AppException;

	/**
	 * 
	 * 功能简述 创建视图</p> 功能详述</p> 输入参数说明
	 * 
	 * @param table
	 * @param dicColumns
	 */
	public boolean createView(DicTableDTO table,
			Collection<DicColumnDTO> dicColumns) throws AppException;

	/**
	 * 创建索引视图
	 * 
	 * @param table
	 * @param dicColumns
	 */
	public boolean createNormView(DicTableDTO table,
			Collection<DicColumnDTO> dicColumns) throws AppException;

	public boolean deleteView(DicTableDTO dicTable) throws AppException;
	
	
	/**
	 * 功能说明:添加表注释和分区条件
	 *
	 * @param tableName 表名
	 * @param partitionField 分区字段
	 */
	public boolean setPartitionConditions(String tableName, String partitionField)throws AppException;
	

	/**
	 * 功能简述 创建索引</p> 功能详述</p> 输入参数说明
	 * 
	 * @param dicTable
	 *            表的信息
	 * @param coulumnNames
	 *            字段名列表
	 */
	public boolean createIndex(DicTableDTO dicTable, List<String> coulumnNames)throws AppException;

	/**
	 * 功能简述 删除某个索引</p> 功能详述</p> 输入参数说明
	 * 
	 * @param indexName
	 *            索引名称
	 */
	public boolean deleteIndex(String indexName)throws AppException;

	/**
	 * 功能简述 添加分区</p> 功能详述</p> 输入参数说明
	 * 
	 * @param tabname
	 *            表名
	 * @param year
	 *            传入的选中年份
	 * @param province
	 *            传入的选中省份
	 * @param tableSpace
	 *            表空间
	 * @param tablePart
	 *            分区
	 */
	public boolean addPartition(String tabname, String year, String province,String tableSpace,String tablePart)throws AppException;

	/**
	 * 删除分区
	 * 
	 * @param tabname
	 *            表名
	 * @param year
	 *            传入的选中年份
	 * @param province
	 *            传入的选中省份
	 */
	public boolean  deletePartition(String tabname, String year, String province, String tableSpace, String tablePart)throws AppException;

	/**
	 * 功能说明:创建表触发器
	 * 
	 * @param table
	 * @return boolean
	 */
	public boolean createTrigger(DicTableDTO table)throws AppException;

	/**
	 * 功能说明:删除表触发器
	 * 
	 * @param triggerName
	 * @return boolean
	 */
	public boolean deleteTrigger(String triggerName) throws AppException;
	
	/**
	 * 功能说明:表自适应调用存储过程
	 * 
	 * @param tableDTO
	 * @return boolean
	 */
	public boolean tableConvert(DicTableDTO tableDTO) throws AppException;
	 
	/**
	 * @describe:在删除、更新指标项、指标化表时，如果影响到共享表或共享视图，刷新共享表和共享视图口径
	 */
	 
	public boolean refreshObject() throws AppException; 

	public boolean setPartitionConditions(String tableName, String partitionField,
			String key) throws AppException;
}
