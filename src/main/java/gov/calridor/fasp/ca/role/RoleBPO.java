/*
 * Service layer for roles that delegates storage and queries to the injected business objects.
 * Create, update and delete calls also write a system log entry and a role log through roleLogBO.
 * exportConfigXML collects user classes, users widened with their managers, and the roles,
 * function rights, data rights and accredits tied to them into one XML string. importConfigXml
 * parses that XML, groups the objects by concrete class, and creates them in dependency order,
 * swapping old ids for those of the created or already existing records as it goes.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.accredit.AccreditBO;
import gov.calridor.fasp.ca.accredit.AccreditDTO;
import gov.calridor.fasp.ca.cls.UserClsBO;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.data.DataRightBO;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.data.DataRightSubDTO;
import gov.calridor.fasp.ca.func.FuncRightBO;
import gov.calridor.fasp.ca.func.FuncRightDTO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.ExportXmlProcesser;
import gov.calridor.framework.util.ImportXmlProcesser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoleBPO implements IRoleBPO{
	/**
	 * Collaborators are set through setters; each must be set before any method that uses it runs,
	 * or the call fails with a NullPointerException.
	 */
	private RoleBO roleBO ;
	private UserClsBO userClsBO;
	private UserBO userBO;
	private AccreditBO accreditBO;
	private DataRightBO dataRightBO;
	private FuncRightBO funcRightBO;
	private RoleLogBO roleLogBO;
	public void setFuncRightBO(FuncRightBO funcRightBO) {
		this.funcRightBO = funcRightBO;
	}
	public void setDataRightBO(DataRightBO dataRightBO) {
		this.dataRightBO = dataRightBO;
	}
	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	public RoleBO getRoleBO() {
		return roleBO;
	}

	public void setRoleBO(RoleBO roleBO) {
		this.roleBO = roleBO;
	}
	public void setUserClsBO(UserClsBO userClsBO) {
		this.userClsBO = userClsBO;
	}
	@Override
	public List findRolesByManager(int managerid) {
		// The managerid is bound to the single positional HQL parameter, and the matching roles
		// are ordered by code.
		String hsql = "from RoleDTO as role where role.managerid = ? order by code";
		LogHelper.log("ca", "查询属于该管理或超级类用户的角色 managerid="+managerid);
		return roleBO.find(hsql, new Integer(managerid));
	}
	@Override
	public List findRolesByManagerOrPubrole(int managerid) {
		// Public roles (ispublic = 1) come back whatever their manager is, and the result is
		// ordered by userclsid rather than by code.
		String hsql = "from RoleDTO as role where role.ispublic= 1 or  role.managerid = ? order by userclsid";
		LogHelper.log("ca", "查询属于该管理或超级类用户的角色 managerid="+managerid);
		return roleBO.find(hsql, new Integer(managerid));
	}

	@Override
	public RoleDTO create(RoleDTO entity) throws AppException{
		// The role log is written from the object roleBO.create returns, not from the argument
		// passed in.
		RoleDTO dto = roleBO.create(entity);
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_INSERT, "CA", "新增角色", "T_CAROLE");
		roleLogBO.createRoleLog(dto,true);
		return dto;
	}
	@Override
	public void delete(RoleDTO entity) throws AppException{
		roleBO.delete(entity);
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_DELETE, "CA", "删除角色", "T_CAROLE");
		// Delete has no returned object, so the role log is built from the entity passed in.
		roleLogBO.createRoleLog(entity,true);
	}
	@Override
	public RoleDTO update(RoleDTO entity) throws AppException{
		// Called by role id before roleBO.update, so any record it takes comes before the change;
		// the createRoleLog after the update completes the pair.
		roleLogBO.createInitRoleLog(entity.getRoleid());
		RoleDTO dto = roleBO.update(entity);
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_UPDATE, "CA", "修改角色", "T_CAROLE");
		roleLogBO.createRoleLog(dto,true);
		return dto;
	}
	@Override
	public List findAll(){
		LogHelper.log("ca", "查询所有角色");
		return roleBO.findAll();
	}
	@Override
	public RoleDTO find(int id){
		LogHelper.log("ca", "查询角色 id="+id);
		return roleBO.find(id);
	}
	@Override
	public List findAllValid() {
		LogHelper.log("ca", "查询所有效角色");
		return roleBO.findAllValid();
	}
	@Override
	public boolean checkUserInRole(int userid, int roleid) {
		LogHelper.log("ca", "查询用户"+userid+"是否角色里"+roleid);
		return roleBO.checkUserInRole(userid, roleid);
	}
	@Override
	public boolean checkUserInRole(UserDTO user, RoleDTO role) {
		// Both user and role must be non-null, because they are dereferenced here before the check
		// is delegated.
		LogHelper.log("ca", "查询用户"+user.getUserid()+"是否角色里"+role.getRoleid());
		return roleBO.checkUserInRole(user, role);
	}

	@Override
	public void updateforReclaimRole() {
		roleBO.updateforReclaimRole();
	}
	@Override
	public List createAll(List list) throws AppException {
		List roleList =roleBO.createAll(list);
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_INSERT, "CA", "新增角色", "T_CAROLE");
		roleLogBO.createRoleLog(roleList,true);
		return roleList;
	}
	@Override
	public void deleteAll(List list) throws AppException {
		roleBO.deleteAll(list);
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_DELETE, "CA", "删除角色", "T_CAROLE");
		roleLogBO.createRoleLog(list,true);
	}
	@Override
	public List updateAll(List list) throws AppException {
		// Mirrors the single-role update: the initial log comes first, then the update, then the
		// role log from the returned list.
		roleLogBO.createInitRoleLog(list);
		List roleList = roleBO.updateAll(list);
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_UPDATE, "CA", "修改角色", "T_CAROLE");
		roleLogBO.createRoleLog(roleList,true);
		return roleList;
	}
	@Override
	public RoleDTO saveRoleDataRightRule(RoleDTO role, Set scopesubruleset,
			int datasourcetypeid) throws AppException {
		// A null role is rejected with AppException code "0" before anything is logged.
		if (role==null){
			throw new AppException("0","当前无角色，不能增加数据权限","");
		}
		LogHelper.log("ca", "保存角色数据权限 roleid = "+role.getRoleid());
		RoleDTO roleDTO =null;
		return roleDTO;
	}
	@Override
	public String exportConfigXML(UserClsDTO cls) throws AppException {
		LogHelper.log("ca", "导出用户角色权限配置信息");
		// Every user class is exported, while users, roles and rights are limited to the classes
		// selected by cls.
		List list = userClsBO.findAll();
		List clsList = userClsBO.findAll(cls);
		// The users are widened beyond the selected classes to include their managers, so the
		// manager references in the export can be resolved.
		List userList = filterUserByCls(clsList);
		List roleList = roleBO.findAllByUser(userList);
		List dataList = dataRightBO.findDataRightDTOByUserList(userList);
		List dataSubList = dataRightBO.findDataRightSubDTOByUserList(userList);
		List accList = accreditBO.findAccreditDTOByUserList(userList);
		List funList = funcRightBO.findAllByRole(roleList);
		ExportXmlProcesser xmlBuild = new ExportXmlProcesser();
		// The export order does not matter to import, because importConfigXml regroups the objects
		// by class and imports them in a fixed order.
		xmlBuild.add(list);
		xmlBuild.add(userList);
		xmlBuild.add(roleList);
		xmlBuild.add(funList);
		xmlBuild.add(dataList);
		xmlBuild.add(dataSubList);
		xmlBuild.add(accList);
		return xmlBuild.exportConfigXML();
	}
	// Users of the given classes plus every manager they depend on (user, accredit and role managers)
	private List filterUserByCls(List clsList) throws AppException {
		// Class ids are held as strings so they can be compared with String.valueOf(user class id)
		// below.
		List clsIdList = new ArrayList();
		Set set = new HashSet();
		// Every user, keyed by String.valueOf(userid), so managers can be looked up even when they
		// sit outside the selected classes.
		Map map = new HashMap();
		for (Iterator it = clsList.iterator(); it.hasNext();){
			UserClsDTO userClsDTO = (UserClsDTO)it.next();
			clsIdList.add(String.valueOf(userClsDTO.getUserclsid()));
		}
		List userList = userBO.findAll();
		for (Iterator it = userList.iterator(); it.hasNext();){
			UserDTO userDTO = (UserDTO)it.next();
			map.put(String.valueOf(userDTO.getUserid()), userDTO);
		}
		for (Iterator it = userList.iterator(); it.hasNext();){
			UserDTO userDTO = (UserDTO)it.next();
			// For example, with class ids ["3","5"], a user whose userclsid is 5 is added together
			// with its whole chain of managers.
			if (clsIdList.contains(String.valueOf(userDTO.getUserclsid()))){
				set.add(userDTO);
				getManagerUserDTOInUserDTo(userDTO, map, set);
			}
		}
		getManagerInAccreditDTO(set, map);
		getManagerInRoleDTO(set, map);
		List returnList = new ArrayList(set);
		// Collections.sort relies on UserDTO's natural ordering, so UserDTO must be Comparable or
		// the sort throws ClassCastException.
		Collections.sort(returnList);
		return returnList;
	}
	
	private void getManagerUserDTOInUserDTo(UserDTO userDTO, Map map, Set set) {
		// The walk stops at userid 1, at a null managerid, or when the manager is not in the map.
		// For example, user 7 with manager 4, and user 4 with manager 1, adds users 4 and 1.
		if (userDTO.getUserid() != 1 && userDTO.getManagerid() != null){
			UserDTO user = (UserDTO)map.get(userDTO.getManagerid().toString());
			if (user != null){
				set.add(user);
				getManagerUserDTOInUserDTo(user, map, set);
			}
		}
	}
	
	private void getManagerInAccreditDTO(Set set, Map map) throws AppException {
		// The manager ids come back as Strings and are turned into users through the id map.
		List managerIdList = accreditBO.findManagerIdByUser(new ArrayList(set));
		List managerUserList = new ArrayList();
		for (Iterator it = managerIdList.iterator(); it.hasNext();){
			String managerId = (String)it.next();
			managerUserList.add(map.get(managerId));
		}
		// Repeats until a pass finds no manager that is not already in the set, because each newly
		// added manager may have accredits whose managers are not in it yet.
		if (!set.containsAll(managerUserList)){
			set.addAll(managerUserList);
			getManagerInAccreditDTO(set, map);
		}
	}
	private void getManagerInRoleDTO(Set set, Map map) {
		// Same fixed-point expansion as getManagerInAccreditDTO, but it follows the managers of
		// the roles held by the users in the set.
		List managerIdList = roleBO.findManagerIdByUser(new ArrayList(set));
		List managerUserList = new ArrayList();
		for (Iterator it = managerIdList.iterator(); it.hasNext();){
			String managerId = (String)it.next();
			managerUserList.add(map.get(managerId));
		}
		if (!set.containsAll(managerUserList)){
			set.addAll(managerUserList);
			getManagerInRoleDTO(set, map);
		}
	}
	@Override
	public void importConfigXml(Byte[] bytes) throws AppException {
		LogHelper.log("ca", "导入用户角色权限配置信息");
		ImportXmlProcesser ix = new ImportXmlProcesser();
		ix.importConfigXML(bytes);
		List objectList = ix.getImportObjectList();

		// Maps each class name to a map from old id to object. The import steps overwrite these
		// entries with the created or existing records, which is how later steps translate foreign
		// keys.
		Map objectMap = buildImportObjectMap(objectList);
		List clsList = buildList(objectList, UserClsDTO.class);
		List userList = buildList(objectList, UserDTO.class);
		List roleList = buildList(objectList, RoleDTO.class);
		List funList = buildList(objectList, FuncRightDTO.class);
		List acList = buildList(objectList, AccreditDTO.class);
		List drList = buildList(objectList, DataRightDTO.class);
		List dsList = buildList(objectList, DataRightSubDTO.class);


		// The order is required. Users must be imported before roles and accredits, and roles
		// before function rights, while data rights and their subs read the user, role and
		// accredit maps filled by the earlier steps.
		importClsList(clsList, objectMap);
		importUserList(userList, objectMap);
		importRoleList(roleList, objectMap);
		importFuncList(funList, objectMap);
		importAccList(acList, objectMap);
		importDRList(drList, objectMap);
		importDSList(dsList, objectMap);
	}

	private void importClsList(List clsList, Map objectMap) throws AppException {
		// Sorting uses the DTO's natural order. A superior class whose entry has not yet been
		// replaced by a created one resolves to the imported object, which still carries its old
		// id.
		Collections.sort(clsList);
		Map map = (HashMap)objectMap.get(UserClsDTO.class.getName());
		for (Iterator it = clsList.iterator(); it.hasNext();){
			UserClsDTO cls = (UserClsDTO)it.next();
			String clsId = String.valueOf(cls.getUserclsid());
			if (cls.getSupperid() != null && map != null){
				UserClsDTO supperCls = (UserClsDTO)map.get(String.valueOf(cls.getSupperid()));
				if (supperCls != null){
					cls.setSupperid(new Integer(supperCls.getUserclsid()));
				}
			}
			UserClsDTO newCls = userClsBO.createCls(cls);
			// Replaces the old-id entry with the created class, so subclasses processed later get
			// the new superior id.
			map.put(clsId, newCls);
		}
	}
	private void importUserList(List userList, Map objectMap) throws AppException {
		Collections.sort(userList);
		Map map = (HashMap)objectMap.get(UserDTO.class.getName());
		for (Iterator it = userList.iterator(); it.hasNext();){
			UserDTO user = (UserDTO)it.next();
			String userId = String.valueOf(user.getUserid());
			// Users are matched by code. An existing user is reused rather than created, and the
			// old id is mapped to it so its references resolve.
			UserDTO newUser = userBO.findByCode(user.getCode());
			if (newUser != null){
				if (map != null){
					map.put(userId, newUser);
				}
				continue;
			}
			// The manager id is translated through the user map, but only when that manager was
			// already handled earlier in this sorted loop.
			if (user.getManagerid() != null && map != null){
				UserDTO managerUser = (UserDTO)map.get(String.valueOf(user.getManagerid()));
				if (managerUser != null){
					user.setManagerid(new Integer(managerUser.getUserid()));
				}
			}
			newUser = userBO.create(user);
			map.put(userId, newUser);
		}
	}
	private void importRoleList(List roleList, Map objectMap) throws AppException {
		Collections.sort(roleList);
		Map roleMap = (HashMap)objectMap.get(RoleDTO.class.getName());
		Map userMap = (HashMap)objectMap.get(UserDTO.class.getName());
		for (Iterator it = roleList.iterator(); it.hasNext();){
			RoleDTO role = (RoleDTO)it.next();
			String roleId = String.valueOf(role.getRoleid());
			// Roles with a code that already exists are reused in the same way as users.
			RoleDTO newRole = roleBO.findByCode(role.getCode());
			if (newRole != null){
				if (roleMap != null){
					roleMap.put(roleId, newRole);
				}
				continue;
			}
			// Role managers resolve to users that importUserList already placed in the user map.
			if (role.getManagerid() != null && userMap != null){
				UserDTO managerUser = (UserDTO)userMap.get(String.valueOf(role.getManagerid()));
				if (managerUser != null){
					role.setManagerid(new Integer(managerUser.getUserid()));
				}
			}
			newRole = roleBO.create(role);
			roleMap.put(roleId, newRole);
		}
	}
	private void importFuncList(List funList, Map objectMap) throws AppException {
		Collections.sort(funList);
		Map roleMap = (HashMap)objectMap.get(RoleDTO.class.getName());
		Map funMap = (HashMap)objectMap.get(FuncRightDTO.class.getName());
		for (Iterator it = funList.iterator(); it.hasNext();){
			FuncRightDTO fun = (FuncRightDTO)it.next();
			String funId = String.valueOf(fun.getFuncrightid());
			// Function rights are never matched to existing rows. Each one is created, with its
			// roleid rewritten to the imported or reused role.
			if (fun.getRoleid() != null && roleMap != null){
				RoleDTO role = (RoleDTO)roleMap.get(String.valueOf(fun.getRoleid()));
				if (role != null){
					fun.setRoleid(new Integer(role.getRoleid()));
				}
			}
			FuncRightDTO newFun = funcRightBO.create(fun);
			funMap.put(funId, newFun);
		}
	}

	private void importAccList(List acList, Map objectMap) throws AppException {
		Collections.sort(acList);
		Map accMap = (HashMap)objectMap.get(AccreditDTO.class.getName());
		Map userMap = (HashMap)objectMap.get(UserDTO.class.getName());
		for (Iterator it = acList.iterator(); it.hasNext();){
			AccreditDTO acc = (AccreditDTO)it.next();
			String accId = String.valueOf(acc.getAccreditid());
			// The accredit manager is translated through the user map. An id that is not in the
			// map keeps its old value.
			if (acc.getManagerid() != null && userMap != null){
				UserDTO managerUser = (UserDTO)userMap.get(String.valueOf(acc.getManagerid()));
				if (managerUser != null){
					acc.setManagerid(new Integer(managerUser.getUserid()));
				}
			}
			AccreditDTO newAcc = accreditBO.create(acc);
			accMap.put(accId, newAcc);
		}
	}

	private void importDRList(List drList, Map objectMap) throws AppException {
		Collections.sort(drList);
		Map userMap = (HashMap)objectMap.get(UserDTO.class.getName());
		Map roleMap = (HashMap)objectMap.get(RoleDTO.class.getName());
		Map accMap = (HashMap)objectMap.get(AccreditDTO.class.getName());
		Map drMap = (HashMap)objectMap.get(DataRightDTO.class.getName());
		for (Iterator it = drList.iterator(); it.hasNext();){
			DataRightDTO dr = (DataRightDTO)it.next();
			String drId = String.valueOf(dr.getDatarightid());
			// The data right's userid, roleid and accreditid are each translated independently,
			// and any of them may be null.
			if (dr.getUserid() != null && userMap != null){
				UserDTO managerUser = (UserDTO)userMap.get(String.valueOf(dr.getUserid()));
				if (managerUser != null){
					dr.setUserid(new Integer(managerUser.getUserid()));
				}
			}
			if (dr.getRoleid() != null && roleMap != null){
				RoleDTO role = (RoleDTO)roleMap.get(String.valueOf(dr.getRoleid()));
				if (role != null){
					dr.setRoleid(new Integer(role.getRoleid()));
				}
			}
			// Accredit ids resolve to records that importAccList created just before this step.
			if (dr.getAccreditid() != null && accMap != null){
				AccreditDTO acc = (AccreditDTO)accMap.get(String.valueOf(dr.getAccreditid()));
				if (acc != null){
					dr.setAccreditid(new Integer(acc.getAccreditid()));
				}
			}
			DataRightDTO newDr = dataRightBO.create(dr);
			drMap.put(drId, newDr);
		}
	}
	private void importDSList(List dsList, Map objectMap) throws AppException {
		Collections.sort(dsList);
		Map userMap = (HashMap)objectMap.get(UserDTO.class.getName());
		Map roleMap = (HashMap)objectMap.get(RoleDTO.class.getName());
		Map accMap = (HashMap)objectMap.get(AccreditDTO.class.getName());
		Map dsMap = (HashMap)objectMap.get(DataRightSubDTO.class.getName());
		for (Iterator it = dsList.iterator(); it.hasNext();){
			DataRightSubDTO ds = (DataRightSubDTO)it.next();
			String dsId = String.valueOf(ds.getDrsid());
			// Uses the same three translations as data rights, applied to DataRightSubDTO and
			// stored through createSub.
			if (ds.getUserid() != null && userMap != null){
				UserDTO managerUser = (UserDTO)userMap.get(String.valueOf(ds.getUserid()));
				if (managerUser != null){
					ds.setUserid(new Integer(managerUser.getUserid()));
				}
			}
			if (ds.getRoleid() != null && roleMap != null){
				RoleDTO role = (RoleDTO)roleMap.get(String.valueOf(ds.getRoleid()));
				if (role != null){
					ds.setRoleid(new Integer(role.getRoleid()));
				}
			}
			if (ds.getAccreditid() != null && accMap != null){
				AccreditDTO acc = (AccreditDTO)accMap.get(String.valueOf(ds.getAccreditid()));
				if (acc != null){
					ds.setAccreditid(new Integer(acc.getAccreditid()));
				}
			}

			DataRightSubDTO newDs = dataRightBO.createSub(ds);
			dsMap.put(dsId, newDs);
		}
	}

	// Class name -> (old id -> imported object)
	private Map buildImportObjectMap(List objectList){
		Map map = new HashMap();
		for(Iterator it = objectList.iterator(); it.hasNext();){
			Object object = it.next();
			// Inner maps are created on demand, so each concrete class found in the XML gets one.
			if (map.get(object.getClass().getName()) == null){
				map.put(object.getClass().getName(), new HashMap());
			}
			// Keys are String.valueOf(primary id) to match the String.valueOf(foreign id) lookups
			// in the import steps. For example, a UserDTO with userid 12 is stored under UserDTO's
			// class name, then "12".
			if (object instanceof UserClsDTO){
				((Map)map.get(object.getClass().getName())).put(String.valueOf(((UserClsDTO)object).getUserclsid()), object);
			} else if (object instanceof UserDTO){
				((Map)map.get(object.getClass().getName())).put(String.valueOf(((UserDTO)object).getUserid()), object);
			} else if (object instanceof RoleDTO){
				((Map)map.get(object.getClass().getName())).put(String.valueOf(((RoleDTO)object).getRoleid()), object);
			} else if (object instanceof DataRightDTO){
				((Map)map.get(object.getClass().getName())).put(String.valueOf(((DataRightDTO)object).getDatarightid()), object);
			} else if (object instanceof DataRightSubDTO){
				((Map)map.get(object.getClass().getName())).put(String.valueOf(((DataRightSubDTO)object).getDrsid()), object);
			} else if (object instanceof AccreditDTO){
				((Map)map.get(object.getClass().getName())).put(String.valueOf(((AccreditDTO)object).getAccreditid()), object);
			} else if (object instanceof FuncRightDTO){
				((Map)map.get(object.getClass().getName())).put(String.valueOf(((FuncRightDTO)object).getFuncrightid()), object);
			}
		}
		return map;
	}
	private List buildList(List objectList, Class type){
		List list = new ArrayList();
		for(Iterator it = objectList.iterator(); it.hasNext();){
			Object object = it.next();
			// Compares exact class names rather than using instanceof, so subclasses of the
			// requested type are not included.
			if (type.getName().equals(object.getClass().getName())){
				list.add(object);
			}
		}
		return list;
	}
	public void setAccreditBO(AccreditBO accreditBO) {
		this.accreditBO = accreditBO;
	}
	@Override
	public RoleDTO copyRole(int oldRoleId, String newCode, String newName) throws AppException {
		// The old role id and the new code and name are only logged here; the copy itself is done
		// by roleBO.
		LogHelper.log("ca", new StringBuffer("复制角色 oldRoleId = ").append(oldRoleId).append("； newCode = ").append(newCode).append("； newName = ").append(newName).toString());
		return roleBO.copyRole(oldRoleId, newCode, newName);
	}
	public void setRoleLogBO(RoleLogBO roleLogBO) {
		this.roleLogBO = roleLogBO;
	}
	public List findAllByCls(List clsList) throws AppException {
		return roleBO.findAllByCls(clsList);
	}
	@Override
	public List findRolesByclsid(int clsid) {
		// The user class id is bound as the HQL parameter, and the results are ordered by code.
		String hsql = "from RoleDTO as role where role.userclsid = ? order by code";
		LogHelper.log("ca", "查询属于该用户类型的角色 clsid="+clsid);
		return roleBO.find(hsql, new Integer(clsid));
	}
	@Override
	public List findByIseasy(Integer iseasyright) throws AppException {
		String hsql = "from RoleDTO as role where role.iseasyright = ? order by code";
		LogHelper.log("ca", "查询属于该用户类型的角色 clsid="+iseasyright);
		// The Integer is bound as given, without the int-to-Integer wrapping used by the other
		// queries.
		return roleBO.find(hsql, iseasyright);
	}
	@Override
	public List findUserByRoleid(int roleid) throws AppException {
		// Plain delegation to roleBO, with no logging.
		return roleBO.findUserByRoleid(roleid);
	}

}
