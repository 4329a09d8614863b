package gov.calridor.fasp.dic.column.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;

import java.util.List;

/**
 * @see ColumnBPO
 */
public interface IColumnService {

	public List findAllTable() throws AppException;
	
	/**
	 * 创建表字段信息
	 * 
	 * @param columnDTOList
	 *            字段DTO列表
	 * @return 结果代码表 -1=成功，>-1代表发生错误格式：[errorcode,column.tableCode.columnName]
	 * @throws AppException
	 */
	public List createColumn(List columnDTOList) throws AppException;

	/**
	 * 修改表字段信息
	 * 
	 * @param columnDTOList
	 *            字段DTO列表
	 * @return 结果代码表 -1=成功，>-1代表发生错误格式：[errorcode,column.tableCode.columnName]
	 * @throws AppException
	 */
	public List updateColumn(List columnDTOList) throws AppException;

	/**
	 * 删除表字段信息
	 * 
	 * @param columnDTOList
	 *            字段DTO列表
	 * @return 结果代码表 -1=成功，>-1代表发生错误格式：[errorcode,column.tableCode.columnName]
	 * @throws AppException
	 */
	public List deleteColumn(List columnDTOList) throws AppException;

	/**
	 * 获取表的字段列表
	 * 
	 * @param tablecode
	 *            表编码
	 * @return DTO列表
	 * @throws AppException
	 */
	public List findColumnByTableCode(String tablecode) throws AppException;

	/**
	 * 获取来源表为指定表的字段列表
	 * 
	 * @param sourceTableCode
	 *            来源表编码
	 * @return DTO列表
	 * @throws AppException
	 */
	public List findColumnBySourceTable(String sourceTableCode)
			throws AppException;

	/**
	 * 字段值是否被外表字段引用/来源
	 * 
	 * @param tableCode
	 *            表编码
	 * @param keyValue
	 *            KeyValue字段值
	 * @return 当被其他数据引用时，返回数据DTO
	 * @throws AppException
	 */
	public List existRefData(String tableCode, String keyValue)
			throws AppException;

	public List existRefData(String tableCode, int keyValue) throws AppException;

	public List existRefData(String tableCode, List keyValue)
			throws AppException;

	public String existRefDataTips(String tableCode, String keyValue)
			throws AppException;

	public String existRefDataTips(String tableCode, int keyValue)
			throws AppException;

	public String existRefDataTips(String tableCode, List keyValueList)
			throws AppException;

	public List checkCustomDataRef(Object keyValue, String sourceTableCode)
			throws AppException;

	public List checkCustomDataRef(List keyValueList, String sourceTableCode)
			throws AppException;

	public String checkCustomDataRefInTips(Object keyValue, String sourceTableCode)
			throws AppException;

	public String checkCustomDataRefInTips(List keyValueList, String sourceTableCode)
			throws AppException;

	/**
	 * 字段定义校验_先导
	 * 
	 * @return 消息
	 */
	public String validateColumns() throws AppException;

	/**
	 * 根据来源要素代码查表字段信息
	 * 
	 * @param tableCode
	 *            表编码
	 * @param elementCode
	 *            来源要素代码
	 * @return 字段DTO
	 */
	public ColumnDTO findColumnBySourceElement(String tableCode,
			String elementCode) throws AppException;
}
