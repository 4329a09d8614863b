/*
 * Implements IDisable by passing most calls straight to DisableBO. findFunctions is the one method
 * with its own logic: it lists the current user's function menus as maps and marks each one with a
 * disable flag taken from the stored list of disabled functions.
 */
package gov.calridor.fasp.ca.disable;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.MenuBO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DisableBPO implements IDisable{
	private DisableBO disableBO;
	private MenuBO menuBO;

	/**
	 * 显示禁用机构列表
	 */
	public List findDisaOrgans(String elementcode) throws AppException {
		return this.disableBO.findDisaOrgans(elementcode);
	}

	/**
	 * 是否启用客户化选项功能
	 */
	public int findDisableState() throws AppException {
		return this.disableBO.findDisableState();
	}

	/**
	 * 取得客户化功能列表
	 */
	public List findFunctions() throws AppException {
		// The current user is reloaded by id, so menuBO gets the full user record.
		UserDTO user = this.disableBO.getUserBPO().find(SecureUtil.getCurrentUser().getUserid());

		List list = menuBO.findFuncMenuByUser(user, (byte) -1);

		List menus = new ArrayList();
		//取得所有禁用功能的ID
		Set disableFuncs = this.disableBO.findDisableFunc();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			MenuDTO menu = (MenuDTO) iter.next();
			// Menus named null, "-" or empty are left out of the result.
			if (menu.getName() == null
					|| (menu.getName() != null && (menu.getName().equals("-") || menu.getName().equals("")))) {
				continue;
			}

			// The menu is copied to a map and disable is set to 1 when its menuid is in the
			// disabled set, else 0. With disabled {12}, menu 12 gets 1 and menu 13 gets 0.
			Map hm = DTOUtil.Object2HashMap(menu);
			Integer menuid = new Integer(menu.getMenuid());
			if (disableFuncs.contains(menuid)) {
				hm.put("disable", new Integer(1));
			} else {
				hm.put("disable", new Integer(0));
			}

			menus.add(hm);
		}

		return menus;
	}

	/**
	 * 取得机构类型
	 */
	public List findOrganType() throws AppException {
		return this.disableBO.findOrganType();
	}

	/**
	 * 取得机构类型列表(id, code, name)
	 */
	public List findOrgansChange() throws AppException {
		return this.disableBO.findOrgansChange();
	}
	
	/**
	 * 保存禁用机构
	 * @param organs 需要禁用的机构
	 * @throws AppException
	 */
	public void updateDisaOrgans(List organs) throws AppException{
		this.disableBO.updateDisaOrgans(organs);
	}
	
	/**
	 * 保存禁用功能列表
	 * @param funcList 需要禁用的功能
	 * @throws AppException
	 */
	public void updateDisableFunc(List funcList) throws AppException {
		this.disableBO.updateDisableFunc(funcList);
	}

	/**
	 * 保存是否启用客户化选项功能
	 * @param newState 以result保存新状态
	 * @throws AppException
	 */
	public void updateDisableState(Map newState) throws AppException{
		this.disableBO.updateDisableState(newState);
	}

	/**
	 * 保存机构类型是否整体禁用
	 * @param organType 包含elementcode和disableall
	 * @throws AppException
	 */
	public void updateOrganType(Map organType) throws AppException{
		this.disableBO.updateOrganType(organType);
	}

	/**
	 * Every delegating method goes through disableBO, so it must be set before any call.
	 */
	public void setDisableBO(DisableBO disableBO) {
		this.disableBO = disableBO;
	}

	public MenuBO getMenuBO() {
		return menuBO;
	}

	public void setMenuBO(MenuBO menuBO) {
		this.menuBO = menuBO;
	}
}
