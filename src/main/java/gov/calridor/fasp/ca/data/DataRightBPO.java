/*
 * Service layer for data rights that passes each call to a set of business objects and adds
 * logging around the calls. Writes to data right records and sub entries call the log object in a
 * fixed order: for most writes a snapshot before the change, then the write itself, then a system
 * event log entry, then an operation log of the result. Queries write a line to the "ca" log and
 * then hand off to the store, the condition calculator or the element object. Methods that act for
 * the signed-in user get it from SecureUtil.getCurrentUser(). They choose the user's own rights or
 * rights accredited by another user. The two copy methods check that users or roles belong to a
 * manager before cloning scope rules. Every collaborator is injected through a setter, and each
 * must be set before any method that uses it runs.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataRightBPO implements IDataRightBPO {
	/**
	 * Main store for data right records, sub entries and scope rule saves. It also exposes the
	 * scope rule config service that both copy methods use to clone rules.
	 */
	private DataRightBO dataBO;
	
	private RoleBO roleBO;

	private UserBO userBO;

	private QueryDataRightLeakBO queryDataRightLeakBO;

	/**
	 * Builds data right condition strings and menu roles, and matches a voucher against a user's
	 * rules.
	 */
	private DataRightCalculateBO dataRightCalculateBO;

	private DataRightViewBO dataRightViewBO;

	/**
	 * Answers element-level questions: element ids and codes, with or without paging, for the
	 * current or an accrediting user.
	 */
	private ElementDataRightBO elementDataRightBO;

	/**
	 * Writes the before and after snapshots that bracket every data right write in this class.
	 */
	private DataRightLogBO dataRightLogBO;

	@Override
	public DataRightDTO create(DataRightDTO entity) throws AppException {
		// The snapshot is taken before the write so the log layer can record the earlier state. If
		// dataBO.create throws, the system event log and operation log below are skipped, but this
		// snapshot has already been written.
		this.dataRightLogBO.createInitUserLog(entity);
		DataRightDTO dataRight = this.dataBO.create(entity);
		// system event log
					FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
					SystemLog.OPERATETYPE_UPDATE, "CA","修改角色用户关系",
					"T_CAUSER");
		// operation log
		this.dataRightLogBO.createDataRightLog(dataRight, true);
		return dataRight;
	}

	@Override
	public void delete(DataRightDTO entity) throws AppException {
		// Delete returns nothing, so the operation log below records the entity the caller passed
		// in, not a value read back from the store.
		this.dataRightLogBO.createInitUserLog(entity);
		this.dataBO.delete(entity);	
		// system event log
					FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
					SystemLog.OPERATETYPE_UPDATE, "CA","修改角色用户关系",
					"T_CAUSER");
		// operation log
		this.dataRightLogBO.createDataRightLog(entity, true);
	}

	@Override
	public DataRightDTO update(DataRightDTO entity) throws AppException {
		// Same order as create: snapshot first, then the update, then a log of the DTO returned by
		// the store.
		this.dataRightLogBO.createInitUserLog(entity);
		DataRightDTO dataRight = this.dataBO.update(entity);
		// system event log
					FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
					SystemLog.OPERATETYPE_UPDATE, "CA","修改角色用户关系",
					"T_CAUSER");
		// operation log
		this.dataRightLogBO.createDataRightLog(dataRight, true);
		return dataRight;
	}

	@Override
	public List findAll() {
		// Each plain query in this class writes one line to the "ca" log channel and then
		// delegates unchanged. The numeric arguments are joined into the message text.
		LogHelper.log("ca", "查询所有数据权限");
		return this.dataBO.findAll();
	}

	@Override
	public DataRightDTO find(int id) {
		LogHelper.log("ca", "查询id=" + id + "的数据权限");
		return this.dataBO.find(id);
	}

	@Override
	public List findAll(int userid, int roleid) {
		LogHelper.log("ca", "查询userid=" + userid + ",roleid=" + roleid
				+ "的数据权限");
		return this.dataBO.findAll(userid, roleid);
	}

	@Override
	public List findAll(int userid, int roleid, int accreditid) {
		LogHelper.log("ca", "查询userid=" + userid + ",roleid=" + roleid
				+ ",accreditid=" + accreditid + "的数据权限");
		return this.dataBO.findAll(userid, roleid, accreditid);
	}

	@Override
	public List findAllByRole(int roleid) {
		LogHelper.log("ca", "查询roleid=" + roleid + "的数据权限");
		return this.dataBO.findAllByRole(roleid);
	}

	@Override
	public List findAllByUser(int userid) {
		LogHelper.log("ca", "查询userid=" + userid + "的数据权限");
		return this.dataBO.findAllByUser(userid);
	}

	@Override
	public List findAllByManager(int managerid) {
		LogHelper.log("ca", "查询在managerid=" + managerid + "管理者管理下的数据权限");
		return this.dataBO.findAllByManager(managerid);
	}

	@Override
	public List findAllByAccredit(int accreditid) {
		LogHelper.log("ca", "查询在accreditid=" + accreditid + "的数据权限");
		return this.dataBO.findAllByAccredit(accreditid);
	}

	@Override
	public List createList(List list) throws AppException {
		// The list forms keep the single-entity order but apply each step to the whole list. One
		// system event log entry is written per call, not one per element.
		this.dataRightLogBO.createInitUserLog(list);
		List dataRightList = this.dataBO.createList(list);
		// system event log
					FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
					SystemLog.OPERATETYPE_UPDATE, "CA","修改角色用户关系",
					"T_CAUSER");
		// operation log
		this.dataRightLogBO.createDataRightLog(dataRightList, true);
		return dataRightList;
	}

	@Override
	public void deleteList(List list) throws AppException {
		this.dataRightLogBO.createInitUserLog(list);
		// As with delete, the operation log below receives the input list because deleteList
		// returns nothing.
		this.dataBO.deleteList(list);
		// system event log
					FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
					SystemLog.OPERATETYPE_UPDATE, "CA","修改角色用户关系",
					"T_CAUSER");
		// operation log
		this.dataRightLogBO.createDataRightLog(list, true);
	}

	@Override
	public List updateList(List list) throws AppException {
		this.dataRightLogBO.createInitUserLog(list);
		List dataRightList = this.dataBO.updateList(list);
		// system event log
					FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
					SystemLog.OPERATETYPE_UPDATE, "CA","修改角色用户关系",
					"T_CAUSER");
		// operation log
		this.dataRightLogBO.createDataRightLog(dataRightList, true);
		return dataRightList;
	}

	@Override
	public RoleDTO saveRoleDataRightRule(RoleDTO role, Set scopesubruleset,
			int datasourcetypeid) throws AppException {
		// role.getRoleid() is read for the log line, so role must not be null. The method then
		// returns null without calling any store.
		LogHelper.log("ca", "保存角色数据权限 roleid =" + role.getRoleid());
		return null;
	}

	@Override
	public DataRightDTO saveUserDataRightRule(DataRightDTO dataright,
			Set scopesubruleset, int datasourcetypeid) throws AppException {
		LogHelper.log("ca", "保存用户数据权限 datarightid = "
				+ dataright.getDatarightid());
		return null;
	}

	@Override
	public List findnonAccDataRightByRole(int roleid) throws AppException {
		LogHelper.log("ca", "查询数据权限(非授权) 角色ID=" + roleid);
		return this.dataBO.findnonAccDataRightByRole(roleid);
	}

	@Override
	public List findnonAccDataRightByUser(int userid) throws AppException {
		LogHelper.log("ca", "查询数据权限(非授权) 用户ID=" + userid);
		return this.dataBO.findnonAccDataRightByUser(userid);
	}

	/**
	 * Valid data right of a user for the given table, without a menu.
	 * 
	 * @param userid
	 *            user
	 * @param tablename
	 *            table alias
	 * @param tablecode
	 *            table code
	 * @return data right condition
	 */
	@Override
	public String findVaildDataRightByUser(int userid, char tablename,
			String tablecode) throws AppException {
		LogHelper.log("ca", "查询在userid=" + userid + "用户的有效数据权限");
		// Menu id 0 is what the calculator receives when no menu applies. The char alias becomes a
		// one-character string, so 't' is passed as "t".
		return this.dataRightCalculateBO.findDataRightByMenu(0, userid,
				String.valueOf(tablename), tablecode);
	}

	/**
	 * Valid data right of a user in a menu for the given table.
	 * 
	 * @param menuid
	 *            menu
	 * @param userid
	 *            user
	 * @param tablename
	 *            table alias
	 * @param tablecode
	 *            table code
	 * @return data right condition
	 */
	@Override
	public String findVaildDataRightByMenu(int menuid, int userid,
			char tablename, String tablecode) throws AppException {
		LogHelper.log("ca", "查询在menuid=" + menuid + ",userid=" + userid
				+ "用户的有效数据权限");
		return this.dataRightCalculateBO.findDataRightByMenu(menuid, userid,
				String.valueOf(tablename), tablecode);
	}

	/**
	 * Valid data right of a user in a menu for a single element.
	 */
	@Override
	public String findVaildDataRightByMenu(int menuid, int userid,
			String elementcode) throws AppException {
		LogHelper.log("ca", "查询在menuid=" + menuid
				+ ",userid=" + userid + "用户的有效数据权限(指定要素)");
		return this.dataRightCalculateBO.findDataRightByMenu(menuid, userid,
				elementcode);
	}

	/**
	 * Data right of a user for the given table, without a menu.
	 * 
	 * @param userid
	 *            user
	 * @param tablename
	 *            table alias
	 * @param tablecode
	 *            table code
	 * @return data right condition
	 */
	@Override
	public String findDataRight(int userid, char tablename, String tablecode)
			throws AppException {
		LogHelper.log("ca", "查询userid=" + userid + "用户的数据权限");
		// Makes the same calculator call as findVaildDataRightByUser; only the log text differs.
		return this.dataRightCalculateBO.findDataRightByMenu(0, userid, String
				.valueOf(tablename), tablecode);
	}

	/**
	 * Data right of a user in a menu for the given table.
	 * 
	 * @param menuid
	 *            menu
	 * @param userid
	 *            user
	 * @param tablename
	 *            table alias
	 * @param tablecode
	 *            table code
	 * @return data right condition
	 */
	@Override
	public String findDataRightByMenu(int menuid, int userid, char tablename,
			String tablecode) throws AppException {
		LogHelper.log("ca", "查询在menuid=" + menuid + ",userid=" + userid
				+ "用户的数据权限");
		// Identical to the four-argument findVaildDataRightByMenu apart from the log text.
		return this.dataRightCalculateBO.findDataRightByMenu(menuid, userid,
				String.valueOf(tablename), tablecode);
	}

	/**
	 * Data right of the current user in a menu; uses the accredited
	 * data right when acting for another user.
	 * 
	 * @param menuid
	 *            menu
	 * @param tablename
	 *            table alias
	 * @param accuser
	 *            accrediting user
	 * @return data right condition
	 * @throws AppException
	 */
	@Override
	public String findUserDataRightByMenu(int menuid, int accuser,
			char tablename, String tablecode) throws AppException {
		// getCurrentUser() is dereferenced without a check, so a signed-in user is required.
		// Unlike its siblings, this method writes no log line.
		UserDTO user = SecureUtil.getCurrentUser();

		// Own rights apply when accuser is 0 or is the caller's own id. For example, with current
		// user 5: accuser 0 or 5 uses the user's own rights, while accuser 9 calls
		// findAccDataRightByMenu(menuid, 5, 9, ...).
		if (accuser == 0 || user.getUserid() == accuser) {
			return this.dataRightCalculateBO.findDataRightByMenu(menuid, user
					.getUserid(), String.valueOf(tablename), tablecode);
		}

		return this.dataRightCalculateBO.findAccDataRightByMenu(menuid, user
				.getUserid(), accuser, String.valueOf(tablename), tablecode);
	}

	@Override
	public String findAccDataRight(int userid, int accuserid, char tablename,
			String tablecode) throws AppException {
		LogHelper.log("ca", "查询在accuserid=" + accuserid + ",userid=" + userid
				+ "用户的被授权的数据权限");
		// With no menu this passes 0 as the menu id, the same way findVaildDataRightByUser does.
		return this.dataRightCalculateBO.findAccDataRightByMenu(0, userid,
				accuserid, String.valueOf(tablename), tablecode);
	}

	@Override
	public String findAccDataRightByMenu(int menuid, int userid, int accuserid,
			char tablename, String tablecode) throws AppException {
		LogHelper.log("ca", "查询在accuserid=" + accuserid + ",userid=" + userid
				+ "用户的被授权的数据权限");
		return this.dataRightCalculateBO.findAccDataRightByMenu(menuid, userid,
				accuserid, String.valueOf(tablename), tablecode);
	}

	@Override
	public List queryDataRightLeak(int userid, List roleids, List subroles)
			throws AppException {
		return this.queryDataRightLeakBO.queryDataRightLeak(userid, roleids,
				subroles);
	}

	@Override
	public List viewUserDataRightElementId(int userid) throws AppException {
		return this.dataRightViewBO.viewUserDataRightElementId(userid);
	}

	// data right of the current user in a single menu
	@Override
	public HashMap obtainUserDataRight(int accuser, int menuid)
			throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();

		// Same selection rule as findUserDataRightByMenu. In the own-rights case the element
		// object receives 0 as the accrediting user, not the caller's id.
		if (accuser == 0 || user.getUserid() == accuser) {
			return this.elementDataRightBO.obtainUserDataRight(user.getUserid(),
					0, menuid);
		}

		return this.elementDataRightBO.obtainUserDataRight(user.getUserid(),
				accuser, menuid);
	}

	/**
	 * Element data right of the current user in a menu.
	 */
	@Override
	public List obtainUserElementDataRight(int accuser, int menuid,
			String elementcode) throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();

		if (accuser == 0 || user.getUserid() == accuser) {
			return this.elementDataRightBO.obtainUserElementDataRight(user.getUserid(),
					0, menuid, elementcode);
		}

		return this.elementDataRightBO.obtainUserElementDataRight(user.getUserid(),
				accuser, menuid, elementcode);
	}

	/**
	 * Element data right of the current user in a menu, filtered, including super rule codes.
	 */
	@Override
	public List getCodeByElementCodeAndFilter(int accuser, int menuid,
			String elementcode, String filter) throws AppException {
		
		// The public form always includes super rule codes; getCodeByDataRight calls the same
		// helper with false.
		return getCodeByElementCodeAndFilter(accuser, menuid,
				elementcode, filter, true);
	}

	private List getCodeByElementCodeAndFilter(int accuser, int menuid,
			String elementcode, String filter, boolean includeSuper) throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();

		int userid = user.getUserid();
		// Only accuser reaches the element object, not the current user's id. An accuser equal to
		// the caller is turned into 0: with current user 5, accuser 5 sends 0, while accuser 9 is
		// sent as 9.
		if(userid == accuser){
			accuser = 0;
		}
		
		// A new page object carries the caller's filter. The store is reached only through this
		// object, with setAllflag(1) set on it.
		PaginationDTO pageDTO = new PaginationDTO();
		pageDTO.setFilter(filter);
		pageDTO.setAllflag(1);

		// The final argument is the includeSuper flag passed down from the public callers.
		PaginationDTO result = this.elementDataRightBO.obtainUserElementDataRight(accuser, menuid, elementcode, pageDTO, true, false, includeSuper);
		
		// The store may return null, or a page whose result is null. Both cases become an empty
		// ArrayList, so callers can always iterate the result.
		List list = result == null ? null : result.getResult();

		// never return null
		if(list == null){
			list = new ArrayList();
		}

		return list;
	}

	@Override
	public void addDataRightRule(int userid, int menuid, String elementName,
			List elementIds) throws AppException {
		LogHelper.log("ca", "增加规则要素基础资料:要素名=" + elementName);
		this.dataBO.addDataRightRule(userid, menuid, elementName, elementIds);
	}

	@Override
	public void delDataRightRule(String elementName, List elementIds)
			throws AppException {
		this.dataBO.delDataRightRule(elementName, elementIds);
	}

	/**
	 * Element ids of the current user's data right in a menu.
	 */
	@Override
	public List obtainUserElementIdDataRight(int accuser, int menuid,
			String elementcode) throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();

		// Same own-or-accredited choice as obtainUserDataRight, here for the element ids of one
		// element code.
		if (accuser == 0 || user.getUserid() == accuser) {
			return this.elementDataRightBO.obtainUserElementIdDataRight(user.getUserid(),
					0, menuid, elementcode);
		}

		return this.elementDataRightBO.obtainUserElementIdDataRight(user.getUserid(),
				accuser, menuid, elementcode);
	}

	/**
	 * Element ids of the current user's data right in a menu, for all elements.
	 */
	@Override
	public HashMap obtainElementIdDataRight(int accuserid, int menuid)
			throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();

		// Same rule again, but for all elements of the menu at once; the map comes straight from
		// the element object.
		if (accuserid == 0 || user.getUserid() == accuserid) {
			return this.elementDataRightBO.obtainElementIdDataRight(user.getUserid(),
					0, menuid);
		}

		return this.elementDataRightBO.obtainElementIdDataRight(user.getUserid(),
				accuserid, menuid);
	}

	@Override
	public PaginationDTO obtainUserElementDataRight(int accuserid, int menuid,
			String elementcode, PaginationDTO pageDTO) throws AppException {
		// The caller's filter goes through SQLUtil.checkCondition before it reaches the element
		// query. A null pageDTO skips the check and is passed on as is. Unlike the methods above,
		// accuserid is passed straight through and is not compared with the current user.
		if (pageDTO != null) SQLUtil.checkCondition(pageDTO.getFilter());
		return this.elementDataRightBO.obtainUserElementDataRight(accuserid,
				menuid, elementcode, pageDTO, false, false, true);
	}

	@Override
	public PaginationDTO getCodeByElementCodeInPage(int accuserid, int menuid,
			String elementcode, PaginationDTO pageDTO) throws AppException {
		if (pageDTO != null) SQLUtil.checkCondition(pageDTO.getFilter());

		// Same check and the same element call as obtainUserElementDataRight, so the two methods
		// currently return the same result.
		return this.elementDataRightBO.obtainUserElementDataRight(accuserid,
				menuid, elementcode, pageDTO, false, false, true);
	}

	@Override
	public Map obtainAllUserElementDataRight(int accuserid, int menuid, String[] elementcodes)  throws AppException{
		// The trailing false separates this call from obtainAllElementId, which makes the same
		// call with true.
		return this.elementDataRightBO.obtainAllUserElementDataRight(accuserid, menuid, elementcodes,false);
	}

	// Copies the data right rule of the source user to each target user;
	// both must belong to the manager and be in the given role.
	@Override
	public void copyDataRightDTOByUser(int roleid, int fromuserid,
			List touseridList, int managerid) throws AppException {
		// Each entry of touseridList must be a String holding an int, such as "12"; any other
		// object throws ClassCastException and non-numeric text throws NumberFormatException.
		// Every target is checked before any write. A failing check therefore throws AppException
		// with no entry changed. An empty list passes every step and updates nothing.
		LogHelper.log("ca", "用户复制数据权限");

		List touser = new ArrayList();
		DataRightDTO tempCopy = null; // data right of the source user
		Iterator iter1 = touseridList.iterator();
		while (iter1.hasNext()) {
			String userid = (String) iter1.next();
			int touserid = Integer.parseInt(userid);

			// The manager's user list is fetched again on every pass, and the source user is
			// checked again for each target.
			List userList = this.userBO.findAllByManager(managerid);
			if (userList == null) {
				throw new AppException("0", "管理用户" + managerid + "没有创建任何用户", "");
			}
			if (!this.dataBO.isInTheseUser(fromuserid, userList)) {
				throw new AppException("0", "来源用户" + fromuserid + "不属于管理者"
						+ managerid, "");
			}

			if (!this.dataBO.isInTheseUser(touserid, userList)) {
				throw new AppException("0", "目标用户" + touserid + "不属于管理者"
						+ managerid, "");
			}
			if (!this.userBO.checkUserInRole(fromuserid, roleid)) {
				throw new AppException("0", "来源用户" + fromuserid + "不在" + roleid
						+ "号角色里", "");
			}
			if (!this.userBO.checkUserInRole(touserid, roleid)) {
				throw new AppException("0", "目标用户" + touserid + "不在" + roleid
						+ "号角色里", "");
			}

			// All non-accredited data rights of the role are scanned. The source user's entry is
			// remembered, and every entry of the target user is collected. If the source has
			// several entries, the last one scanned wins.
			List dataRightList = this.findnonAccDataRightByRole(roleid);

			if (dataRightList == null) {
				throw new AppException("0", "来源用户" + fromuserid + "还未定义数据权限", "");
			}
			Iterator iter = dataRightList.iterator();
			while (iter.hasNext()) {
				DataRightDTO element = (DataRightDTO) iter.next();
				if (element.getUserid().intValue() == fromuserid) {
					tempCopy = element;
				}
				if (element.getUserid().intValue() != touserid) {
					continue;
				}
				touser.add(element);
			}
			// tempCopy keeps its value between targets, so this check can only fail on the first
			// pass through the loop.
			if (tempCopy == null) {
				throw new AppException("0", "来源用户" + fromuserid + "还未定义数据权限", "");
			}
		}
		Iterator iter = touser.iterator();
		while (iter.hasNext()) {
			DataRightDTO datadto = (DataRightDTO) iter.next();
			// When the source entry has no rule, the collected target entries are left unchanged.
			if (tempCopy.getRuleid() == null) {

			} else {
				// Each target gets its own new scope rule built from copies of the source rule's
				// sub rules, so the two rules can later change separately. For example, source
				// rule 40 is copied, createScopeRule returns a new id such as 57, and the target
				// entry is saved with rule 57.
				Collection subs = this.dataBO.getIscopeRuleCfgService().copyScopeRule(
						tempCopy.getRuleid());
				RuScopeMainDTO rule = new RuScopeMainDTO();
				rule.setRuletypeid(1);
				HashSet sets = new HashSet();
				sets.addAll(subs);
				rule.setScopesubruleset(sets);
				datadto.setRuleid(new Integer( this.dataBO.getIscopeRuleCfgService().createScopeRule(rule)));
				this.dataBO.update(datadto);
			}
		}
	}

	// Copies the data right rule of the source role to each target role, like the user copy.
	@Override
	public void copyDataRightDTOByRole(int fromroleid, List toroleidList,
			int managerid) throws AppException {
		LogHelper.log("ca", "角色复制数据权限");
		List torolelist = new ArrayList();
		// The source role is loaded once, before the loop. Here each target is checked and then
		// written within the same pass. If a later target fails a check, the earlier targets have
		// already been updated.
		RoleDTO fromrole = roleBO.find(fromroleid);
		Iterator iter1 = toroleidList.iterator();
		while (iter1.hasNext()) {
			String roleid = (String) iter1.next();
			// Entries must be numeric Strings, just as in copyDataRightDTOByUser.
			int toroleid = Integer.parseInt(roleid);
			RoleDTO torole = roleBO.find(toroleid);
			torolelist.add(torole);

			List roleList = this.roleBO.findAllbyManager(managerid);
			if (roleList == null) {
				throw new AppException("0", "管理用户" + managerid + "没有创建任何角色", "");
			}
			if (!this.dataBO.isInThese(fromroleid, roleList)) {
				throw new AppException("0", "来源角色" + fromroleid + "不属于管理者"
						+ managerid, "");
			}
			if (!this.dataBO.isInThese(toroleid, roleList)) {
				throw new AppException("0", "目标角色" + toroleid + "不属于管理者"
						+ managerid, "");
			}

			// A source role without a rule leaves every target role unchanged. Otherwise each
			// target role receives a fresh copy of the rule, as in the user copy, and is saved
			// through roleBO.
			if (fromrole.getRuleid() == null) {

			} else {
				Collection subs = this.dataBO.getIscopeRuleCfgService().copyScopeRule(
						fromrole.getRuleid());
				RuScopeMainDTO rule = new RuScopeMainDTO();
				rule.setRuletypeid(1);
				HashSet sets = new HashSet();
				sets.addAll(subs);
				rule.setScopesubruleset(sets);
				torole.setRuleid(new Integer( this.dataBO.getIscopeRuleCfgService().createScopeRule(rule)));
				this.roleBO.update(torole);
			}
		}
	}

	/**
	 * Data right role of a menu for the current user.
	 * 
	 * @param menuid
	 * @param accuser
	 * @return
	 * @throws AppException
	 */
	@Override
	public int findMenuRole(int menuid, int accuser) throws AppException { 
		UserDTO user = SecureUtil.getCurrentUser();

		// Same own-or-accredited choice as the other current-user methods, but switching between
		// findMenuRole and findAccMenuRole.
		if (accuser == 0 || user.getUserid() == accuser) {
			return this.dataRightCalculateBO.findMenuRole(menuid, user.getUserid());
		}

		return this.dataRightCalculateBO.findAccMenuRole(menuid, user.getUserid(),
				accuser);
	}
	
	// ---------------------------------------------------------------------------
	// injected dependencies
	public QueryDataRightLeakBO getQueryDataRightLeakBO() {
		return queryDataRightLeakBO;
	}

	public void setQueryDataRightLeakBO(QueryDataRightLeakBO queryDataRightLeakBO) {
		this.queryDataRightLeakBO = queryDataRightLeakBO;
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

	public RoleBO getRoleBO() {
		return roleBO;
	}

	public UserBO getUserBO() {
		return userBO;
	}

	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	public void setRoleBO(RoleBO roleBO) {
		this.roleBO = roleBO;
	}

	public DataRightBO getDataBO() {
		return dataBO;
	}

	public void setDataBO(DataRightBO dataBO) {
		this.dataBO = dataBO;
	}

	
	@Override
	public int saveDataRightRule(int ruleid, Set scopesubruleset, int clsid,
			String rulename, String tablecode) throws AppException {
		return this.dataBO.saveDataRightRule(ruleid, scopesubruleset, clsid, rulename, tablecode);
	}

	@Override
	public int saveDataRightRuleDTO(int ruleid, RuScopeMainDTO mainRule) throws AppException {
		return this.dataBO.saveDataRightRuleDTO(ruleid, mainRule);
	}
	
	@Override
	public void saveMinorDataRightRule(int roleid, int funcid, int ruleid) throws AppException {
		this.dataBO.saveMinorDataRightRule(roleid, funcid, ruleid);
	}
	
	// whether the voucher matches the data right rule
	@Override
	public boolean isMatch(int menuid, int userid, Object voucher, String tablename) throws AppException{
		// A userid of 0 means the signed-in user. The calculator is always given 0 as the
		// accrediting user, so accredited rights are never used when matching.
		if(userid == 0){
			// default to the current user
			UserDTO user = SecureUtil.getCurrentUser();
			userid = user.getUserid();
		}
		return this.dataRightCalculateBO.isMatch(menuid, userid, 0, voucher, tablename);

	}
	
	@Override
	public void saveDataRightRuleCls(int roleid, int funcid, int clsid) throws AppException {
		this.dataBO.saveMinorDataRightRule(roleid, funcid, clsid);
	}
	
	@Override
	public void deleteScopeRule(int scoperuleid) throws AppException {
		this.dataBO.deleteScopeRule(scoperuleid);
		
	}
	
	/**
	 * Creates a data right sub entry.
	 * @param entity
	 * @return
	 */
	@Override
	public DataRightSubDTO createSub(DataRightSubDTO entity) throws AppException {
		// Unlike updateSub, no snapshot is written before a sub entry is created. The sub log
		// records the entry returned by the store.
		DataRightSubDTO drsDTO = this.dataBO.createSub(entity);
		// system event log
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT,
				SystemLog.OPERATETYPE_INSERT,"CA","创建数据权限","T_CADATARIGHTSUB");
		this.dataRightLogBO.createDataRightSubLog(drsDTO);
		return drsDTO;
	}
	
	/**
	 * Deletes a data right sub entry.
	 * @param entity
	 */
	@Override
	public void deleteSub(DataRightSubDTO entity)throws AppException {
		// The sub log records the entity the caller passed in, because deleteSub returns nothing.
		this.dataBO.deleteSub(entity);
		// system event log
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT,
				SystemLog.OPERATETYPE_DELETE,"CA","删除数据权限","T_CADATARIGHTSUB");
		this.dataRightLogBO.createDataRightSubLog(entity);
	}
	
	/**
	 * All data right sub entries.
	 */
	@Override
	public List findAllSub()throws AppException {
		return this.dataBO.findAllSub();
	}
	
	/**
	 * Data right sub entry by id.
	 * @return
	 */
	@Override
	public DataRightSubDTO findSub(int id)throws AppException {
		return this.dataBO.findSub(id);
	}
	
	/**
	 * Data right sub entries of a role.
	 * @return
	 */
	@Override
	public List findSubByRole(int roleid)throws AppException {
		return this.dataBO.findSubByRole(roleid);
	}
	
	/**
	 * Updates a data right sub entry.
	 * @return
	 */
	@Override
	public DataRightSubDTO updateSub(DataRightSubDTO entity)throws AppException {
		// The snapshot is looked up by the entry's id before the update. entity must therefore be
		// non-null and carry its drsid.
		dataRightLogBO.createInitSubLog( entity.getDrsid());
		DataRightSubDTO drsDTO = this.dataBO.updateSub(entity);
		// system event log
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT,
				SystemLog.OPERATETYPE_UPDATE,"CA","修改数据权限","T_CADATARIGHTSUB");
		this.dataRightLogBO.createDataRightSubLog(drsDTO);
		return drsDTO;		
	}
	
	/**
	 * Deletes a list of data right sub entries.
	 */
	@Override
	public void deleteSubList(List list)throws AppException {
		// No snapshot is taken before the list delete, and the sub log records the input list.
		this.dataBO.deleteSubList(list);
		// system event log
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT,
				SystemLog.OPERATETYPE_DELETE,"CA","删除数据权限","T_CADATARIGHTSUB");
		this.dataRightLogBO.createDataRightSubLog(list);
	}
	
	/**
	 * Updates a list of data right sub entries.
	 * @return
	 */
	@Override
	public List updateSubList(List list)throws AppException {
		// The list form takes a snapshot of the whole list before updating, the same way updateSub
		// does for one entry.
		this.dataRightLogBO.createInitSubLog(list);
		List drsList = this.dataBO.updateSubList(list);
		// system event log
					FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT,
					SystemLog.OPERATETYPE_UPDATE, "CA","修改数据权限",
					"T_CADATARIGHTSUB");
		this.dataRightLogBO.createDataRightSubLog(drsList);
		
		return drsList;		
		
	}
	
	/**
	 * Creates a list of data right sub entries.
	 * @return
	 */
	@Override
	public List createSubList(List list)throws AppException {
		// As with createSub, the list is logged only after creation, with no snapshot beforehand.
		List drsList = this.dataBO.createSubList(list);
		// system event log
					FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT,
					SystemLog.OPERATETYPE_INSERT, "CA","创建数据权限",
					"T_CADATARIGHTSUB");
		this.dataRightLogBO.createDataRightSubLog(drsList);
				
		return drsList;
	}
	
	// like findDataRightByMenu, but with a table alias string
	@Override
	public String findUserDataRightByMenu2(int menuid, int userid,
			String tablealias, String tablecode) throws AppException {
		LogHelper.log("ca", "查询在menuid=" + menuid + ",userid=" + userid + "用户的数据权限");
		// The alias is a String and is passed on unchanged, so it can be longer than the single
		// character the char-based methods accept.
		return this.dataRightCalculateBO.findDataRightByMenu(menuid, userid, tablealias, tablecode);
	}

	@Override
	public PaginationDTO findElementCodeByDataRight(int accuserid, int menuid,
			String elementcode, PaginationDTO pageDTO)  throws AppException{
		// Same filter check as the other paged element queries; a null pageDTO is passed on
		// unchecked.
		if (pageDTO != null) SQLUtil.checkCondition(pageDTO.getFilter());
		return this.elementDataRightBO.findElementCodeByDataRight(accuserid, menuid, elementcode, pageDTO);
	}

	/**
	 * Element codes that take part in data rights.
	 */
	@Override
	public Set getDataRightElementCodes() throws AppException {
		return this.elementDataRightBO.getDataRightElementCodes();
	}

	@Override
	public Map obtainAllElementId(int accuserid, int menuid, List elementcodes) throws AppException{
		// The List is copied into the String[] that the element object expects. A non-String
		// element throws ClassCastException, and a null list throws NullPointerException.
		String[] arr = new String[elementcodes.size()];
		for (int i = 0; i < elementcodes.size(); i++){
			arr[i] = (String)elementcodes.get(i);
		}
		
		// The same call as obtainAllUserElementDataRight, but with true as the final argument.
		return this.elementDataRightBO.obtainAllUserElementDataRight(accuserid, menuid, arr, true);	
	}
	
	/**
	 * Like getCodeByElementCodeAndFilter, but without super rule codes.
	 */
	@Override
	public List getCodeByDataRight(int accuser, int menuid,
			String elementcode, String filter) throws AppException {
		// Same path as getCodeByElementCodeAndFilter, without super rule codes, and it also
		// returns an empty list instead of null.
		boolean includeSuper = false;
		
		return getCodeByElementCodeAndFilter(accuser, menuid, elementcode,filter, includeSuper);
	}

	public DataRightLogBO getDataRightLogBO() {
		return dataRightLogBO;
	}

	public void setDataRightLogBO(DataRightLogBO dataRightLogBO) {
		this.dataRightLogBO = dataRightLogBO;
	}

	@Override
	public List findSubByRuleid(int ruleid)throws AppException {
		return this.dataBO.findSubByRuleid(ruleid);
	}

	@Override
	public List findSubByRoleAndFuncid(int roleid, int funcid)
			throws AppException {
		return this.dataBO.findSubByRoleAndFuncid( roleid,  funcid) ;
	}

	/**
	 * @param roleid role
	 * @param userid user
	 * @return
	 */
	 @Override
	 public List findesayrightSubByRole(Integer roleid, Integer userid)
		throws AppException {
		return this.dataBO.findesayrightSubByRole(roleid, userid);
		 
	}

	/**
	 * @param roleid
	 * @return
	 * @throws AppException
	 */
	@Override
	public List findWfRightByRole(String roleid) throws AppException{
		return this.dataBO.findWfRightByRole(roleid);
	}

	@Override
	public List checkRoleForErrorRt() throws AppException {
		return this.dataBO.checkRoleForErrorRt();
	}
}
