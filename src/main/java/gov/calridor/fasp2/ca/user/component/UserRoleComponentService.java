/*
 * Serves the user-role assignment screens: it lists users or roles for a selected tree node and
 * saves the links between them. getUserDatas and getRoleDatas branch on a ufore mode and a pageid
 * code to choose a query filter. They flag rows already linked to the current role or user with
 * "checked" and "check", and return the rows as a RecordSet under "tabledata". The save methods
 * delete existing links first and then insert new UserAndRoleDTO rows, each with a fresh UUID.
 * getUserDatas and queryUserDatas switch the session's selected province through CaUtil while they
 * build lookup lists, and then restore the previous value through SecureUtil.
 */
package gov.calridor.fasp2.ca.user.component;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.role.dto.RoleDTO;
import gov.calridor.fasp2.ca.role.dto.UserAndRoleDTO;
import gov.calridor.fasp2.ca.role.service.IRoleService;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.framework.util.SQLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserRoleComponentService extends AbstractComponentService {
	
	private IUserService userService;
	private IRoleService roleService;

	/**
	 * Both services arrive through setters, so they stay null until the container calls them;
	 * every method below depends on them.
	 */
	public void setRoleService(IRoleService roleService) {
		this.roleService = roleService;
	}

	public void setUserService(IUserService userService) {
		this.userService = userService;
	}
	
	/**
	 * 
	 * desc: 获取用户信息
	 * cas.user.datas
	 * @param hm
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public Map getUserDatas(HashMap hm) throws AppException{
		CaUtil caUtil = CaUtil.getInstance();
		String lefttree = (String)hm.get("lefttree");
		// The free-form condition passes through SQLUtil.checkCondition and is then wrapped in
		// parentheses inside each user query.
		String sql = SQLUtil.checkCondition((String)(hm.get("sql")));
		Integer ufore = (Integer)hm.get("ufore");
		String role = (String)(hm.get("role"));
		Map config = new HashMap();
		List list = new ArrayList();
		// ufore 0 lists the users under a tree node for user maintenance, and ufore 1 lists the
		// users a role may see. Any other ufore, a pageid outside 0, 1, -1 and 3, or a null
		// lefttree in mode 0 leaves the list empty.
		if(ufore == 0){//用户维护
			int pageid = (Integer)hm.get("pageid");
			if (pageid == 0) { // 单位财务
				if(lefttree != null){
					// Single quotes in the node value are doubled before it goes inside a quoted
					// literal, so a'b becomes a''b.
					list = userService.queryUsersBySql("usertype=1 and division='"+lefttree.replace("'", "''")+"' and status=1 and (" + sql + ")");
				}
			}else if(1 == pageid){ //1 用款单位
				if(lefttree != null){
					list =userService
							.queryUsersBySql(" agency='" + lefttree.replace("'", "''") + "' and status=1 and (" + sql + ")");
				}
			}else if(-1 == pageid){ // -1 管理功能
				if(lefttree != null){
					list = userService
							.queryUsersBySql(" usertype in (-1,-2,-3) and admdiv='" + lefttree.replace("'", "''") + "' and status=1 and (" + sql + ")");
				}
			}else if(3 == pageid){ //3 银行
				// The bank page uses the same agency filter as the pageid 1 branch.
				if(lefttree != null){
					list = userService
							.queryUsersBySql(" agency='" + lefttree.replace("'", "''") + "' and status=1 and (" + sql + ")");
				}
			}
		}else if (1 == ufore) {
			int pageid = (Integer)hm.get("pageid");
			RoleDTO roleDTO = roleService.getRole(role);
			// The role's admdiv is the starting point for the province list built below.
			String admdiv = roleDTO.getAdmdiv();
			// 省级
			List<DicRangeDTO> provinces=new ArrayList<DicRangeDTO>();
			DicRangeDTO dicRangeDTO = caUtil.getDrByGuid(caUtil.getProvinceElementCode(), admdiv);
			String isleaf = dicRangeDTO.getIsleaf();
			// A leaf division is its own only province. Otherwise the children of admdiv are
			// taken, filtered to those whose finadmlevel equals the role's level unless that level
			// is null or "0". For example, level "2" keeps only children whose finadmlevel is "2".
			if(isleaf != null && "1".equals(isleaf.trim())){
				provinces.add(dicRangeDTO);
			}else{
				String level = roleDTO.getRolelevel();
				List<DicRangeDTO> aList = caUtil.getSubDrByGuid(caUtil.getProvinceElementCode(), admdiv);
				if(level != null && !"0".equals(level.trim())){  
					for (int i = 0;i < aList.size();i++) {
						DicRangeDTO dto = aList.get(i);				
						if(level.equals(dto.get("finadmlevel"))){
							provinces.add(dto);
						}	
					}
				}else{
					// This keeps the list returned by getSubDrByGuid itself rather than a copy.
					provinces= aList;
				}	
			}			
			config.put("qadmdiv", CaUtil.listToMapper(provinces));
			
			// The first province becomes the working one; an empty list makes get(0) throw
			// IndexOutOfBoundsException.
			DicRangeDTO provice=provinces.get(0);
			// 保存下session线程当前的用户所选择的省级
			String oldProvince = SecureUtil.getUserSelectProvince();
			// The session province is switched to this province's code while the upagency lists
			// are read, and the old value is put back afterwards.
			caUtil.setDBViewCondition(provice.getCode());
			if(pageid == 0|| -1 == pageid){ //用户自己
				if(pageid == 0){//用户权限
					// pageid 0 offers both the children and the ancestors of the province, while
					// pageid -1 offers only its ancestors.
					List<DicRangeDTO> dicRangeDTOs= caUtil.getSubDrByGuid(caUtil.getProvinceElementCode(), provice.getGuid());
					List<DicRangeDTO> dicRangeDTOs2= caUtil.getSuperDrByGuid(caUtil.getProvinceElementCode(), provice.getGuid());
					dicRangeDTOs.addAll(dicRangeDTOs2);
					config.put("upagency", CaUtil.listToMapper(dicRangeDTOs));
				}else{//管理功能
					config.put("upagency", CaUtil.listToMapper(caUtil.getSuperDrByGuid(caUtil.getProvinceElementCode(), provice.getGuid())));
				}
			}else if(1 == pageid){
				config.put("upagency", CaUtil.listToMapper(caUtil.getDrByWhere(caUtil.getAgencyElementCode(), " province='" + provice.getCode() + "' ")));
			}else if(3 == pageid){
				config.put("upagency",  //银行
						CaUtil.listToMapper(caUtil.getDrByWhere(caUtil.getBankElementCode(), " province='" + provice.getCode() + "' ")));
			}
			
			
			// 还原session线程中用户所选择的省级
			SecureUtil.setUserProvince(oldProvince);
			// The user query runs after the session province has been restored. The condition is
			// passed as it is when checkIsNull accepts it, and otherwise it is wrapped in
			// parentheses.
			list = userService.findVisibleUsersByRole(roleDTO,provice.getGuid(),CaUtil.checkIsNull(sql) ? sql : "(" + sql + ")");
			if(list == null){
				return null;
			}
			// serols holds the guids of users already linked to the role; each matching row gets
			// "checked" and "check" set to 1.
			List<String> serols = roleService.findUsersByRole(role);
			for (int i = 0; i < list.size(); i++) {
				UserDTO rDto = (UserDTO) list.get(i);
				if(serols.contains(rDto.getGuid())){
					rDto.put("checked", 1);	
					rDto.put("check", 1);	
				}					
			}
			config.put("serols", serols);
		}		
		RecordSet rs = new RecordSet();
		rs.setCycleCol(true);
		rs.addAll(list);
		config.put("tabledata", rs);
		return config;
	}
	
	/**
	 * 
	 * desc: 获取角色信息
	 * cas.roles.datas
	 * @param hm
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public Map getRoleDatas(HashMap hm) throws AppException{
		CaUtil caUtil = CaUtil.getInstance();
		String lefttree = (String)hm.get("lefttree");
		String sql = (String)(hm.get("sql"));
		String user = (String)(hm.get("user"));
		Integer ufore = (Integer)hm.get("ufore");
		Map config = new HashMap();
		List list = new ArrayList();
		// The session's selected province code is resolved to a dictionary entry, and that entry's
		// guid (fiscal) scopes most role queries below. This lookup runs in every mode, including
		// ufore 0.
		String procode = SecureUtil.getUserSelectProvince();
		DicRangeDTO provincedDto = caUtil.getDrByCode(caUtil.getProvinceElementCode(), procode, null); // 省级dto
		String fiscal = provincedDto.getGuid();
		
		if(ufore == 0){ //用户维护
			// ufore 0 lists the roles visible to this user and flags the ones already linked to
			// the user, the same way getUserDatas flags users.
			UserDTO userDTO = userService.findUserByGuid(user);	
			list = roleService.findVisibleRolesByUser(userDTO);
			if(list == null){
				return null;
			}	
			List<String> serols = roleService.findRolesByUser(user);
			for (int i = 0; i < list.size(); i++) {
				RoleDTO rDto = (RoleDTO) list.get(i);
				if(serols.contains(rDto.getGuid())){
					rDto.put("checked", 1);	
					rDto.put("check", 1);	
				}					
			}
			config.put("serols", serols);
		}else if (1 == ufore) {//角色用户
			// 单位财务
			int pageid = (Integer)hm.get("pageid");
			if(pageid == 0){
				// pageid 0 uses lefttree itself as the administrative division, while pageids 1
				// and 3 use fiscal.
				list = roleService.findAllRolesByAdm(lefttree, " status=1 and roletype=1 ");
			}else if(1 == pageid){   //用款单位
				//区
				if("1".equals(lefttree.trim())){
					list = roleService.findAllRolesByAdm(fiscal, " status=1 and roletype=3 and ( agency is null or agency='' ) ");
				}else if("2".equals(lefttree.trim())){//区
					list = roleService.findAllRolesByAdm(fiscal, " status=1 and roletype=2 and ( agency is null or agency='' ) ");
				}else{
					list = roleService.findAllRolesByAdm(fiscal, " status=1 and agency='" + lefttree.replace("'", "''") + "' ");
				}
				
			}else if(-1 == pageid){//管理功能
				list = roleService.findAllRolesByAdm(lefttree, " status=1 and roletype in(-1,-2,-3) ");				
			}else if(3 == pageid){ //银行
				// On the bank page, only "1" is a category node, selecting roletype 4 roles with
				// no agency.
				if("1".equals(lefttree.trim())){//区
					list = roleService.findAllRolesByAdm(fiscal, " status=1 and roletype=4 and ( agency is null or agency='' ) ");
				}else{
					list = roleService.findAllRolesByAdm(fiscal, " status=1 and agency='" + lefttree.replace("'", "''") + "' ");
				}
				
			}
		}else if(2 == ufore){//嵌入view
			int pageid = (Integer)hm.get("pageid");
			// ufore 2 lists roletypes 1 to 4 for pageid 0, and roletypes -1 to -3 for every other
			// pageid.
			if(pageid == 0){//用户权限
				list = roleService.findAllRolesByAdm(fiscal," roletype in (1,2,3,4) and status=1 ");
			}else { //管理功能
				list = roleService.findAllRolesByAdm(fiscal," roletype in (-1,-2,-3) and status=1 ");
			}
		}
		RecordSet rs = new RecordSet();
		rs.setCycleCol(true);
		rs.addAll(list);
		config.put("tabledata", rs);
		return config;
	}
	
	/**
	 * 保存用户与角色的关系
	 */
	@SuppressWarnings("unchecked")
	public boolean saveUserRole(HashMap hm)throws AppException {
		// Replaces all role links of one user: the existing links are deleted before any insert.
		// Each entry in "data" is a map whose "guid" key is a role guid, and an empty list leaves
		// the user with no roles.
		String user = (String)hm.get("user");
		List datasMap = (List) hm.get("data");
		// 删除用户所选的角色
		userService.deleteRolesByUser(user);
		List<UserAndRoleDTO> userRoles = new ArrayList<UserAndRoleDTO>();
		for (int i = 0; i < datasMap.size(); i++) {
			Map map = (Map) datasMap.get(i);
			UserAndRoleDTO userAndRoleDTO = new UserAndRoleDTO();
			userAndRoleDTO.setRoleguid((String) map.get("guid"));
			userAndRoleDTO.setUserguid(user);
			// Every link row gets its own new UUID as its primary guid.
			userAndRoleDTO.setGuid(StringUtil.createUUID());
			userRoles.add(userAndRoleDTO);
		}
		return roleService.addUsers(userRoles);
	}
	
	/**保存角色与用户的关系
	 * 
	 */
	@SuppressWarnings("unchecked")
	public boolean saveRoleUser(HashMap hm)throws AppException {
		// The role's current links are removed for the users in "users". "data" then holds plain
		// user guid strings, unlike saveUserRole, where each entry is a map.
		String role = (String)hm.get("role");
		List userGuids = (List) hm.get("data");
		List userList = (List) hm.get("users");
		// 删除角色拥有的用户
		userService.deleteUsersOfRole(role, userList);
		List<UserAndRoleDTO> userRoles = new ArrayList<UserAndRoleDTO>();
		for (int i = 0; i < userGuids.size(); i++) {
			UserAndRoleDTO userAndRoleDTO = new UserAndRoleDTO();
			userAndRoleDTO.setRoleguid(role);
			userAndRoleDTO.setUserguid((String) userGuids.get(i));
			userAndRoleDTO.setGuid(StringUtil.createUUID());
			userRoles.add(userAndRoleDTO);
		}
		return roleService.addUsers(userRoles);
	}
	
	/**
	 * 翻页查询用户
	 * @param hm
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public Map queryUserDatas(HashMap hm) throws AppException{
		CaUtil caUtil = CaUtil.getInstance();
		String sql = SQLUtil.checkCondition((String)(hm.get("sql")));
		Integer ufore = (Integer)hm.get("ufore");
		String role = (String)(hm.get("role"));
		
		Map config = new HashMap();
		String admdiv =(String) hm.get("admdiv");
		// A missing pageid throws a NullPointerException on unboxing, before the session province
		// is changed.
		int pageid = (Integer)hm.get("pageid");
		// 保存下session线程当前的用户所选择的省级
		String oldProvince = SecureUtil.getUserSelectProvince();
		// The province comes from the request's admdiv rather than from the role, and null is
		// passed as the province guid to findVisibleUsersByRole.
		DicRangeDTO dicRangeDTO = caUtil.getDrByGuid(caUtil.getProvinceElementCode(), admdiv);
		caUtil.setDBViewCondition(dicRangeDTO.getCode());
		RoleDTO roleDTO = roleService.getRole(role);
		List<UserDTO> list = userService.findVisibleUsersByRole(roleDTO,null,CaUtil.checkIsNull(sql) ? sql : "(" + sql + ")");
		if(list == null){
			// The session province is restored before this early return as well, so it is never
			// left switched when there are no rows.
			SecureUtil.setUserProvince(oldProvince);
			return null;
		}
		List<String> serols = roleService.findUsersByRole(role);
		for (int i = 0; i < list.size(); i++) {
			UserDTO rDto = list.get(i);
			if(serols.contains(rDto.getGuid())){
				rDto.put("checked", 1);	
				rDto.put("check", 1);	
			}					
		}
		// The ancestor list is the default. pageid 0 and -1 compute the same list again, pageid 1
		// replaces it with the agencies of the province, and any other pageid keeps the ancestors.
		config.put("upagency", CaUtil.listToMapper(caUtil.getSuperDrByGuid(caUtil.getProvinceElementCode(), admdiv)));
		if(pageid == 0|| -1 == pageid){ //用户自己
			config.put("upagency", CaUtil.listToMapper(caUtil.getSuperDrByGuid(caUtil.getProvinceElementCode(), admdiv)));
		}else if(1 == pageid){ //用款单位
			config.put("upagency", CaUtil.listToMapper(caUtil.getDrByWhere(caUtil.getAgencyElementCode(), " province='" + dicRangeDTO.getCode() + "' ")));		
		}
		// 还原session线程中用户所选择的省级
		SecureUtil.setUserProvince(oldProvince);
		
		config.put("serols", serols);
		RecordSet rs = new RecordSet();
		rs.setCycleCol(true);
		rs.addAll(list);
		config.put("tabledata", rs);
		return config;
	}

}
