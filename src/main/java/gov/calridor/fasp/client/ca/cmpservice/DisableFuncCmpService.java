/*
 * Handles disabling of menu functions and organisations. It parses comma-separated ids from
 * request parameter maps, passes them to an IDisable back end, and builds tree-view maps of menus
 * and organisations with the disabled ids marked. The IDisable must be set through setDisable
 * before any query or save method is called. getLeftTreeJson and findDisaOrgans each join the
 * disabled ids into one comma-separated string for VoucherUtil, or pass null when there are none.
 */
package gov.calridor.fasp.client.ca.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.disable.IDisable;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.cmpservice.VoucherUtil;
import gov.calridor.fasp.client.common.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DisableFuncCmpService extends AbstractComponentService {
	private IDisable disable;

	/**
	 * Holds the last non-empty map passed to findMainListSet; each such call replaces it, and no
	 * other shown method reads it.
	 */
	private Map ParameterMap = null;

	/**
	 * 记录前台传入的参数，不返回数据
	 * 
	 * @param paramsMap
	 * @return
	 * @throws AppException
	 */
	public List findMainListSet(HashMap paramsMap) throws AppException {
		List mainandsubList = null;
		//从前台获得的参数
		if (paramsMap != null && paramsMap.size() > 0) {
			//初始化传入paramsMap
			initParameterMap(paramsMap);
		}
		// Always null, whatever the input.
		return mainandsubList;
	}

	/**
	 * 初始化参数
	 * @param map
	 */
	private void initParameterMap(Map map) {
		this.ParameterMap = map;
	}

	/**
	 * 保存被禁用的功能 和机构
	 * @param paramsMap
	 * @return
	 * @throws AppException
	 */
	public Object savedisabledata(HashMap paramsMap) throws AppException {
		// Both "orgs" and "functions" must be present, or toString throws NullPointerException;
		// empty pieces are skipped below, so "3,,5" gives rows for 3 and 5 only.
		String orgs = paramsMap.get("orgs").toString();
		String functions = paramsMap.get("functions").toString();
		List savefuncList = new ArrayList();
		List orgfuncList = new ArrayList();
		Map prohibitOrgMap = new HashMap();
		String[] funclist = functions.split(",");
		String[] orglist = orgs.split(",");

		//保存被禁用功能
		for (int i = 0; i < funclist.length; i++) {
			Map row = new HashMap();
			if (!"".equals(funclist[i])) {
				row.put("disafuncid", funclist[i]);
				savefuncList.add(row);
			}
		}

		if (paramsMap != null && paramsMap.get("elementecode") != null) {
			String elcode = paramsMap.get("elementecode").toString();
			// When "elementecode" is present, "prohibitflag" must be present too.
			String prohibitflag = paramsMap.get("prohibitflag").toString();
			prohibitOrgMap.put("elementcode", elcode);
			prohibitOrgMap.put("disableall", prohibitflag);
			// Individual organisations are recorded only for flag "0"; any other flag saves just
			// the organisation-type row with its disableall value.
			if (prohibitflag.equals("0")) {
		        //保存被禁用机构      
			    for (int j = 0; j < orglist.length; j++) {
				    Map row = new HashMap();
				    if (!"".equals(orglist[j])) {
					    row.put("elementcode", elcode);
					    row.put("itemid", orglist[j]);
					    orgfuncList.add(row);
				    }
			     }
		      }
		}

		// Updates run in a fixed order: execute state, functions, organisations, organisation
		// type; an AppException part way leaves the earlier updates applied.
		try {
			//保存是否执行禁用
			if (paramsMap != null && paramsMap.get("excutdisableflag") != null) {
				Map newState = new HashMap();
				newState.put("result", paramsMap.get("excutdisableflag").toString());
				newState.put("r_s", "1");
				disable.updateDisableState(newState);
			}
			//更新禁用的功能信息
			if (savefuncList != null) {
				// savefuncList is never null, so updateDisableFunc runs even with an empty list,
				// for example when "functions" is "".
				disable.updateDisableFunc(savefuncList);
			}
			//更新禁用的机构信息
			if (orgfuncList != null && orgfuncList.size() > 0) {
				disable.updateDisaOrgans(orgfuncList);
			}
			//更新机构类型信息
			if (prohibitOrgMap != null && prohibitOrgMap.size() > 0) {
				// prohibitOrgMap is filled only when "elementecode" was given, so the organisation
				// type is otherwise left unchanged.
				disable.updateOrganType(prohibitOrgMap);
			}
		} catch (AppException e) {
			e.printStackTrace();
			throw new AppException("0", e.getMessage());
		}
		return "success";
	}

	public Object getLeftTreeJson(HashMap paramMap) throws AppException {
		try {
			List menuList = disable.findFunctions();
			StringBuffer tempsb = new StringBuffer("");
			Map hm = null;
			// equals matches only an Integer 1; a "disable" value held as a Long or the String "1"
			// is not treated as disabled, and a null value throws.
			Integer disflag = new Integer(1);
			//判断禁用功能
			for (Iterator it = menuList.iterator(); it.hasNext();) {
				hm = (HashMap) it.next();
				if (hm.get("disable").equals(disflag)){
					tempsb.append(hm.get("menuid"));
					tempsb.append(",");
				}
			}
			//禁用的菜单功能的id
			String disable = null;
			if (!tempsb.toString().equals("")) {
				// Drops the trailing comma: disabled menus 4 and 9 give "4,9," and then "4,9".
				tempsb.delete(tempsb.lastIndexOf(","), tempsb.length());
				disable = tempsb.toString();
			}

			//菜单序列化
			List menutreeList = setMenuTreeList(menuList);
			VoucherUtil voucherUtil = (VoucherUtil) ServiceFactory.getBean("VoucherUtilCmp");
			Map resultjson = voucherUtil.getElementMzTreeViewMap(menutreeList, "menuid", "name", null, "parentid", "isleaf", false, disable);

			return resultjson;
		} catch (IOException e) {
			throw new AppException("0", "生成菜单树出错" + e.getMessage());
		}
	}

	/**
	 * Takes each entry with levelno "1" and appends its descendants depth-first, so every parent
	 * comes before its children; entries not under a level-1 root are left out.
	 */
	private List setMenuTreeList(List list) {
		List treeList = new ArrayList();
		for (Iterator it = list.iterator(); it.hasNext();) {
			Map menudto = (HashMap) it.next();
			if ((menudto.get("levelno") != null) && menudto.get("levelno").toString().equals("1")) {
				treeList.add(menudto);
				getSubTreeList(treeList, menudto, list);
			}
		}
		return treeList;

	}

	/**
	 * Every entry needs a non-null parentid, or equals throws; parent links must not form a cycle,
	 * or the recursion never ends.
	 */
	private void getSubTreeList(List treeList, Map menudto, List list) {
		for (Iterator it = list.iterator(); it.hasNext();) {
			Map tempdto = (HashMap) it.next();
			if (tempdto.get("parentid").equals(menudto.get("menuid"))) {
				treeList.add(tempdto);
				this.getSubTreeList(treeList, tempdto, list);
			}
		}
	}

	/**
	 * Puts a placeholder entry with id and code "0" at the front of the list returned by
	 * findOrgansChange, as the default choice.
	 */
	public Object finddatarule() throws AppException {
		List rs = disable.findOrgansChange();
		Map defaultMap = new HashMap();
		defaultMap.put("id", "0");
		defaultMap.put("code", "0");
		defaultMap.put("name", "请选择机构类型");
		rs.add(0, defaultMap);
		return rs;
	}

	/**
	 * "elementcode" is required; the organisation ids already disabled for it are joined with
	 * commas and marked in the tree.
	 */
	public Object findDisaOrgans(HashMap paramitermap) throws AppException, IOException {
		String elementcode = paramitermap.get("elementcode").toString();
		List disaOrgans = disable.findDisaOrgans(elementcode);
		StringBuffer tempsb = new StringBuffer("");
		Map hm = null;
		for (Iterator it = disaOrgans.iterator(); it.hasNext();) {
			hm = (HashMap) it.next();
			tempsb.append(hm.get("itemid"));
			tempsb.append(",");
		}
		String disable = null;
		if (!tempsb.toString().equals("")) {
			tempsb.delete(tempsb.lastIndexOf(","), tempsb.length());
			disable = tempsb.toString();
		}

		VoucherUtil voucherUtil = (VoucherUtil) ServiceFactory.getBean("VoucherUtilCmp");
		return voucherUtil.getElementMzTreeViewMap(elementcode, disable);
	}

	/**
	 * Returns JSON of {"disable": disableall} for the first organisation type whose elementcode
	 * matches, or the JSON of null when none matches.
	 */
	public Object findOrganType(HashMap paramitermap) throws AppException, IOException {
		HashMap map = new HashMap();
		String elementcode = paramitermap.get("elementcode").toString();
		List disaOrgans = disable.findOrganType();
		if (disaOrgans != null && disaOrgans.size() > 0) {
			HashMap organMap = new HashMap();
			String tempec = null;
			for (Iterator it = disaOrgans.iterator(); it.hasNext();) {
				organMap = (HashMap) it.next();
				tempec = organMap.get("elementcode").toString();
				if (tempec.equals(elementcode)) {
					map.put("disable", organMap.get("disableall").toString());
					break;
				}
			}
		}
		if (map != null && map.size() > 0) {
			return JsonUtils.ObjectToJson(map);
		} else {
			return JsonUtils.ObjectToJson(null);
		}
	}

	/**
	 * Returns the stored execute-disable state as its decimal string.
	 */
	public Object findExcutDisable() throws AppException {
		int disFlag = disable.findDisableState();
		return String.valueOf(disFlag);
	}

	public IDisable getDisable() {
		return disable;
	}

	public void setDisable(IDisable disable) {
		this.disable = disable;
	}

	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return null;
	}
}
