package gov.calridor.fasp.fm.baseinfomana;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * Service contract for base manual ledger records and element value sets within one account system
 * type.
 */
public interface IFmBaseInfoManaBPO{
	/**
	 * 查询手工账基础信息
	 * @param acctsystypeid 账簿体系类别ID
	 * @return 查询后的基础手工账信息
	 * @throws AppException
	 */
	List findFmBaseinfos(int acctsystypeid) throws AppException;
	
	/**
	 * 保存基础手工账信息
	 * @param mains 基础手工账
	 * @return 保存后的基础手工账信息
	 * @throws AppException
	 */
	List saveFmBaseInfos(List mains) throws AppException;
	
	/**
	 * 删除指定的基础手工账信息
	 * @param main 基础手工账
	 * @throws AppException
	 */
	void deleteFmBaseInfo(FmDoElementDTO main) throws AppException;
	
	/**
	 * 查询当前要素设置适用的自定义要素配置
	 * @param acctsystypeid 账簿体系类别ID
	 * @return 自定义要素配置
	 * @throws AppException
	 */
	List findElementSuits(int acctsystypeid) throws AppException;
	
	/**
	 * 按启用的要素配置查询对应的背景数据
	 * @param acctsystypeid 账簿体系类别ID
	 * @param elementcode 自定义要素或列代码
	 * @return
	 * @throws AppException
	 */
	public List findElementInfos(int acctsystypeid, String elementcode) throws AppException;

	/**
	 * 新增自定义要素值域
	 * @param infos 自定义要素值域
	 * @param elementcode 自定义要素或列代码
	 * @return 处理后的自定义要素值域
	 * @throws AppException
	 */
	public List createElementInfos(List infos, String elementcode) throws AppException;
	
	/**
	 * 更新自定义要素值域
	 * @param infos 自定义要素值域
	 * @param elementcode 自定义要素或列代码
	 * @return 处理后的自定义要素值域
	 * @throws AppException
	 */
	public List updateElementInfos(List infos, String elementcode) throws AppException;
	
	/**
	 * 删除自定义要素值域
	 * @param infos 自定义要素值域
	 * @param elementcode 自定义要素或列代码
	 * @return 处理后的自定义要素值域
	 * @throws AppException
	 */
	public List deleteElementInfos(List infos, String elementcode) throws AppException;
	
	/**
	 * 查询启用的自定义要素设置
	 * @param acctsystypeid
	 * @return
	 * @throws AppException
	 */
	public List findElementByAcctsystype(int acctsystypeid) throws AppException;
}
