/*
 * Manages roles, their menu links and their user links by passing each request to an IRoleDAO
 * injected through setRoleDAO. Every other method needs that setter to have run first. Write
 * methods build link DTOs with fresh guids, stamp new roles with the session's selected year and
 * province from SecureUtil, and change role status through editRole. Visibility queries join the
 * results of several DAO lookups into one list. Which lookups run, and which role types survive
 * filtering, depends on the user's usertype and admintype. Most write methods return true whenever
 * the DAO call returns without throwing; DAO failures surface as AppException.
 */
package gov.calridor.fasp2.ca.role.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.appexception.CaAppException;
import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.role.dao.IRoleDAO;
import gov.calridor.fasp2.ca.role.dto.RoleAndMenuDTO;
import gov.calridor.fasp2.ca.role.dto.RoleDTO;
import gov.calridor.fasp2.ca.role.dto.UserAndRoleDTO;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RoleService implements IRoleService {
	/**
	 * Every method reads this DAO. It stays null until setRoleDAO runs, so calling any service
	 * method before injection throws a NullPointerException.
	 */
	private IRoleDAO iRoleDAO;
	public IRoleDAO getRoleDAO() {
		return this.iRoleDAO;
	}
	public void setRoleDAO(IRoleDAO iRoleDAO) {
		this.iRoleDAO = iRoleDAO;
	}
	@Override
	public boolean addMenu(String roleguid, String menuguid) throws AppException {
		// Builds one role–menu link whose own guid is a new UUID from StringUtil.createUUID, then
		// inserts it.
		RoleAndMenuDTO roleAndMenuDTO=new RoleAndMenuDTO();
		roleAndMenuDTO.setRoleguid(roleguid);
		roleAndMenuDTO.setMenuguid(menuguid);
		roleAndMenuDTO.setGuid(StringUtil.createUUID());
		iRoleDAO.addRoleAndMenu(roleAndMenuDTO);
		return true;
	}
	@Override
	public boolean addUser(String roleGuid, String userGuid) throws AppException {
		UserAndRoleDTO userAndRoleDTO=new UserAndRoleDTO();
		userAndRoleDTO.setRoleguid(roleGuid);
		userAndRoleDTO.setUserguid(userGuid);
		// The user–role link takes its guid from the DTO's loadSysGuid, while menu links use
		// StringUtil.createUUID.
		userAndRoleDTO.setGuid(userAndRoleDTO.loadSysGuid());
		iRoleDAO.addUserDTO(userAndRoleDTO);
		return true;
	}
	
	@Override
	public boolean addUsers(List<UserAndRoleDTO> users) throws AppException {
		// The list goes to the DAO unchanged and no guid is assigned here, so each entry carries
		// whatever roleguid, userguid and guid the caller set.
		iRoleDAO.addUserDTOs(users);
		return true;
	}

	@Override
	public boolean assignRole(UserDTO userDTO, List<RoleDTO> roles) throws AppException {
		return false;
	}

	@Override
	public boolean assignSubAdmin(String admiDivGuid, UserDTO userDTO) throws AppException {
		return false;
	}

	@Override
	public boolean availableRole(RoleDTO roleDTO, String linkCode) throws AppException {
		return false;
	}

	@Override
	public boolean createRole(RoleDTO roleDTO) throws AppException {
		// Year and province come from the current session's selection and overwrite any values
		// already on the DTO. The create date is the system date from StringUtil.getSysDBDate.
		roleDTO.setYear(SecureUtil.getUserSelectYear());
		roleDTO.setProvince(SecureUtil.getUserSelectProvince());
		roleDTO.setCreatedate(StringUtil.getSysDBDate());
		// A null, empty or blank guid such as "  " is replaced by a generated one. Any other
		// caller-supplied guid is kept as is.
		if(roleDTO.getGuid()==null||"".equals(roleDTO.getGuid().trim())){
			roleDTO.setGuid(roleDTO.loadSysGuid());
		}
		// The duplicate check runs after the stamping, so the DTO passed to repetitionRoles
		// already carries the session year and province.
		if(this.isRepetitionRole(roleDTO)){
			throw new CaAppException("11010007","有重名角色!");
		}		
		iRoleDAO.createRole(roleDTO);
		return true;
	}

	@Override
	public boolean deleteAllUser(String roleguid) throws AppException {
		iRoleDAO.deleteAllUser(roleguid);
		return true;
	}

	@Override
	public boolean deleteRole(RoleDTO roleDTO) throws AppException {
		// Order: all user links go first, then all menu links, then status is set to 3 through
		// editRole. The role row itself is updated, not removed.
		deleteAllUser(roleDTO.getGuid());
		iRoleDAO.deleteMenus(roleDTO.getGuid());
		// 3: deleted
		roleDTO.setStatus(3);
		// This editRole overload passes no column list, so the DAO's whole-DTO edit writes the
		// role, not only its status.
		this.editRole(roleDTO);
		return true;
	}

	@Override
	public boolean deleteUserFromRole(String userguid, String roleguid) throws AppException {
		iRoleDAO.deleteUserFromRole(userguid, roleguid);
		return true;
	}

	@Override
	public List<RoleDTO> getAllRoles() throws AppException {
		return iRoleDAO.getAllRoles();
	}

	@Override
	public List<RoleDTO> getAllRoles(String adminDivGuid)throws AppException {
		// adminDivGuid is not used for filtering
		return iRoleDAO.getAllRoles();
	}

	@Override
	public List<MenuDTO> getMenus(String roleguid) throws AppException {
		return iRoleDAO.getMenus(roleguid);
	}
	
	@Override
	public List<MenuDTO> getMenus(List<String> roleguids) throws AppException {
		return iRoleDAO.getMenus(roleguids);
	}
	
	@Override
	public List<MenuDTO> getMenus(String roleguid, String appid) throws AppException {
		return iRoleDAO.getMenus(roleguid, appid);
	}

	@Override
	public RoleDTO getRole(String guid) throws AppException {
		return iRoleDAO.getRoleByGuid(guid);
	}

	@Override
	public List<RoleDTO> getRolesByRoleClass(String roleClass)throws AppException {
		return null;
	}

	@Override
	public List<UserDTO> getUsers(String roleguid) throws AppException {
		return iRoleDAO.getUsers(roleguid);
	}

	@Override
	public List<UserDTO> getUsers(String roleguid, String wsql)throws AppException {
		return iRoleDAO.getUsers(roleguid, wsql);
	}

	@Override
	public List<UserDTO> getUsers(String roleguid, String usertype, String agencyid) throws AppException {
		return iRoleDAO.getUsers(roleguid, usertype, agencyid);
	}

	@Override
	public boolean isRepetitionRole(RoleDTO roleDTO) throws AppException {
		// Any non-empty result counts as a duplicate. A null result and an empty list both mean no
		// duplicate.
		List list=iRoleDAO.repetitionRoles(roleDTO);
		if(list==null||list.size()==0){
			return false;
		}
		return true;
	}
	
	@Override
	public boolean editRole(RoleDTO roleDTO) throws AppException {
		// Writes the DTO as given. Unlike createRole, no duplicate-name check runs here.
		iRoleDAO.editRole(roleDTO);
		return true;
	}

	@Override
	public boolean addMenus(String roleguid, List<String> menuGuids) throws AppException {
		// A null or empty list returns true without touching the DAO.
		if(menuGuids==null||menuGuids.size()==0){
			return true;
		}
		// All links are built first and then inserted in one addMenus call, each with its own
		// UUID. Links the role already has are not removed here.
		List<RoleAndMenuDTO> menus=new ArrayList<RoleAndMenuDTO>();
		for(String menuguid:menuGuids){
			RoleAndMenuDTO roleAndMenuDTO=new RoleAndMenuDTO();
			roleAndMenuDTO.setRoleguid(roleguid);
			roleAndMenuDTO.setMenuguid(menuguid);
			roleAndMenuDTO.setGuid(StringUtil.createUUID());
			menus.add(roleAndMenuDTO);
		}
		iRoleDAO.addMenus(menus);
		return true;
	}
	
	@Override
	public boolean deleteMenu(String roleguid, String menuguid) throws AppException {
		iRoleDAO.deleteMenu(roleguid, menuguid);
		return true;
	}
	
	@Override
	public boolean deleteMenus(String roleguid, List<String> menuguids)	throws AppException {
		// Issues one DAO delete per menu guid rather than a batch. An empty list does nothing; the
		// list itself must be non-null.
		for(String menuguid:menuguids){
			iRoleDAO.deleteMenu(roleguid, menuguid);
		}
		return true;
	}

	@Override
	public boolean disableRole(RoleDTO roleDTO)	throws AppException {
		// The single "status" entry makes editRole(List, RoleDTO) take the column-limited DAO
		// edit, so only status is written. deleteRole instead takes the whole-DTO path.
		List<String> columns=new ArrayList<String>();
		columns.add("status");
		// 2: disabled
		roleDTO.setStatus(2);
		this.editRole(columns, roleDTO);
		return true;
	}

	@Override
	public boolean enabledRole(RoleDTO roleDTO) throws AppException {
		List<String> columns=new ArrayList<String>();
		columns.add("status");
		// 1: enabled
		roleDTO.setStatus(1);
		this.editRole(columns, roleDTO);
		return true;
	}

	@Override
	public boolean editRole(List<String> columns, RoleDTO roleDTO) throws AppException {
		// A non-empty column list selects the column-limited DAO update, and an empty list falls
		// back to the whole-DTO edit. The list must be non-null, because size() is called on it.
		if(columns.size()>0){
			iRoleDAO.editRole(columns, roleDTO);
		}else{
			iRoleDAO.editRole(roleDTO);
		}
		return true;
	}
	@Override
	@SuppressWarnings({"rawtypes" })
	public List<String> findMenusFromRole(String roleguid) throws AppException {		
		// Each DAO row is handled as a raw Map and read under the key "MENUGUID", the upper-cased
		// name. The DAO's rows therefore have to be maps keyed that way, whatever the declared
		// element type.
		List<RoleAndMenuDTO>list=iRoleDAO.getMenusFromRole(roleguid);
		List<String> menuguids=new ArrayList<String>();
		for(Map m:list){
			menuguids.add((String)m.get("menuguid".toUpperCase()));
		}
		return menuguids;	
	}

	@Override
	public List<RoleDTO> findPubRolesByProvince(String admdiv,String year)throws AppException {
		return iRoleDAO.findPubRolesByProvince(admdiv,year);
	}
	
	/**
	 * Private helper called only from findVisibleRoles(UserDTO) for the public roles of the user's
	 * admdiv.
	 */
	private List<RoleDTO> findUserVisiblePubRolesByAdmdiv(String admdiv,String year)throws AppException {
		return iRoleDAO.findUserVisiblePubRolesByAdmdiv(admdiv,year);
	}

	@Override
	public List<RoleDTO> findPubRolesByProvince(String province, String admdiv,String year) throws AppException {
		return iRoleDAO.findPubRolesByProvince(province ,admdiv,year);
	}

	@Override
	public List<RoleDTO> findPriRolesByProvince(String province,String year) throws AppException {
		return iRoleDAO.findPriRolesByProvince(province,year);
	}

	@Override
	public List<RoleDTO> getAllRolesByPY(String province, String year) throws AppException {
		return iRoleDAO.getAllRolesByPY(province, year);
	}

	@Override
	public List<RoleDTO> findPriRolesByAgID(String guid, String province,String year) throws AppException {
		return iRoleDAO.findPriRolesByAgID(guid, province, year);
	}

	@Override
	public List<RoleDTO> findPriRolesByDeID(String guid, String province,String year) throws AppException {
		return iRoleDAO.findPriRolesByDeID(guid, province, year);
	}

	@Override
	public List<RoleDTO> findPubRolesByAgID(String guid, String province,String year) throws AppException {
		return iRoleDAO.findPubRolesByAgID(guid, province, year);
	}

	@Override
	public List<RoleDTO> findPubRolesByDeID(String guid, String province,String year) throws AppException {
		return iRoleDAO.findPubRolesByDeID(guid, province, year);

	}

	@Override
	public boolean deleteRoles(List guids) throws AppException {
		// An AppException from the DAO becomes a false return. Runtime exceptions still propagate.
		try{
			iRoleDAO.deleteRoles(guids);
			return true;
		}catch(AppException e){			
			return false;
		}
	}

	@Override
	public boolean addMenusNoDelete(String roleGuid, List<String> menuGuids)throws AppException {
		// Builds links the same way as addMenus but has no empty guard. An empty list still
		// reaches addMenus with nothing to insert, and a null list fails in the loop.
		List<RoleAndMenuDTO> menus=new ArrayList<RoleAndMenuDTO>();
		for(String menuguid:menuGuids){
			RoleAndMenuDTO roleAndMenuDTO=new RoleAndMenuDTO();
			roleAndMenuDTO.setRoleguid(roleGuid);
			roleAndMenuDTO.setMenuguid(menuguid);
			roleAndMenuDTO.setGuid(StringUtil.createUUID());
			menus.add(roleAndMenuDTO);
		}
		iRoleDAO.addMenus(menus);
		return true;
	}

	@Override
	public void deleteSubMenuByRoleGuid(String menuGuid, String roleGuid)throws AppException {
		// Gathers the guids of the menus querySubMenu returns for menuGuid and removes them from
		// the role in one deleteRoleMenu call. A null result skips the delete. An empty result
		// still calls deleteRoleMenu with an empty list. menuGuid itself is removed only if
		// querySubMenu returns it.
		List<MenuDTO> menuDTOs = iRoleDAO.querySubMenu(menuGuid);
		if(menuDTOs!=null){
			List<String> menus=new ArrayList<String>();
			for (Iterator iterator = menuDTOs.iterator(); iterator.hasNext();) {
				MenuDTO menuDTO = (MenuDTO) iterator.next();
				menus.add(menuDTO.getGuid());
			}	
			iRoleDAO.deleteRoleMenu(roleGuid,menus);
		}
	}

	@Override
	public List<String> getRoleNamesByRoleGuid(List roleGuidList)throws AppException {
		return iRoleDAO.getRoleNamesByRoleGuid(roleGuidList);
	}

	@Override
	public List queryRolesBySql(String whereSql) throws AppException {
		return iRoleDAO.queryRolesBySql(whereSql);
	}

	@Override
	public List<String> findMenusFromRole(String roleGuid, String parentMenuGuid) throws AppException {  
		@SuppressWarnings("unchecked")
		List<RoleAndMenuDTO>list=iRoleDAO.findMenusFromRole(roleGuid,parentMenuGuid);
		List<String> menuguids=new ArrayList<String>();
		for(Map m:list){
			menuguids.add((String)m.get("menuguid".toUpperCase()));
		}
		return menuguids;	
	}
	@Override
	public boolean deleteUserFromRole(String roleguid, List userGuids) throws AppException {
		// The argument order here is (roleguid, list), the reverse of the single-user overload's
		// (userguid, roleguid).
		iRoleDAO.deleteUserFromRole(roleguid,userGuids);
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List getVisibleRoleByLoginUser() throws AppException {
		// Works entirely from the session: current user, selected year and selected province. The
		// province code is resolved through CaUtil to a dictionary range DTO, whose guid is used
		// as the admdiv for province-level public roles.
		CaUtil caUtil = CaUtil.getInstance();
		// The year is turned into a string once, and every lookup below uses that string.
		String year = SecureUtil.getUserSelectYear() + "";
		UserDTO userDTO = SecureUtil.getCurrentUser();
		
		List<RoleDTO> pubproroles = null;
		String province = SecureUtil.getUserSelectProvince();
		DicRangeDTO admdivDTO = caUtil
				.getDrByCode(caUtil.getProvinceElementCode(), province, year);
		List<RoleDTO> roles = new ArrayList<RoleDTO>();
		
		// Usertype 0 and 2 run the same four lookups: province public roles, public roles of the
		// user's division, and public and private roles of upagencyid. Usertype 1 swaps the two
		// agency lookups for private roles of the division. Any other usertype leaves the list
		// empty. Groups are appended in lookup order, and roles found by more than one lookup
		// appear more than once.
		if (userDTO.getUsertype().intValue() == 0) {
			pubproroles = findPubRolesByProvince(admdivDTO.getGuid(), year);
			String department = userDTO.getDivision();
			List<RoleDTO> depubroles = findPubRolesByDeID(department, province, year);
			List<RoleDTO> agpubroles = findPubRolesByAgID(
					userDTO.getUpagencyid(), province, year);
			List<RoleDTO> agpriroles = findPriRolesByAgID(
					userDTO.getUpagencyid(), province, year);

			roles.addAll(pubproroles);
			roles.addAll(depubroles);
			roles.addAll(agpubroles);
			roles.addAll(agpriroles);

		} else if (userDTO.getUsertype().intValue() == 1) {
			pubproroles = findPubRolesByProvince(admdivDTO.getGuid(), year);
			List<RoleDTO> depubroles = findPubRolesByDeID(userDTO
					.getDivision(), province, year);
			List<RoleDTO> depriroles = findPriRolesByDeID(userDTO
					.getDivision(), province, year);

			roles.addAll(pubproroles);
			roles.addAll(depubroles);
			roles.addAll(depriroles);
		} else if (userDTO.getUsertype().intValue() == 2) {
			pubproroles = findPubRolesByProvince(admdivDTO.getGuid(), year);
			String department = userDTO.getDivision();
			List<RoleDTO> depubroles = findPubRolesByDeID(department, province, year);
			List<RoleDTO> agpubroles = findPubRolesByAgID(
					userDTO.getUpagencyid(), province, year);
			List<RoleDTO> agpriroles = findPriRolesByAgID(
					userDTO.getUpagencyid(), province, year);

			roles.addAll(pubproroles);
			roles.addAll(depubroles);
			roles.addAll(agpubroles);
			roles.addAll(agpriroles);
		}
		userDTO.getUsertype().intValue();
		return roles;
	}

	@Override
	public boolean createRole(List<RoleDTO> roles) throws AppException {
		// A null or empty list returns true without any DAO call.
		if(roles==null||roles.size()==0){
			return true;
		}
		// The date is taken once, so every role in the batch gets the same create date. Unlike the
		// single createRole, no duplicate-name check is made.
		String createDate=StringUtil.getSysDBDate();
		for(RoleDTO roleDTO :roles){
			roleDTO.setYear(SecureUtil.getUserSelectYear());
			roleDTO.setProvince(SecureUtil.getUserSelectProvince());
			roleDTO.setCreatedate(createDate);
			if(roleDTO.getGuid()==null||"".equals(roleDTO.getGuid().trim())){
				roleDTO.setGuid(roleDTO.loadSysGuid());
			}
		}
		// One DAO call inserts the whole batch after every DTO has been stamped.
		iRoleDAO.createRole(roles);
		return true;
	}

	@Override
	public List findVisibleRoles(UserDTO userDTO) throws AppException {
		// Uses the user's own admdiv, province and year, not the session's. Usertype 1 with a
		// division collects admdiv public, division public and division private roles. Usertype 0
		// with an agency collects admdiv public, department public, agency public and agency
		// private roles. Any other case returns an empty list.
		List rtn = new ArrayList();
		
		if(userDTO.getUsertype().intValue()==1 && userDTO.getDivision()!=null){
			List pubproroles = this.findUserVisiblePubRolesByAdmdiv(userDTO.getAdmdiv(),userDTO.getYear()+"");
			List<RoleDTO> depubroles = findPubRolesByDeID(userDTO.getDivision(), userDTO.getProvince(), userDTO.getYear()+"");
			List<RoleDTO> depriroles = findPriRolesByDeID(userDTO.getDivision(), userDTO.getProvince(), userDTO.getYear()+"");
			rtn.addAll(pubproroles);
			rtn.addAll(depubroles);
			rtn.addAll(depriroles);			
		}else if(userDTO.getUsertype().intValue()==0 && userDTO.getAgency()!=null){
			List<RoleDTO> pubproroles = this.findUserVisiblePubRolesByAdmdiv(userDTO.getAdmdiv(),userDTO.getYear()+"");
			List<RoleDTO> depubroles = new ArrayList();
			
			CaUtil caUtil = CaUtil.getInstance();
			// The agency's dictionary entry supplies its "department" value. If the entry or that
			// value is missing, the department's public roles stay an empty list and the rest
			// still load.
			Map agencyDTO = caUtil.getDrByGuid(caUtil.getAgencyElementCode(), userDTO.getAgency());
			if(agencyDTO != null && agencyDTO.get("department") != null){
				depubroles = findPubRolesByDeID(agencyDTO.get("department").toString(), userDTO.getProvince(), userDTO.getYear()+"");
			}
			List<RoleDTO> agpubroles = findPubRolesByAgID(userDTO.getAgency(), userDTO.getProvince(), userDTO.getYear()+"");
			List<RoleDTO> agpriroles = findPriRolesByAgID(userDTO.getAgency(), userDTO.getProvince(), userDTO.getYear()+"");
			rtn.addAll(pubproroles);
			rtn.addAll(depubroles);
			rtn.addAll(agpubroles);
			rtn.addAll(agpriroles);	
		}
		return rtn;
	}

	@Override
	public List<RoleDTO> findPriRolesByAgID(String guid, String province,
			String year, String querySql) throws AppException {
		return iRoleDAO.findPriRolesByAgID(guid, province, year, querySql);
	}

	@Override
	public List<RoleDTO> findPriRolesByProvince(String province, String admiv,
			String year) throws AppException {

		return iRoleDAO.findPriRolesByProvince(province,year);
	}

	@Override
	public List<RoleDTO> findPubRolesByAgID(String guid, String province,
			String year, String querySql) throws AppException {

		return iRoleDAO.findPubRolesByAgID(guid, province, year, querySql);
	}

	/**
	查询区域用户可见的用户角色列表
	@param userDTO 登录用户
	@return 可见系统角色列表
	@throws AppException
	*/
	@Override
	public List findRegionUserVisibleRoles(UserDTO userDTO) throws AppException {
		List rtn = new ArrayList();
		// Province is passed as null, so the lookup goes by the user's admdiv and year. A result
		// that checkIsNull reports as empty returns an empty list before any filtering.
		List<RoleDTO> pubproroles = findPubRolesByProvince(null,userDTO.getAdmdiv(),userDTO.getYear()+"");
		if(DicUtil.checkIsNull(pubproroles))
			return rtn;
		Integer usertype = userDTO.getUsertype();
		// When checkIsNull reports admintype empty, 3 is used. 3 never equals the 2 tested below,
		// so that user takes the non-2 branches.
		Integer admintype = DicUtil.checkIsNull(userDTO.getAdmintype())?3:userDTO.getAdmintype().toInteger();
		// 按用户类型和管理员类型过滤角色
		if(usertype.intValue() == 1){
			if(admintype.intValue() == 2){
				for(Iterator<RoleDTO> it2 = pubproroles.iterator();it2.hasNext();){
					RoleDTO roleDTO = it2.next();
					// Roletype is compared through toString(), so a numeric 4 and the string "4"
					// both match.
					if(roleDTO.getRoletype().toString().equals("4"))
						it2.remove();
				}
			}else{
				for(Iterator<RoleDTO> it2 = pubproroles.iterator();it2.hasNext();){
					RoleDTO roleDTO = it2.next();
					if(!roleDTO.getRoletype().toString().equals("1")&&!roleDTO.getRoletype().toString().equals("2"))
						it2.remove();
				}
			}

		}else if(usertype.intValue() == 2){
			if(admintype.intValue() == 2){
				for(Iterator<RoleDTO> it2 = pubproroles.iterator();it2.hasNext();){
					RoleDTO roleDTO = it2.next();
					if(!roleDTO.getRoletype().toString().equals("2")&&!roleDTO.getRoletype().toString().equals("3"))
						it2.remove();
				}
			}	
		}
		rtn.addAll(pubproroles);
		return rtn;
	}
	/**
	 查询可见的公共角色
	 @param admdiv 所属行政区划GUID
	 @param year 角色年度
	 @param querySql 过滤sql
	 @return 可见公共角色
	 @throws AppException
	*/
	@Override
	public List<RoleDTO> findVisiblePubRolesByAdmdiv(String admdiv, String year,
			String querySql) throws AppException {
		return iRoleDAO.findVisiblePubRolesByAdmdiv(admdiv, year, querySql);
	}

	@Override
	public List<RoleDTO> findAgencyRolesByAdmdiv(String admdiv,String province, String year,
			String querySql) throws AppException {
		return iRoleDAO.findAgencyRolesByAdmdiv(admdiv, province, year, querySql);
	}

	/**
	查询用户可见的角色
	@param userDTO 当前用户
	@param querySql 过滤条件
	@return 角色列表
	 */
	@Override
	public List findVisibleRoles(UserDTO userDTO, String querySql) throws AppException {
		List rtn = new ArrayList();
		
		// Applies the same usertype and admintype filter as findRegionUserVisibleRoles. The source
		// here is the querySql-filtered public roles of the admdiv, and no early return is made
		// for an empty result.
		List<RoleDTO> pubproroles = this.findVisiblePubRolesByAdmdiv(userDTO.getAdmdiv(), userDTO.getYear()+"", querySql);
		Integer usertype = userDTO.getUsertype();
		Integer admintype = DicUtil.checkIsNull(userDTO.getAdmintype())?3:userDTO.getAdmintype().toInteger();
		// 按用户类型和管理员类型过滤角色
		if(usertype.intValue() == 1){
			if(admintype.intValue() == 2){
				for(Iterator<RoleDTO> it2 = pubproroles.iterator();it2.hasNext();){
					RoleDTO roleDTO = it2.next();
					if(roleDTO.getRoletype().toString().equals("4"))
						it2.remove();
				}
			}else{
				for(Iterator<RoleDTO> it2 = pubproroles.iterator();it2.hasNext();){
					RoleDTO roleDTO = it2.next();
					if(!roleDTO.getRoletype().toString().equals("1")&&!roleDTO.getRoletype().toString().equals("2"))
						it2.remove();
				}
			}

		}else if(usertype.intValue() == 2){
			if(admintype.intValue() == 2){
				for(Iterator<RoleDTO> it2 = pubproroles.iterator();it2.hasNext();){
					RoleDTO roleDTO = it2.next();
					if(!roleDTO.getRoletype().toString().equals("2")&&!roleDTO.getRoletype().toString().equals("3"))
						it2.remove();
				}
			}	
		}
		rtn.addAll(pubproroles);
		return rtn;

	}
	@Override
	@SuppressWarnings({"rawtypes" })
	public List<String> findLeafMenusFromRole(String roleGuid,
			String parentMenuGuid) throws AppException {

		// Reads MENUGUID from each row as in findMenusFromRole, taking the leaf menus under
		// parentMenuGuid.
		List<RoleAndMenuDTO>list=iRoleDAO.findLeafMenusFromRole(roleGuid,parentMenuGuid);
		List<String> menuguids=new ArrayList<String>();
		for(Map m:list){
			menuguids.add((String)m.get("menuguid".toUpperCase()));
		}
		return menuguids;
	}
	@Override
	public List<RoleDTO> findVisibleRolesByUser(UserDTO userDTO)
			throws AppException {
		List<RoleDTO> dtos = null;
		// Usertype is unboxed to int here. Province and year come from the session, not from
		// userDTO. Usertype 2 queries department roles, passing the user's agency guid. Usertypes
		// -1, -2 and -3 share one admin query that receives the usertype itself. Any usertype not
		// listed returns null rather than an empty list.
		int usertype = userDTO.getUsertype();
		if(1 == usertype){
			dtos = iRoleDAO.findVisProRolesByUser(userDTO.getAdmdiv(), SecureUtil.getUserSelectProvince(),
					SecureUtil.getUserSelectYear()+"");
		}
		else if (usertype == 0){
			dtos = iRoleDAO.findVisAgeRolesByUser(userDTO.getAgency(), 
					userDTO.getAdmdiv(),SecureUtil.getUserSelectProvince(),SecureUtil.getUserSelectYear()+"");
		}
		else if (2 == usertype){
			dtos = iRoleDAO.findVisDepRolesByUser(userDTO.getAgency(), 
					userDTO.getAdmdiv(),SecureUtil.getUserSelectProvince(),SecureUtil.getUserSelectYear()+"");
		}
		else if (-1 == usertype || 
				-2 == usertype || 
				-3 == usertype ){
			dtos = iRoleDAO.findVisAdmRolesByUser(usertype,
					userDTO.getAdmdiv(),SecureUtil.getUserSelectProvince(),SecureUtil.getUserSelectYear()+"");
		}
		else if(3 == usertype){
			dtos = iRoleDAO.findVisBankRolesByUser(userDTO.getAgency(), 
					userDTO.getAdmdiv(),SecureUtil.getUserSelectProvince(),SecureUtil.getUserSelectYear()+"");
		}
		
		return dtos;
	}
	@Override
	public List<RoleDTO> findVisRolesByAgency(String agency, String admdiv,
			String province, String year) throws AppException {
		// Reuses the DAO query that findVisibleRolesByUser applies to usertype 2.
		return iRoleDAO.findVisDepRolesByUser(agency, admdiv, province, year);
	}
	@Override
	public List<RoleDTO> findVisProRolesByAdmdiv(String admdiv,
			String province, String year) throws AppException {
		// Same DAO query that findVisibleRolesByUser uses for usertype 1, but with the caller's
		// province and year.
		return iRoleDAO.findVisProRolesByUser(admdiv, province, year);
	}
	@Override
	public void setStatusOfRoles(List<String> roleguids, int status)
			throws AppException {
		iRoleDAO.setStatusOfRoles(roleguids, status);		
	}
	@Override
	public List<RoleDTO> findAllRolesByAdm(String admdiv, String wheresql)
			throws AppException {
		// Province and year are taken from the session selection. Only admdiv and wheresql come
		// from the caller.
		return iRoleDAO.findAllRolesByAdm(admdiv,wheresql,SecureUtil.getUserSelectProvince(),SecureUtil.getUserSelectYear()+"");
	}

	@Override
	public List<String> findRolesByUser(String userGuid) throws AppException {
		return iRoleDAO.getRolesByUser(userGuid);
	}
	@Override
	public List<String> findUsersByRole(String roleguid) throws AppException {
		return iRoleDAO.getUsersByRole(roleguid);
	}
	@Override
	public void deleteMenusOfRole(String roleguid) throws AppException {
		// Removes every menu link of the role but leaves its user links and status untouched,
		// unlike deleteRole.
		iRoleDAO.deleteMenus(roleguid);
	}
}
