/*
 * Serves the role-to-function rights screen: it builds menu tree data through IMenuBPO and reads
 * and writes a role's function rights through IFuncRightBPO, both set through setters.
 * getAllFuncList gives the tree for the current user together with the role's existing function
 * ids as a comma-separated string. getOldRoleright and getRoleRight return the same ids as a JSON
 * array. saveFuncRight compares the submitted ids with the stored rights, then deletes the rights
 * that were dropped and creates the ones that were added.
 */
package gov.calridor.fasp.client.ca.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.func.FuncRightDTO;
import gov.calridor.fasp.ca.func.IFuncRightBPO;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.cmpservice.VoucherUtil;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuncRightCmpService extends AbstractComponentService {
	private IMenuBPO menuBPO;
	private IFuncRightBPO funcRightBPO;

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

	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	public Map getLeftTreeJson(HashMap paramMap) throws AppException {
		try {
			// SQL condition text: leaves out negative menu ids, entries named "-", and rows with a
			// null code or name, and sorts by menuorder.
			String condition = "  menuid>=0 and name != '-' and  " +
					"code is not null and name is not null order by menuorder ";
			List menuList = menuBPO.findMenuOfConditiom(condition);
			VoucherUtil voucherUtil = (VoucherUtil) ServiceFactory
					.getBean("VoucherUtilCmp");
			return voucherUtil
					.getElementMzTreeViewMap(menuList, "menuid", "name", null,
							"parentid", "isleaf", false,null);
		} catch (IOException e) {
			throw new AppException("0", "生成菜单树出错" + e.getMessage());
		}
	}

	/**
	 * 生成左边功能数列表json
	 * 
	 * @param paramMap
	 * @return
	 * @throws AppException
	 */
	public Map getAllFuncList(HashMap paramMap) throws AppException {
		try {
			// Menus are fetched by the current user's code.
			UserDTO currentUser = SecureUtil.getCurrentUser();
			List menuList = this.menuBPO
					.findMenuForRightByUserOfBs(currentUser.getCode());
			List list = new ArrayList();
			for (int i = 0; i < menuList.size(); i++) {
				MenuDTO menuDTO = (MenuDTO) menuList.get(i);
				// Menus whose appsystem is 0 or 4 are left out of the tree.
				if ((menuDTO.getAppsystem() == 0)
						|| (menuDTO.getAppsystem() == 4))
					continue;
				list.add(menuDTO);
			}
			List menutreeList = MenuUtils.setMenuTreeList(list);
			List menutreedataList = new ArrayList();
			for (int i = 0; i < menutreeList.size(); i++) {
				MenuDTO temMenuDTO = (MenuDTO) menutreeList.get(i);
				Map treemap = new HashMap();
				treemap.put("superitemid", temMenuDTO.getParentid());
				// Every node is sent with isleaf "0"; menuid, name and code become strings, while
				// parentid keeps its own type.
				treemap.put("isleaf", "0");
				treemap.put("itemid", temMenuDTO.getMenuid() + "");
				treemap.put("name", temMenuDTO.getName() + "");
				treemap.put("code", temMenuDTO.getCode() + "");
				menutreedataList.add(treemap);
			}

			String oldRights = null;
			// Without a roleid, "oldvalue" stays null.
			if ((paramMap == null) || (paramMap.get("roleid") == null)) {
			}else{
			     oldRights = getRoleFunt(paramMap.get("roleid").toString());
			}
			
			Map retrunMap = new HashMap();
			retrunMap.put("treeList", menutreedataList);
			retrunMap.put("oldvalue", oldRights);
			return retrunMap;
		} catch (Exception e) {
			throw new AppException("0", "生成菜单树出错" + e.getMessage());
		}
		}

	/**
	 * roleid must parse as an int; rights 12 and 30 give "12,30", and a role with no rights gives
	 * null.
	 */
	private String getRoleFunt(String roleid) throws NumberFormatException,
			AppException {
		if (roleid != null) {
			FuncRightDTO funcRtDTO = new FuncRightDTO();
			List rightList = this.funcRightBPO.findAllByRole(Integer
					.parseInt(roleid));
			StringBuffer tempsb = new StringBuffer("");
			Integer disflag = new Integer(1);

			for (Iterator it = rightList.iterator(); it.hasNext();) {
				funcRtDTO = (FuncRightDTO) it.next();
				tempsb.append(funcRtDTO.getFuncid().toString());
				tempsb.append(",");

			}
			String funrcts = null;
			if (!tempsb.toString().equals("")) {
				tempsb.delete(tempsb.lastIndexOf(","), tempsb.length());
				funrcts = tempsb.toString();
			}
			return funrcts;
		}
		return null;
	}

	/**
	 * 获取角色的权限编号信息
	 * @param paramMap
	 * @return
	 * @throws AppException
	 * @throws JSONException
	 */
	public String getOldRoleright(HashMap paramMap) throws AppException,
			JSONException {
		if ((paramMap == null) || (paramMap.get("roleid") == null))
			return null;
		return getRoleRight(paramMap.get("roleid").toString());
	}

	/**
	 * 获取角色的权限编号信息
	 * @param roleid
	 * @return
	 * @throws AppException
	 * @throws JSONException
	 */
	public String getRoleRight(String roleid) throws AppException,
			JSONException {
		// Rights 12 and 30 give [{"id":"12"},{"id":"30"}]; a null roleid or a role with no rights
		// gives "[]".
		JSONArray jsonArray = new JSONArray();
		if (roleid != null) {
			FuncRightDTO funcRtDTO = new FuncRightDTO();
			List rightList = this.funcRightBPO.findAllByRole(Integer
					.parseInt(roleid));
			for (Iterator it = rightList.iterator(); it.hasNext();) {
				funcRtDTO = (FuncRightDTO) it.next();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", funcRtDTO.getFuncid().toString());
				jsonArray.put(jsonObject);
			}
		}
		return jsonArray.toString();
	}

	/**
	 * 保存数据
	 * 
	 * @param saveList
	 * @param operate
	 * @return
	 * @throws AppException
	 */
	public Object saveDatas(List saveList, String operate) throws AppException {
		// Only "modify" updates; any other value, null included, creates.
		if ("modify".equals(operate)) {
			return this.funcRightBPO.updates(saveList);
		} else {
			return this.funcRightBPO.creates(saveList);
		}
	}
	/**
	 * 保存选取的权限
	 * @param roleid
	 * @param functions
	 * @return
	 * @throws AppException
	 */
	public String saveFuncRight(Integer roleid,String functions) throws AppException {
		// functions must not be null. For example, stored rights 5 and 7 with "7,9" submitted: 5
		// is deleted, 9 is created and 7 is kept.
		String flag = null;
		String[] funclist = functions.split(",");
        //设置map
		Map map = new HashMap();
		for(int i = 0, c = funclist.length; i < c; i ++){
			String funcid = funclist[i];
			if(funcid == null||funcid.equals("")){
				continue;
			}
			// true marks a requested id not yet stored; a duplicate id collapses into one key.
			map.put(funcid, true);
		}
		List oldlist = this.funcRightBPO.findAllByRole(roleid);
		int oldsize = oldlist.size();
		List dellist = new ArrayList();
		List newlist = new ArrayList();
		// A string made only of commas splits to zero pieces and changes nothing, while "" gives
		// one empty piece, an empty map, and so deletes every stored right.
		if(funclist.length>0){
			for(int i = 0; i<oldsize; i++){
			    FuncRightDTO funcRtDTO = (FuncRightDTO) oldlist.get(i);
			    // Stored and submitted ids are compared as strings, so "07" does not match 7.
			    String funcid = funcRtDTO.getFuncid() + "";
			    if(map.containsKey(funcid)){
			    	map.put(funcid, false);
			    }else{
			    	dellist.add(funcRtDTO);
			    }
		    }
			Object[] s = map.keySet().toArray();
			for(int i=0, c = map.size(); i<c;i++){
				String key = s[i] + "";
				if ((Boolean)map.get(key)) {
					FuncRightDTO funcRtDTO = new FuncRightDTO();
					funcRtDTO.setRoleid(roleid);
					// A non-numeric id throws NumberFormatException here, before any delete or
					// create has run.
					funcRtDTO.setFuncid(Integer.valueOf(key));
					newlist.add(funcRtDTO);
				}
			}
			if(dellist.size()>0){
				// Deletes run before creates.
				this.funcRightBPO.deletes(dellist);
			}
			if(newlist.size()>0){
				this.funcRightBPO.creates(newlist);
			}
		}
		// Returns "ok" whenever no exception was thrown.
		flag = "ok";
		return flag;
	}
}
