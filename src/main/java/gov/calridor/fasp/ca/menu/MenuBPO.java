/*
 * Service facade for the menu module that hands menu, button and menu-button work to three
 * business objects. Before asking for per-user menus, it resolves the user through a user business
 * object or the security context. Dependencies arrive through setters and must be set before the
 * methods that use them, because each call dereferences its field directly. Per-user queries log
 * under the "ca" category and then delegate; the remaining methods pass their arguments straight
 * through and return what the business object returns.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class MenuBPO implements IMenuBPO {
    
    /**
     * Handles menu create, update, delete, cascade delete and every per-user menu query, so most
     * methods here go through it.
     */
    private MenuBO menuBO;
    private ButtonBO buttonBO;
    /**
     * Persists the links between menus and buttons, including the links built from an action
     * description.
     */
    private MenuButtonBO menubuttonBO;
    /**
     * Looks users up by code or numeric id for the overloads that are not handed a user; it has a
     * setter further down but no getter.
     */
    private UserBO userBO;
    
    
    public MenuBO getMenuBO() {
        return menuBO;
    }
    public void setMenuBO(MenuBO menuBO) {
        this.menuBO = menuBO;
    }

    public void setButtonBO(ButtonBO buttonBO) {
        this.buttonBO = buttonBO;
    }

    public void setMenubuttonBO(MenuButtonBO menubuttonBO) {
        this.menubuttonBO = menubuttonBO;
    }


    public MenuDTO create(MenuDTO entity) throws AppException {
        return this.menuBO.create(entity);
    }

    public void delete(MenuDTO entity) throws AppException {
        this.menuBO.delete(entity);
    }

    public MenuDTO update(MenuDTO entity) throws AppException {
        return this.menuBO.update(entity);
    }

    public List findAllMenu() {
        return menuBO.findAllMenu();
    }

    /**
     * Takes the user from the current security context, so the result depends on who is signed in
     * rather than on an argument.
     */
    public List findMenuByUser(byte appsystem) throws AppException {
        UserDTO user = SecureUtil.getCurrentUser();
        LogHelper.log("ca", "查询当前用户菜单，根据权限和工作流的控制返回");
        return menuBO.findMenuByUser(user, appsystem);
    }

    /**
     * Resolves the user by login code first; whatever findByCode returns is passed unchecked to
     * the menu query.
     */
    public List findMenuByUser(String code, byte appsystem) throws AppException {
        UserDTO user = userBO.findByCode(code);
        LogHelper.log("ca", "查询当前用户菜单，根据权限和工作流的控制返回");
        return menuBO.findMenuByUser(user, appsystem);
    }
    public List findMenuByUser(int userid, byte appsystem) throws AppException {
        UserDTO user = userBO.find(userid);
        LogHelper.log("ca", "查询当前用户菜单，根据权限和工作流的控制返回");
        return menuBO.findMenuByUser(user, appsystem);
    }
    
    /**
     * All four findMenuByUser overloads end in the same menuBO.findMenuByUser(user, appsystem)
     * call and differ only in how the user is obtained.
     */
    public List findMenuByUser(UserDTO user, byte appsystem) throws AppException{
        LogHelper.log("ca", "查询当前用户菜单，根据权限和工作流的控制返回");
        return menuBO.findMenuByUser(user,appsystem);
    }


    /**
     * Resolves the user by code and returns the menus that user holds rights to; the OfBs variant
     * below does the same through a separate business-object query.
     */
    public List findMenuForRightByUser(String code) {
        LogHelper.log("ca", "查询用户有权限的菜单");
        UserDTO user = userBO.findByCode(code);
        return menuBO.findMenuForRightByUser(user);
    }
    
    public List findMenuForRightByUserOfBs(String code) {
        LogHelper.log("ca", "查询用户有权限的菜单");
        UserDTO user = userBO.findByCode(code);
        return menuBO.findMenuForRightByUserOfBs(user);
    }

    public MenuButtonDTO createMenuButton(MenuButtonDTO button) {
        return this.menubuttonBO.create(button);
    }

    public MenuButtonDTO updateMenuButton(MenuButtonDTO button) {
        return this.menubuttonBO.update(button);
    }

    public void deleteMenuButton(MenuButtonDTO button) {
        this.menubuttonBO.delete(button);
    }

    public ButtonDTO createButton(ButtonDTO button) {
        return this.buttonBO.create(button);
    }

    public ButtonDTO updateButton(ButtonDTO button) {
        return this.buttonBO.update(button);
    }

    public void deleteButton(ButtonDTO button) {
        this.buttonBO.delete(button);
    }

    public List getButtonInfo(int menuid) {
        return this.menubuttonBO.getButtonInfo(menuid);
    }

    public MenuDTO findMenubyAppTypeId(int apptypeid) {
        LogHelper.log("ca", "查询菜单 通过业务应用类别查询菜单");
        return menuBO.findMenubyAppTypeId(apptypeid);
    }

    /**
     * Logs, then hands the menu to the business object's cascade delete instead of the plain
     * delete above.
     */
    public void deleteCascade(MenuDTO entity) {
        LogHelper.log("ca", "级联删除菜单");
        this.menuBO.deleteCascade(entity);

    }

    public MenuDTO createStepMenuDTO(int stepdescid, int vchtypeid,
            String stepname) {
        return this.menuBO.createStepMenuDTO(stepdescid, vchtypeid, stepname);
    }


    public MenuButtonDTO createActionMenuButton(int actiondescid, int funcid, int vchtypeid) {
        return this.menubuttonBO.createActionMenuButton(actiondescid, funcid, vchtypeid);
    }

    public int deleteByStepdescId(int stepdescid) {
        return this.menuBO.deleteByStepdescId(stepdescid);
    }

    public int deleteMbByActionDescId(int actiondescid) {
        return this.menubuttonBO.deleteByActionDescId(actiondescid);
    }
    public int deleteButtonByFunctionId(int functionid) {
        return this.buttonBO.deleteByFunctionId(functionid);
    }
    /**
     * An accuserid of 0 selects the plain per-user query, while any other value, for example 7,
     * selects findAccMenuForUser with that id. In both branches a null list comes back as null and
     * any other list is returned as is.
     */
    public List findMenuForUser(byte appsystem, int accuserid) throws AppException {
        UserDTO user = SecureUtil.getCurrentUser();
        LogHelper.log("ca", "查询用户菜单");
        if(accuserid==0) {
            List menuList = menuBO.findMenuForUser(user, appsystem);
            if(menuList==null) {
                return null;
            }
            return menuList;

        }else {
            List menulist = menuBO.findAccMenuForUser(user,appsystem,accuserid);
            if(menulist==null)
                return null;
            return menulist;
        }
        
    }

    public void setUserBO(UserBO userBO) {
        this.userBO = userBO;
    }
    
    /**
     * Branches on accuserid exactly like findMenuForUser, but takes the user by numeric id instead
     * of from the security context.
     */
    public List findMenuForUserTest(byte appsystem, int accuserid, int userid) throws AppException {
        UserDTO user = userBO.find(userid);
        LogHelper.log("ca", "查询用户菜单");
        if(accuserid==0) 
            return menuBO.findMenuForUser(user, appsystem);
        else 
            return menuBO.findAccMenuForUser(user,appsystem,accuserid);
    }

	public MenuDTO findVchMenu(int vchtypeid, int apptypeid) {
		return menuBO.findVchMenu(vchtypeid, apptypeid);
	}

	public MenuDTO findMenubyMenuid(int menuid) throws AppException {
		return this.menuBO.findMenubyMenuid(menuid);
	}
	
	 public List findMenuOfConditiom(String condition) throws AppException{
		 return this.menuBO.findMenuOfConditiom(condition);
	 }
	 
	 public List findFuncMenuByUser(String userid) throws AppException{
		 return this.menuBO.findFuncMenuByUser(userid);
	 }
}
