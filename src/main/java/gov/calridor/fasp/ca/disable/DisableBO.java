/*
 * Decides which users are switched off by organization. A system parameter turns the feature on,
 * an organ type can be disabled as a whole through its disableall value, and the DAO keeps lists
 * of single disabled organizations and menu functions. isDisable checks these in order: parameter,
 * then organ type flag, then organization list. Organ types are read and written through the user
 * service and the parameter through the system-set service.
 */
package gov.calridor.fasp.ca.disable;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DisableBO {
	/** 是否启用客户化选项 */
	private static final String CA_DISABLE_FUNC = "ca_disable_func";
	private IUserBPO userBPO;
	private ISystemSetService sysSetService;
	private IDisableDAO disableDAO;
	/**
	 * 显示禁用机构列表
	 * @param elementcode
	 * @return
	 * @throws AppException
	 */
	public List findDisaOrgans(String elementcode) throws AppException{
		return this.disableDAO.findDisaOrgans(elementcode);
	}
	/**
	 * 取得禁用的机构
	 * @param elementcode
	 * @return
	 * @throws AppException
	 */
	public Set findDisaOrganSet(String elementcode) throws AppException{
		// Each row's itemid is parsed from its string form, so the set always holds Integer values
		// whatever the column type.
		Set result = new HashSet();
		List arr = findDisaOrgans(elementcode);
		for (int i = 0, size=arr.size(); i < size; i++) {
			Map row = (Map)arr.get(i);
			Integer itemid = new Integer(row.get("itemid").toString());
			result.add(itemid);
		}

		return result;
	}
	/**
	 * 保存禁用机构
	 * @param organs
	 * @throws AppException
	 */
	public void updateDisaOrgans(List organs) throws AppException{
		//organs为空时无法取得elementcode，因此先做非空判断
		if(CollectionUtils.isEmpty(organs)){
			throw new AppException("0","请选择需要禁用的对象！");
		}
		this.disableDAO.updateDisaOrgans(organs);
	}
	/**
	 * 取得机构类型
	 * @return
	 * @throws AppException
	 */
	public List findOrganType() throws AppException{
		return this.userBPO.getOrganTypeParam();
	}
	/**
	 * 取得机构类型列表(id, code, name)
	 * @return
	 * @throws AppException
	 */
	public List findOrgansChange() throws AppException{
		return this.disableDAO.findOrgansChange();
	}
	
	/**
	 * 保存机构类型是否禁用
	 * @param organType
	 * @throws AppException
	 */
	public void updateOrganType(Map organType) throws AppException{
		//只更新已有机构类型的disableall字段
		List organTypes = findOrganType();
		String elementcode = (String)organType.get("elementcode");
		for (int i = 0; i < organTypes.size(); i++) {
			Map row = (Map)organTypes.get(i);
			// Codes are matched ignoring case. Only the first matching row is updated, keeping its
			// other values, and an unknown code ends in an AppException.
			if(elementcode.equalsIgnoreCase(row.get("elementcode").toString())){
				row.put("disableall",organType.get("disableall"));
				userBPO.updateOrganType(row);
				return;
			}
		}
		throw new AppException("0", "找不到此机构类型：" + elementcode);
	}

	/**
	 * 取得是否启用客户化菜单
	 * @return
	 * @throws AppException
	 */
	public int findDisableState() throws AppException {
		SystemSetDTO sysPara = findDisaPara();
		if (sysPara == null){
			return 0;
		}
		
		// Only the exact string 1 turns the feature on; any other value, or a missing parameter,
		// gives 0.
		if (sysPara.getParamdata().equals("1")){
			return 1;
		}
		else{
			return 0;
		}
	}
	/**
	 * 取得禁用参数
	 * @return
	 */
	private SystemSetDTO findDisaPara() {
		SystemSetDTO sysPara;
		sysPara = sysSetService.findSystemSetByCode(CA_DISABLE_FUNC);
		return sysPara;
	}
	/**
	 * 保存是否启用客户化菜单
	 * @param newState
	 * @throws AppException
	 */
	public void updateDisableState(Map newState) throws AppException{
		SystemSetDTO sysPara = findDisaPara();
		if (sysPara == null){
			throw new AppException("缺少系统参数："+CA_DISABLE_FUNC);
		}
		
		// The value under result is stored in its string form, so 1 and "1" both enable the
		// feature.
		Object value = newState.get("result");
		sysPara.setParamdata(value.toString());
		
		List arr = new ArrayList(1);
		arr.add(sysPara);
		// The service takes a list, so the single parameter is wrapped in one.
		sysSetService.updateSystemSet(arr);
	}

	/**
	 * 取得禁用功能列表
	 * @return
	 * @throws AppException
	 */
	public Set findDisableFunc() throws AppException{
		return this.disableDAO.findDisableFunc();
	}
	/**
	 * 保存禁用功能列表
	 * @param funcList
	 * @throws AppException
	 */
	public void updateDisableFunc(List funcList) throws AppException{
		this.disableDAO.updateDisableFunc(funcList);
	}
	
	/**
	 * 判断该用户是否已禁用
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public boolean isDisable(UserDTO user) throws AppException {
		boolean disable = false;
		
		// While the feature is off no user is disabled, whatever the lists hold.
		if(findDisableState() == 1){
			//机构类型整体禁用时用户即被禁用，否则判断用户所在机构是否被禁用
			String elementcode = user.getOrgantype(); 
			if (elementcode == null){
				return false;
			}
			
			Map organType = userBPO.findOrganType(elementcode);
			if (organType == null){
				return false;
			}
			
			// disableall is parsed from its string form. 1 disables every user of the organ type;
			// any other number falls back to the organization list.
			int disableall = Integer.parseInt(organType.get("disableall").toString());
			if (disableall == 1){
				disable = true;
			}
			else{
				Set organs = findDisaOrganSet(elementcode);
				// Matching relies on the user's organ id equalling one of the set's Integer
				// values.
				disable = organs.contains(user.getOrganid());
			}
		}
		
		return disable;
	}
	public IUserBPO getUserBPO() {
		return userBPO;
	}
	public void setUserBPO(IUserBPO userBPO) {
		this.userBPO = userBPO;
	}
	public ISystemSetService getSysSetService() {
		return sysSetService;
	}
	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}
	public IDisableDAO getDisableDAO() {
		return disableDAO;
	}
	public void setDisableDAO(IDisableDAO disableDAO) {
		this.disableDAO = disableDAO;
	}
	
}
