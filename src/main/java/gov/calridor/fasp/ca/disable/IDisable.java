package gov.calridor.fasp.ca.disable;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

/**
 * Customisation (disable) operations exposed to callers.
 */
public interface IDisable {
	/**
	 * 是否启用客户化选项功能
	 */
	public int findDisableState() throws AppException;
	
	/**
	 * 保存是否启用客户化选项功能
	 * @param newState 以result保存新状态
	 * @throws AppException
	 */
	public void updateDisableState(Map newState) throws AppException;

	/**
	 * 取得客户化功能列表
	 */
	public List findFunctions() throws AppException;

	/**
	 * 保存禁用功能列表
	 * @param funcList 需要禁用的功能，每行包含disafuncid
	 * @throws AppException
	 */
	public void updateDisableFunc(List funcList) throws AppException;

	/**
	 * 取得机构类型
	 */
	public List findOrganType() throws AppException;

	/**
	 * 取得机构类型列表(id, code, name)
	 */
	public List findOrgansChange() throws AppException;

	/**
	 * 保存机构类型是否整体禁用
	 * @param newState 包含elementcode和disableall
	 * @throws AppException
	 */
	public void updateOrganType(Map newState) throws AppException;

	/**
	 * 显示禁用机构列表
	 * @param elementcode
	 * @return
	 * @throws AppException
	 */
	public List findDisaOrgans(String elementcode) throws AppException;
	
	/**
	 * 保存禁用机构
	 * @param organs 需要禁用的机构，每行包含elementcode和itemid
	 * @throws AppException
	 */
	public void updateDisaOrgans(List organs) throws AppException;
}
