/*
 * Answers user, role, menu and data-right queries for client screens. Each query takes a parameter
 * map and delegates to BPO collaborators that are injected through the setters below. Role queries
 * go from a user's data-right records to role DTOs, which a VoucherUtil bean renders as a tree.
 * Menu queries flatten parent and leaf menus into sorted maps or a JSON array, and the data-right
 * query picks a single rule id by precedence. The BPO fields used by a query must be set before
 * that query runs, since the methods dereference them directly.
 */
package gov.calridor.fasp.client.ca.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.data.DataRightSubDTO;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.func.IFuncRightBPO;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.role.IRoleBPO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.bo.VoucherUtil;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleSortService;
import gov.calridor.framework.util.DTOUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckRightCmpService extends AbstractComponentService {
	private IUserBPO userBPO;
	private IRoleBPO roleBPO;
	private IScopeRuleSortService scopeRuleSortService;
	private IScopeRuleCfgService scopeRuleCfgService;
	private IFuncRightBPO funcRightBPO;
	private IMenuBPO menuBPO;
	private IDataRightBPO dataRightBPO;

	/**
	 * Gives one role map per data-right record of the user. That role is looked up by the record's
	 * roleid, so a user with two records for the same role lists it twice. The "userid" value must
	 * be present and numeric, or toString or parseInt throws.
	 */
	public Object findRoleByUser(HashMap paramMap) throws AppException,
			IOException {
		String userid = paramMap.get("userid").toString();
		List userRoler = new ArrayList();
		if (userid != null) {
			List dataRights = dataRightBPO.findAllByUser(Integer
					.parseInt(userid));
			Iterator iterator = dataRights.iterator();
			while (iterator.hasNext()) {
				DataRightDTO dataRightDTO = (DataRightDTO) iterator.next();
				RoleDTO roledto = roleBPO.find(dataRightDTO.getRoleid());
				Map rolemap = DTOUtil.Object2HashMap(roledto);
				userRoler.add(rolemap);
			}
		}
		// The tree renderer is fetched from ServiceFactory on each call rather than injected,
		// keyed by roleid and labelled by name.
		VoucherUtil voucherUtil = (VoucherUtil) ServiceFactory
				.getBean("client.VoucherUtil");
		return voucherUtil.getElementMzTreeView(userRoler,
				"roleid", "name", null, null, null, false, null);

	}

	/**
	 * Returns the user's leaf menus as id, name and code maps, where each name is prefixed with
	 * its parent menu's name. Non-leaf menus only supply those parent names.
	 */
	public Object findFuncMenuByUser(HashMap paramMap) throws AppException {
		String userid = paramMap.get("userid").toString();
		if (userid != null) {
			
			List menuList = menuBPO.findFuncMenuByUser(userid);
			MenuDTO menudto = null;
			Map usMap = new HashMap();
			Map leafUs = null;
			List rs = new ArrayList(menuList.size());
			// Walks backward so that removing an entry does not shift entries still to be visited.
			// Each non-leaf menu is stored as menu id string to name and removed, leaving leaves
			// for the next loop.
			for (int i = menuList.size(); i > 0; i--) {
				MenuDTO tempdto = (MenuDTO) menuList.get(i - 1);
				if (tempdto.getIsleaf().intValue() != 1) {
					usMap.put(String.valueOf(tempdto.getMenuid()), tempdto
							.getName());
					menuList.remove(tempdto);
				}
			}
			for (int j = 0; j < menuList.size(); j++) {
				menudto = (MenuDTO) menuList.get(j);
				leafUs = new HashMap();
				String parentName = "";
				if (menudto.getIsleaf().intValue() == 1) {
					parentName = (String) usMap.get(String.valueOf(menudto
							.getParentid()));
					leafUs.put("id", menudto.getMenuid());
					// A parent missing from the non-leaf set falls back to its id. For example,
					// parent 12 with leaf "Budget" gives "12-/Budget", while a known parent
					// "Reports" gives "Reports/Budget".
					if (parentName == null || parentName.equals("")) {
						leafUs.put("name", menudto.getParentid() + "-"
								+ "/" + menudto.getName());
					} else {
						leafUs.put("name", parentName + "/"
								+ menudto.getName());
					}
					leafUs.put("code", menudto.getCode());
				}
				rs.add(leafUs);
			}
			// Orders the maps by the composed name using String.compareTo, so the order is
			// lexicographic and case-sensitive.
			Collections.sort(rs, new Comparator() {
				public int compare(Object o1, Object o2) {
					return ((String) ((Map) o1).get("name"))
							.compareTo((String) ((Map) o2).get("name"));
				}
			});
			return rs;
		}
		return null;
	}
	
	/**
	 * Unlike findFuncMenuByUser, keeps every returned menu, leaf or not, as a {id, name} object
	 * with id as a string. An empty lookup gives "[]".
	 */
	public Object findFuncMenuByUserid(HashMap paramMap) throws AppException,IOException, JSONException{
		JSONArray jsonArray = new JSONArray();
		String userid = paramMap.get("userid").toString();
		if (userid != null) {	
			MenuDTO menuDTO = new MenuDTO();
			List menuList = menuBPO.findFuncMenuByUser(userid);
			Iterator it = menuList.iterator();
			while(it.hasNext()){		
				menuDTO = (MenuDTO)it.next();
				JSONObject jsonObject = new JSONObject();		
				jsonObject.put("id", String.valueOf(menuDTO.getMenuid()));
				jsonObject.put("name", menuDTO.getName());		
				jsonArray.put(jsonObject);		
			}
		}
		return jsonArray.toString();
	}

	/**
	 * Maps each user to itemid, value and code and sorts by code, so every user needs a non-null
	 * code for the comparator.
	 */
	public List findAllUser() throws AppException {
		List userList = userBPO.findAll();
		UserDTO userdto = null;
		List rs = new ArrayList(userList.size());
		Map rsMap = null;
		for (int i = 0; i < userList.size(); i++) {
			userdto = (UserDTO) userList.get(i);
			rsMap = new HashMap();
			rsMap.put("itemid", userdto.getUserid());
			rsMap.put("value", userdto.getName());
			rsMap.put("code", userdto.getCode());
			rs.add(rsMap);
		}
		Collections.sort(rs, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((String) ((Map) o1).get("code"))
						.compareTo((String) ((Map) o2).get("code"));

			}
		});
		return rs;
	}
	/**
	 * Picks one rule id for a role, a user and an optional menu. Records are split into three
	 * groups by their allfunc and alluser flags, and the first record of the most specific
	 * non-empty group supplies ruleid. With no match, or no roleid, the JSON of an empty map is
	 * returned, and null only when paramMap is null.
	 */
	public Object findDatarightByparam(HashMap paramMap) throws AppException,
			IOException {
		DataRightSubDTO dataDto=null;
		if(paramMap!=null){
			HashMap  map= new HashMap();
			if(paramMap.get("roleid")!=null){
				// The user key is read as "useid" and must be present whenever roleid is, or
				// toString throws.
				String userid=paramMap.get("useid").toString();
				// An empty funcid means no menu was requested, which only the all-function groups
				// accept.
				String funcid="";
				if(paramMap.get("menuid")!=null){
					funcid=paramMap.get("menuid").toString();
				}
				List alldataRight=dataRightBPO.findSubByRole(Integer.parseInt(
						paramMap.get("roleid").toString()));
				List allUserDataRights=new ArrayList();
				List allFuncDataRights=new ArrayList();
				List allFuncAndAllUser=new ArrayList();
				Iterator dataIt=alldataRight.iterator();
				while(dataIt.hasNext()){
					dataDto=(DataRightSubDTO) dataIt.next();
					// Rules for all functions and all users apply with no menu, or when their
					// funcid matches the requested menu.
					if(dataDto.isAllfunc()&&dataDto.isAlluser()){
						if(funcid.equals("")){
							allFuncAndAllUser.add(dataDto);
						}else if(funcid.equals(String.valueOf(dataDto.getFuncid()))){
							allFuncAndAllUser.add(dataDto);
						}
					}
					if(dataDto.isAllfunc()&&!dataDto.isAlluser()){
						// Only the requester's own record is added, as in the all-user group: with no
						// menu, or when its funcid matches the requested menu.
						if(dataDto.getUserid().equals(Integer.parseInt(userid))){
							if(funcid.equals("")){
								allFuncDataRights.add(dataDto);
							}else if(funcid.equals(String.valueOf(dataDto.getFuncid()))){
								allFuncDataRights.add(dataDto);
							}
						}
					}
					// Function-specific rules need a requested menu whose id matches. This one
					// applies to every user, while the next also requires the user to match, and
					// both share one list, so record order decides which comes first.
					if(!dataDto.isAllfunc()&&dataDto.isAlluser()){
						 if(!funcid.equals("")&&funcid.equals(String.valueOf(dataDto.getFuncid()))){
							 allUserDataRights.add(dataDto);
						 }
					}
					if(!dataDto.isAllfunc()&&!dataDto.isAlluser()){
						if(!funcid.equals("")&&funcid.equals(String.valueOf(dataDto.getFuncid()))
								&&userid.equals(String.valueOf(dataDto.getUserid()))){
							allUserDataRights.add(dataDto);
						}
					}
				}

				// Precedence is function-specific rules, then all-function rules for this user,
				// then all-function rules for all users. For example, with an all/all rule 5 and
				// an all-user rule 9 for menu 30, menuid 30 gives 9 and no menuid gives 5.
				if(allUserDataRights !=null&&allUserDataRights.size()>0){
					DataRightSubDTO tempdto=(DataRightSubDTO) allUserDataRights.get(0);
					map.put("ruleid", tempdto.getRuleid());
				}else if(allFuncDataRights!=null&&allFuncDataRights.size()>0){
					DataRightSubDTO tempdto=(DataRightSubDTO) allFuncDataRights.get(0);
					map.put("ruleid", tempdto.getRuleid());
				}else if(allFuncAndAllUser!=null&&allFuncAndAllUser.size()>0){
					DataRightSubDTO tempdto=(DataRightSubDTO) allFuncAndAllUser.get(0);
					map.put("ruleid", tempdto.getRuleid());
				}
			}
			return JsonUtils.ObjectToJson(map);
		}
		return null;
	}

	/**
	 * Runs two data-right lookups for the "useid" user and discards their results, always
	 * returning null. Any effect comes from those calls alone.
	 */
	public Object findRoleAllRightByUser(HashMap paramMap) throws AppException {
		if (paramMap != null) {
			if (paramMap.get("useid") != null) {
				int userid = Integer.parseInt(paramMap.get("useid").toString());
				dataRightBPO.findAllByUser(userid);
				dataRightBPO.viewUserDataRightElementId(userid);
			}
		}
		return null;
	}

	/**
	 * Returns the BPO list for the role id string, or null when paramMap or its roleid entry is
	 * absent.
	 */
	public List findWfRightByRole(HashMap paramMap) throws AppException {
		List wfList = null;
		if (paramMap != null) {
			if (paramMap.get("roleid") != null) {
				String roleid = paramMap.get("roleid").toString();
				wfList = dataRightBPO.findWfRightByRole(roleid);

			}
		}
		return wfList;
	}

	public IUserBPO getUserBPO() {
		return userBPO;
	}

	public void setUserBPO(IUserBPO userBPO) {
		this.userBPO = userBPO;
	}

	public IRoleBPO getRoleBPO() {
		return roleBPO;
	}

	public void setRoleBPO(IRoleBPO roleBPO) {
		this.roleBPO = roleBPO;
	}

	public IScopeRuleSortService getScopeRuleSortService() {
		return scopeRuleSortService;
	}

	public void setScopeRuleSortService(
			IScopeRuleSortService scopeRuleSortService) {
		this.scopeRuleSortService = scopeRuleSortService;
	}

	public IScopeRuleCfgService getScopeRuleCfgService() {
		return scopeRuleCfgService;
	}

	public void setScopeRuleCfgService(
			IScopeRuleCfgService scopeRuleCfgService) {
		this.scopeRuleCfgService = scopeRuleCfgService;
	}

	public IFuncRightBPO getFuncRightBPO() {
		return funcRightBPO;
	}

	public void setFuncRightBPO(IFuncRightBPO funcRightBPO) {
		this.funcRightBPO = funcRightBPO;
	}

	public IMenuBPO getMenuBPO() {
		return menuBPO;
	}

	public void setMenuBPO(IMenuBPO menuBPO) {
		this.menuBPO = menuBPO;
	}

	public IDataRightBPO getDataRightBPO() {
		return dataRightBPO;
	}

	public void setDataRightBPO(IDataRightBPO dataRightBPO) {
		this.dataRightBPO = dataRightBPO;
	}

	/**
	 * Supplies no component data and returns null for every request.
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}

}
