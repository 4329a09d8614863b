/*
 * Service facade for access-control queries: each method delegates to one of the business objects
 * injected through the setters. Methods that take an accredited-user id get the caller from
 * SecureUtil.getCurrentUser. They treat 0, or the caller's own id, as acting for oneself, and
 * otherwise route to the accredited variant of the business call. The char-based data-right
 * lookups turn the table name into a String and add the fixed gltablecode. Each BO a method uses
 * must be set before that method is called, or the call fails with a NullPointerException.
 */
package gov.calridor.fasp.ca.caservice;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ca.accredit.AccreditBO;
import gov.calridor.fasp.ca.cls.UserClsBO;
import gov.calridor.fasp.ca.data.DataRightBO;
import gov.calridor.fasp.ca.data.DataRightCalculateBO;
import gov.calridor.fasp.ca.data.DataRightViewBO;
import gov.calridor.fasp.ca.data.ElementDataRightBO;
import gov.calridor.fasp.ca.data.QueryDataRightLeakBO;
import gov.calridor.fasp.ca.func.FuncRightBO;
import gov.calridor.fasp.ca.menu.MenuBO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.role.RoleBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.log.LogHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CaServiceBPO implements ICaService {
	/**
	 * The collaborators below start null and are filled by the setters; none is created here.
	 */
	private RoleBO roleBO;

	private UserBO userBO;

	private AccreditBO accreditBO;

	private UserClsBO userClsBO;

	private DataRightBO dataRightBO;

	private FuncRightBO funcRightBO;

	private MenuBO menuBO;

	private QueryDataRightLeakBO queryDataRightLeakBO;

	private DataRightCalculateBO dataRightCalculateBO;

	private DataRightViewBO dataRightViewBO;

	private ElementDataRightBO elementDataRightBO;

	/**
	 * Extra table code passed with every call this class makes to
	 * dataRightCalculateBO.findDataRightByMenu and findAccDataRightByMenu.
	 */
	private final static String gltablecode = "T_GLRECORD";

	/**
	 * Plain lookups by id, code, manager or class go straight to userBO.
	 */
	public UserDTO findUser(int id) throws AppException {
		return userBO.find(id);
	}

	public UserDTO findUserByCode(String code) throws AppException {
		return userBO.findByCode(code);
	}

	public List findAllUserByManager(int managerid) throws AppException {
		return userBO.findAllByManager(managerid);
	}

	public List findAllUserByCls(int clsid) throws AppException {
		return userBO.findAllByCls(clsid);
	}

	public RoleDTO findRole(int id) throws AppException {
		return roleBO.find(id);
	}

	public List findAllRoleByManager(int managerid) throws AppException {
		return roleBO.findAllbyManager(managerid);
	}

	// 数据权限
	public String findVaildDataRightByMenu(int menuid, int userid,
			char tablename) throws AppException {
		// Makes the same delegation as findDataRightByMenu below; the char tablename becomes a
		// one-character String, e.g. 'A' gives "A".
		return dataRightCalculateBO.findDataRightByMenu(menuid, userid, String
				.valueOf(tablename), CaServiceBPO.gltablecode);
	}

	public String findDataRightByMenu(int menuid, int userid, char tablename)
			throws AppException {
		return dataRightCalculateBO.findDataRightByMenu(menuid, userid, String
				.valueOf(tablename), CaServiceBPO.gltablecode);
	}

	public String findAccDataRightByMenu(int menuid, int userid,
			int accuserid, char tablename) throws AppException {
		// Passes both the explicit userid and accuserid through; unlike findUserDataRightByMenu,
		// nothing is taken from the current user here.
		return dataRightCalculateBO.findAccDataRightByMenu(menuid, userid,
				accuserid, String.valueOf(tablename), CaServiceBPO.gltablecode);
	}

	// 功能权限
	public List findVaildFuncByUser(int userid) throws AppException {
		return funcRightBO.findVaildFuncByUser(userid);
	}

	public List findVaildFuncByRole(int roleid) throws AppException {
		// Boxes the id because the role-based lookup takes an Integer.
		return funcRightBO.findFuncByRole(new Integer(roleid));
	}

	// 查看权限
	public List findFuncByUser(int userid) throws AppException {
		return funcRightBO.findFuncByUser(userid);
	}

	public List findAccFuncByUser(int userid, int accuserid)
			throws AppException {
		return funcRightBO.findAccFuncByUser(userid, accuserid);
	}

	// 授权查询导航条
	public List findMenuForUser(byte appsystem, int accuserid)
			throws AppException {
		// Uses the logged-in user, not a parameter; accuserid 0 selects the user's own menu, and
		// any other value selects the menu seen when acting as that accredited user.
		UserDTO user = SecureUtil.getCurrentUser();
		if (accuserid == 0) {
			return menuBO.findMenuForUser(user, appsystem);
		} else
			return menuBO.findAccMenuForUser(user, appsystem, accuserid);
	}

	public void setAccreditBO(AccreditBO accreditBO) {
		this.accreditBO = accreditBO;
	}

	public void setDataRightBO(DataRightBO dataRightBO) {
		this.dataRightBO = dataRightBO;
	}

	public void setFuncRightBO(FuncRightBO funcRightBO) {
		this.funcRightBO = funcRightBO;
	}

	public void setMenuBO(MenuBO menuBO) {
		this.menuBO = menuBO;
	}

	public void setRoleBO(RoleBO roleBO) {
		this.roleBO = roleBO;
	}

	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	public void setUserClsBO(UserClsBO userClsBO) {
		this.userClsBO = userClsBO;
	}

	/**
	 * 扩展数据权限
	 */
	public HashMap obtainUserDataRight(int accuser, int menuid)
			throws AppException {
		// Logs the requested accuser id before it is resolved, so a 0 is logged as is.
		LogHelper.log("ca", "查询在menuid=" + menuid + ",userid=" + accuser
				+ "用户的数据权限");
		UserDTO user = SecureUtil.getCurrentUser();
		// Both self cases collapse to accuser 0, e.g. current user 12 passing 12 calls
		// obtainUserDataRight(12, 0, menuid).
		if (accuser == 0 || user.getUserid() == accuser) {
			return elementDataRightBO.obtainUserDataRight(user.getUserid(), 0,
					menuid);
		} else
			return elementDataRightBO.obtainUserDataRight(user.getUserid(),
					accuser, menuid);
	}

	public List obtainUserElementDataRight(int accuser, int menuid,
			String elementcode) throws AppException {
		LogHelper.log("ca", "查询在menuid=" + menuid + ",userid=" + accuser
				+ "用户的数据权限(指定要素)");
		UserDTO user = SecureUtil.getCurrentUser();
		// Same self-resolution as obtainUserDataRight, with the element code passed through.
		if (accuser == 0 || user.getUserid() == accuser) {
			return elementDataRightBO.obtainUserElementDataRight(
					user.getUserid(), 0, menuid, elementcode);
		} else
			return elementDataRightBO.obtainUserElementDataRight(
					user.getUserid(), accuser, menuid, elementcode);
	}

	public List findRolesByUser(int userid) throws AppException {
		return userBO.findRolesInUser(userid);
	}

	public List findFuncRightByUser(int userid) throws AppException {
		// Looks up the given user, not the current one; the byte -1 is passed unchanged as the
		// menu call's second argument.
		UserDTO user = userBO.find(userid);
		List list = menuBO.findFuncMenuByUser(user, (byte) -1);
		Iterator iter = list.iterator();
		// 去掉无名称或名称为"-"的菜单
		MenuDTO menu = null;
		while (iter.hasNext()) {
			menu = (MenuDTO) iter.next();
			// Drops menus whose name is null, empty or "-"; e.g. names ["Query", "-", null] leave
			// only "Query". Removal goes through the iterator so the list can be changed while it
			// is walked.
			if (menu.getName() == null
					|| (menu.getName() != null
							&& (menu.getName().equals("-") || menu.getName()
									.equals("")))) {
				iter.remove();
			}
		}
		return list;
	}

	public String findUserDataRightByMenu(int menuid, int accuser,
			char tablename) throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		// Chooses between the plain and the accredited calculation, so callers need not know
		// whether accuser is themselves.
		if (accuser == 0 || user.getUserid() == accuser) {
			return dataRightCalculateBO.findDataRightByMenu(menuid, user
					.getUserid(), String.valueOf(tablename),
					CaServiceBPO.gltablecode);
		} else
			return dataRightCalculateBO.findAccDataRightByMenu(menuid, user
					.getUserid(), accuser, String.valueOf(tablename),
					CaServiceBPO.gltablecode);
	}

	public HashMap obtainElementIdDataRight(int accuserid, int menuid)
			throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		// The self case is normalized to 0, as in obtainUserDataRight.
		if (accuserid == 0 || user.getUserid() == accuserid) {
			return elementDataRightBO.obtainElementIdDataRight(
					user.getUserid(), 0, menuid);
		} else
			return elementDataRightBO.obtainElementIdDataRight(
					user.getUserid(), accuserid, menuid);
	}

	/**
	 * 判断用户是否匹配了某一数据值和菜单权限
	 * 
	 * @param menuid
	 *            传入的菜单ID
	 * @param userid
	 *            传入的UserID,0代表本人
	 * @param voucher
	 *            传入的数据
	 * @param tablename
	 *            传入的表名
	 * @return 用户对menuid拥有此数据权限则返回true,否则为false
	 * @throws AppException
	 */
	public boolean isMatch(int menuid, int userid, Object voucher,
			String tablename) throws AppException {
		// Only userid 0 is replaced by the caller's id; any other id is checked as given. The
		// third argument to the calculator is fixed at 0.
		if (userid == 0) {
			UserDTO user = SecureUtil.getCurrentUser();
			userid = user.getUserid();
		}

		return dataRightCalculateBO.isMatch(menuid, userid, 0, voucher,
				tablename);
	}

	public DataRightCalculateBO getDataRightCalculateBO() {
		return dataRightCalculateBO;
	}

	public void setDataRightCalculateBO(
			DataRightCalculateBO dataRightCalculateBO) {
		this.dataRightCalculateBO = dataRightCalculateBO;
	}

	public DataRightViewBO getDataRightViewBO() {
		return dataRightViewBO;
	}

	public void setDataRightViewBO(DataRightViewBO dataRightViewBO) {
		this.dataRightViewBO = dataRightViewBO;
	}

	public ElementDataRightBO getElementDataRightBO() {
		return elementDataRightBO;
	}

	public void setElementDataRightBO(ElementDataRightBO elementDataRightBO) {
		this.elementDataRightBO = elementDataRightBO;
	}

	public QueryDataRightLeakBO getQueryDataRightLeakBO() {
		return queryDataRightLeakBO;
	}

	public void setQueryDataRightLeakBO(
			QueryDataRightLeakBO queryDataRightLeakBO) {
		this.queryDataRightLeakBO = queryDataRightLeakBO;
	}

	public AccreditBO getAccreditBO() {
		return accreditBO;
	}

	public DataRightBO getDataRightBO() {
		return dataRightBO;
	}

	public FuncRightBO getFuncRightBO() {
		return funcRightBO;
	}

	public MenuBO getMenuBO() {
		return menuBO;
	}

	public RoleBO getRoleBO() {
		return roleBO;
	}

	public UserBO getUserBO() {
		return userBO;
	}

	public UserClsBO getUserClsBO() {
		return userClsBO;
	}

}
