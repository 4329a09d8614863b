/*
 * Handles the role-maintenance page actions by calling the injected role service. findRoleDatas
 * chooses a role query from pageid and lefttree and returns the rows as a RecordSet under
 * tabledata. saveRoleMap creates the added roles and copies only the changed columns onto the
 * stored ones. Enable, disable and delete set role status to 1, 2 and 3, and most queries here
 * exclude status 3. deleteRoles does not check for assigned users. bfDeleteRoles makes that check
 * and reports the first role that has users.
 */
package gov.calridor.fasp2.ca.role.component;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.menu.service.IMenuService;
import gov.calridor.fasp2.ca.role.dto.RoleDTO;
import gov.calridor.fasp2.ca.role.service.IRoleService;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleComponentService extends AbstractComponentService {
	private IRoleService roleService = null;
	
	private IUserService userService = null;
	
	private IMenuService menuService = null;
	/**
	 * 设置RoleService，注入角色服务接口
	 * 
	 * @param roleService
	 *            role service object
	 */ 
	public void setRoleService(IRoleService roleService) {
		this.roleService = roleService;
	}

	/**
	 * 设置UserService，注入用户服务接口
	 * 
	 * @param userService
	 *            user service object
	 */
	public void setUserService(IUserService userService) {
		this.userService = userService;
	}

	public void setMenuService(IMenuService menuService) {
		this.menuService = menuService;
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so a value fits inside a '...' literal. For example, a'b
		// becomes a''b. Null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	public Map findRoleDatas(HashMap hm) throws AppException {
		CaUtil caUtil=CaUtil.getInstance();
		Map config=new HashMap();
		// pageid must be present as an Integer.
		int pageid=(Integer)hm.get("pageid");
		String lefttree=(String)hm.get("lefttree");
	    List list=new ArrayList();
		// pageid 0 selects type-1 roles of the division named by lefttree.
		if(pageid==0){//省直·单位维护
			list=roleService.queryRolesBySql(" roletype=1 and admdiv='"+escapeSql(lefttree)+"' and status <>3 ");
		}else if(pageid==1){//业务角色维护
			String code = SecureUtil.getUserSelectProvince();
			DicRangeDTO provincedDto=caUtil.getDrByCode(caUtil.getProvinceElementCode(),code,null);
			String fiscal=provincedDto.getGuid();
			// lefttree "1" selects type-3 and "2" selects type-2 roles of the province that belong
			// to no agency. Any other value is taken as an agency.
			if("1".equals(lefttree.trim())){
			    list=roleService.queryRolesBySql(" roletype=3 and admdiv='"+fiscal+"' and ( agency is null or agency='') and status <>3 ");
			}else if("2".equals(lefttree.trim())){
				list=roleService.queryRolesBySql(" roletype=2 and admdiv='"+fiscal+"' and ( agency is null or agency='') and status <>3 ");
			}else{
		        list=roleService.queryRolesBySql(" roletype=2 and agency='"+escapeSql(lefttree)+"'  and status <>3 ");
			}
		}else if(pageid==-1){//平台运维
			// pageid -1 selects roles of types -1, -2 and -3 in the division named by lefttree.
			list=roleService.queryRolesBySql(" roletype in (-1,-2,-3) and admdiv='"+escapeSql(lefttree)+"' and status <>3 ");
		}else if(pageid==3){//银行域角色维护
			String code = SecureUtil.getUserSelectProvince();
			DicRangeDTO provincedDto=caUtil.getDrByCode(caUtil.getProvinceElementCode(),code,null);
			String fiscal=provincedDto.getGuid();
			if("1".equals(lefttree.trim())){
				// This branch keeps only status 1, unlike the others, which exclude status 3.
				list=roleService.findAllRolesByAdm(fiscal," status=1 and roletype=4 and ( agency is null or agency='' ) ");						
			}else{
		        list=roleService.queryRolesBySql(" roletype=4 and agency='"+escapeSql(lefttree)+"'  and status <>3 ");
			}
		}		
		// An unrecognised pageid leaves the list empty, giving an empty table.
		config.put("tabledata", new RecordSet(list));
		return config;
	}
	
	public boolean saveRoleMap(HashMap mapp) throws AppException{
	    // Both adddata and editdata must be present lists, even if empty.
	    List adddata=(List) mapp.get("adddata");
	    List editdata=(List) mapp.get("editdata");
	    if(adddata.size()==0){

	    }else{
	     List<RoleDTO> dtolist=new ArrayList<RoleDTO>();
	     for(int i=0;i<adddata.size();i++){
          Map<String,Object>  dtomap=(Map<String, Object>) adddata.get(i);
          RoleDTO roleDTO=new RoleDTO();
          // All submitted fields are copied into the DTO, then rolenature is forced to 0.
          roleDTO.putAll(dtomap);
          roleDTO.setRolenature(0);
  	      dtolist.add(roleDTO);
	       }
        // All new roles are created in one batch call.
        this.roleService.createRole(dtolist);
	    }
	    if(editdata.size()==0){

	    }else{
	    	for(int i=0;i<editdata.size();i++){
	    		Map<String,Object>  editmap=(Map<String, Object>) editdata.get(i);
	    		// Each edit entry holds the changed column names in cols and the full row in
	    		// nowData. The stored role is loaded by guid, only the listed columns are
	    		// overwritten, and cols goes to editRole.
	    		List<String> cols=(List<String>) editmap.get("cols");
	    		Map<String,Object>  dtomap=(Map<String, Object>) editmap.get("nowData");
	    		RoleDTO roleDTO=this.roleService.getRole((String) dtomap.get("guid")) ;
	    		for(String str:cols){
	    			roleDTO.put(str, dtomap.get(str));
	    		}
	    		this.roleService.editRole(cols, roleDTO);
	    	}
	    }
	    return true;
	}
	

	public boolean enabledRoles(HashMap mapp) throws AppException{
		List data=(List)mapp.get("data");
		// Status 1 enables the listed roles.
		this.roleService.setStatusOfRoles(data, 1);
		return true;
	}

	public boolean disabledRoles(HashMap mapp) throws AppException{
		List<String> data=(List<String>)mapp.get("data");
		// Status 2 disables them.
		this.roleService.setStatusOfRoles(data, 2);
		return true;
	}

    public Map bfDeleteRoles(HashMap hm) throws AppException{
    	Map config=new HashMap();
    	List roleList=(List)hm.get("data");
    	// Stops at the first role that has users, so only that name is reported. An empty map
    	// means none of the roles have users.
    	for(int i=0;i<roleList.size();i++){
    		String guid=(String) roleList.get(i);
    		List list=roleService.findUsersByRole(guid);
    		if(list!=null && list.size()>0){
    			RoleDTO roleDTO=this.roleService.getRole(guid);
    			config.put("error", "名称为"+roleDTO.getName()+"的角色已分配用户，不能删除！");
    			break;
    		}
    	}
    	return config;
    	
    }
	public boolean deleteRoles(HashMap hm) throws AppException{
		Map config=new HashMap();
		List roleList=(List)hm.get("data");
	    // Status 3 is set first, and then each role's menu links are removed one role at a time.
	    this.roleService.setStatusOfRoles(roleList, 3);
		for(int i=0;i<roleList.size();i++){
			this.roleService.deleteMenusOfRole((String)roleList.get(i));
		}
		return true;
	}
}
