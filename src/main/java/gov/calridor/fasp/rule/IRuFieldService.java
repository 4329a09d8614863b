package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * <p>Title: FASP业务组件</p>
 * 
 * <p>Description: 财政管理信息系统</p>
 */
public interface IRuFieldService {

	/**
	 * 功能:查询规则涉及字段的匹配模式代码列表<br>
	 * 
	 */
	public List findRuMatchType() throws AppException;

	/**
	 * 功能:查询规则涉及字段的相关匹配模式<br>
	 * 
	 */
	public List findRuMatchType(int ruleType) throws AppException;

	/**
	 * 功能:查询用于约束的所有涉及字段来源数据元素<br>
	 * 
	 */
	public List findAllApplyElements() throws AppException;

	/**
	 * 功能:查询数据登记簿列表<br>
	 * 
	 */
	public List findDataRegistrys() throws AppException;

	/**
	 * 功能:查询系统级的数据登记簿列表<br>
	 * 
	 */
	public List findCADataRegistrys() throws AppException;

	/**
	 * 功能:根据数据登记簿代码查询相关字段列表<br>
	 * 
	 */
	public List findDataRegistryFields(String tableCode) throws AppException;

	/**
	 * 功能:创建数据登记簿<br>
	 * 
	 */
	public List createDataRegistry(List dataRegistrys) throws AppException;

	/**
	 * 功能:删除数据登记簿<br>
	 * 
	 */
	public void deleteDataRegistry(List dataRegistrys) throws AppException;

	/**
	 * 功能:根据表代码查询当前表的数据元素<br>
	 * 
	 */
	public List findElementsByTableCode(String tableCode) throws AppException;
}
