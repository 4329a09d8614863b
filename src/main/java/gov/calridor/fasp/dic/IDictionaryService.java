package gov.calridor.fasp.dic;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;

import java.util.List;

public interface IDictionaryService extends IDictionary {

	/**
	 * 按要素代码查历史版本号
	 * 
	 * @return 要素历史版本号数组
	 * @throws AppException
	 */
	public List findHistoryCodeByElement(String elementCode) throws AppException;

	/**
	 * 按要素代码查历史版本号
	 * 
	 * @param elementCode
	 *            要素代码
	 * @param appid
	 *            人员所在的appID
	 * @throws AppException
	 */
	public List findHistoryCodeByElement(String elementCode, String appid)
			throws AppException;

	/**
	 * 按要素代码查历史版本号
	 * 
	 * @return 要素历史版本号数组
	 * @throws AppException
	 */
	public List findHistoryCodeByElement(String elementCode, int maxNum)
			throws AppException;

	/**
	 * 创建表结构信息
	 * 
	 * @param tableList
	 *            表信息列表
	 * @return 结果代码表 -1=成功，>-1代表发生错误格式：[errorcode,table.tableCode]
	 * @throws AppException
	 */
	public List createTable(List tableList) throws AppException;

	/**
	 * 修改表结构信息
	 * 
	 * @param tableList
	 *            表信息列表
	 * @return 结果代码表 -1=成功，>-1代表发生错误格式：[errorcode,table.tableCode]
	 * @throws AppException
	 */
	public List updateTable(List tableList) throws AppException;

	/**
	 * 删除表结构信息
	 * 
	 * @param tableList
	 *            表信息列表
	 * @return 结果代码表 -1=成功，>-1代表发生错误格式：[errorcode,table.tableCode]
	 * @throws AppException
	 */
	public List deleteTable(List tableList) throws AppException;

	/**
	 * 创建表字段信息
	 * 
	 * @param columnList
	 *            字段信息列表
	 * @return 结果代码表 -1=成功，>-1代表发生错误格式：[errorcode,column.tableCode.columnName]
	 * @throws AppException
	 */
	public List createColumn(List columnList) throws AppException;

	/**
	 * 修改表字段信息
	 * 
	 * @param columnList
	 *            字段信息列表
	 * @return 结果代码表 -1=成功，>-1代表发生错误格式：[errorcode,column.tableCode.columnName]
	 * @throws AppException
	 */
	public List updateColumn(List columnList) throws AppException;

	/**
	 * 删除表字段信息
	 * 
	 * @param columnList
	 *            字段信息列表
	 * @return 结果代码表 -1=成功，>-1代表发生错误格式：[errorcode,column.tableCode.columnName]
	 * @throws AppException
	 */
	public List deleteColumn(List columnList) throws AppException;

	/**
	 * 按表编码查询同步的UI方案
	 * 
	 * @param tableCode
	 *            表编码
	 * @return 根据要素转换同步的UI方案数组
	 * @throws AppException
	 */
	public List findUISchemeByTableCode(String tableCode) throws AppException;

	/**
	 * 按要素编码查询要素基本信息
	 * 
	 * @param elementCode
	 *            要素编码
	 * @return 要素DTO实例
	 * @throws AppException
	 */
	public ElementColumnInfoDTO findElementColumnInfoDTOByElementCode(
			String elementCode) throws AppException;

	/**
	 * 获取要素的上级同步要素的信息
	 * 
	 * @param elementCode
	 *            要素编码
	 * @return 要素DTO实例
	 * @throws AppException
	 */
	public ElementDTO findSourceElement(String elementCode) throws AppException;

	/**
	 * 创建同步版本
	 * 
	 * @param appID
	 *            区划
	 * @param tableList
	 *            要同步的表
	 * @throws AppException
	 */
	public void createSyncVersion(String appID, List tableList)
			throws AppException;

	/**
	 * 创建要素同步版本
	 * 
	 * @param elementCode
	 *            要素
	 * @param tableList
	 *            要同步的表
	 * @throws AppException
	 */
	public void createSyncVersionByElement(String elementCode, List tableList)
			throws AppException;

	/**
	 * 创建要素编码主版本
	 * 
	 * @param appID
	 *            区划编码
	 * @param elementCodeList
	 *            要素代码
	 * @throws AppException
	 */
	public void createElementCodeVersion(String appID, List elementCodeList)
			throws AppException;
}
