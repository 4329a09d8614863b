/*
 * Backs a screen for assigning data-right scope rules. It builds a category tree, lists scope
 * rules by category and table code, and shows the users, roles and menus tied to a rule. It also
 * creates, updates and deletes rules. Rules of rule type 1 come from the inherited
 * scopeRuleSortService, and writes go through dataRightBPO, which is fetched from ServiceFactory
 * when the instance is built. Many parameters are turned into text with + "" and then parsed, so a
 * missing key becomes the text "null" rather than null.
 */
package gov.calridor.fasp.client.ca.cmpservice;

import com.zenmelin.framework.daosupport.RecordSet;
import gov.calridor.framework.util.DTOUtil;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.cls.UserClsBPO;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.data.DataRightSubDTO;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.menu.MenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AssignRightCmpService extends DataRightCmpService {
	/**
	 * Category type passed to findUserClsByType to pick the categories shown in the left tree.
	 */
	private static final Integer RIGHT_CLSTYPE = Integer.valueOf("2");
	IDataRightBPO dataRightBPO = ServiceFactory.getDataRightBPO();

	@Override
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response, Map config) throws Exception {
		// Returns null; the screen works through the public methods below instead.
		return null;
	}

	/**
	 * Returns a map whose "treedata" holds one non-leaf node per category, with the category id as
	 * both itemid and code. When "ruleid" is given, it also adds "treeclick" and "ruleid" so the
	 * client can preselect that rule's category.
	 */
	public Object getLeftTreeJson(HashMap paraMap) throws AppException {
		UserClsBPO userClsBPO = (UserClsBPO) ServiceFactory
				.getBean("fasp.ca.UserClsBPO");
		List rightCls = userClsBPO
				.findUserClsByType(AssignRightCmpService.RIGHT_CLSTYPE);
		Map resultmap = new HashMap();
		if(paraMap.get("ruleid")!=null&&!"".equals(paraMap.get("ruleid"))){
			List datarightRules = scopeRuleSortService.findAllScopeRuleByRuleType(1);
			int size = datarightRules.size();
			for(int i=0;i<size;i++){
				RuScopeMainDTO rudto = (RuScopeMainDTO) datarightRules.get(i);
				// Compares as text: a rule with scoperuleid 15 gives "15", which matches a ruleid
				// of "15".
				if(paraMap.get("ruleid").equals(rudto.getScoperuleid()+"")){
					resultmap.put("treeclick", rudto.getRusortid());
					resultmap.put("ruleid", paraMap.get("ruleid"));
					// Only the first matching rule sets treeclick.
					break;
				}
			}
		}
		List list = new ArrayList();
		int size = rightCls.size();
		for (int i = 0; i < size; i++) {
			Map ruleMap = new HashMap();
			UserClsDTO dto = (UserClsDTO) rightCls.get(i);
			ruleMap.put("itemid", dto.getUserclsid());
			ruleMap.put("code", dto.getUserclsid());
			ruleMap.put("name", dto.getName());
			ruleMap.put("superitemid", dto.getSupperid());
			ruleMap.put("isleaf", "0");
			list.add(ruleMap);
		}
		resultmap.put("treedata", list);
		return resultmap;
	}

	public List findMainListSet(String tablecode) throws AppException {
		List datarightRules = scopeRuleSortService
				.findAllScopeRuleByRuleType(1);
		return getRuScopeMainList(tablecode, datarightRules);
	}

	/**
	 * Converts each rule whose table code equals tablecode to a HashMap. A null or empty tablecode
	 * gives an empty list, never null.
	 */
	private List getRuScopeMainList(String tablecode, List datarightRules)
			throws AppException {
		List ruList = new ArrayList();
		if (tablecode != null && !tablecode.equals("")) {
			Iterator it = datarightRules.iterator();
			while (it.hasNext()) {
				RuScopeMainDTO rudto = (RuScopeMainDTO) it.next();
				if (rudto.getTablecode() != null
						&& rudto.getTablecode().equals(tablecode)) {
					ruList.add(DTOUtil.Object2HashMap(rudto));
				}
			}
			return ruList;
		}
		return ruList;
	}

	/**
	 * A rusortid of "0" returns every type-1 rule for the table as a plain list. Any other value
	 * is parsed as an Integer, which throws on non-numeric text, and the result is wrapped in a
	 * RecordSet. Returns null when the map is empty or rusortid is missing.
	 */
	public List findScopeRuleByUsercls(HashMap paraMap)
			throws NumberFormatException, AppException {
		if (paraMap != null && paraMap.size() > 0) {
			String rusortid = (String) paraMap.get("rusortid");
			String tablecode = (String) paraMap.get("tablecode");

			if (rusortid != null && !rusortid.equals("")) {
				if (rusortid.equals("0")) {
					List datarightRules = scopeRuleSortService
							.findAllScopeRuleByRuleType(1);
					return getRuScopeMainList(tablecode, datarightRules);
				} else {
					List datarightRules = scopeRuleSortService
							.findAllScopeRuleByUsercls(Integer
									.valueOf(rusortid));
					return new RecordSet(getRuScopeMainList(tablecode,
							datarightRules));
				}
			}
		}
		return null;
	}

	/**
	 * Builds one row per sub-record of the rule, with up to three display values: "userid" as
	 * code-name, "roleid" as code-name, and "funcid" as the menu name. A key is left out when its
	 * id is null or the lookup finds nothing.
	 */
	public List findUsetByRule(HashMap paramMap) throws AppException,
			IOException {
		// Never null after concatenation; a missing key gives "null", which Integer.parseInt
		// rejects.
		String scoperuleid = paramMap.get("scoperuleid") + "";
		List tempList = new ArrayList();
		if (scoperuleid != null && !scoperuleid.equals("")) {
			List list = dataRightBPO.findSubByRuleid(Integer
					.parseInt(scoperuleid));
			MenuBPO menuService = (MenuBPO) ServiceFactory
					.getBean("fasp.ca.MenuBPO");
			Iterator it = list.iterator();
			while (it.hasNext()) {
				HashMap map = new HashMap();
				DataRightSubDTO dto = (DataRightSubDTO) it.next();
				if (dto.getUserid() != null) {
					UserDTO user = userBPO.find(dto.getUserid());
					if (user != null)
						map.put("userid", user.getCode() + "-"
								+ user.getName());
				}
				if (dto.getRoleid() != null) {
					RoleDTO role = roleBPO.find(dto.getRoleid());
					if (role != null)
						map.put("roleid", role.getCode() + "-"
								+ role.getName());
				}
				if (dto.getFuncid() != null) {
					MenuDTO menu = menuService
							.findMenubyMenuid(dto.getFuncid());
					if (menu != null)
						map.put("funcid", menu.getName());
				}
				tempList.add(map);
			}
		}
		return new RecordSet(tempList);
	}

	/**
	 * Treats a missing or non-positive scoperuleid in "maindata" as a create and anything else as
	 * a modify. The rule body comes from the JSON text in "rudata". Either path prints the stack
	 * trace and returns null on any exception. A modify returns the rule id; a create returns
	 * whatever saveDataRightRuleDTO yields for id 0.
	 */
	public Object saveDatas(HashMap paraMap) throws AppException {
		Map ruMain = (Map) paraMap.get("maindata");
		String ruSub = paraMap.get("rudata") + "";
		String operate = null;
		if (ruMain.get("scoperuleid") == null
				|| (Integer.parseInt(ruMain.get("scoperuleid")+"") <=0)) {
			operate = "create";
		} else {
			operate = "modify";
		}
		if ("modify".equals(operate)) {
			try {
				RuScopeMainDTO ruscopedto = scopeRuleCfgService
						.findOneScopeRule(Integer.parseInt(ruMain
								.get("scoperuleid") + ""));
				RuScopeMainDTO newRudto = setRuSMainDTO(ruSub,
						ruscopedto);
				dataRightBPO.saveDataRightRuleDTO(newRudto
						.getScoperuleid(), newRudto);
				return newRudto.getScoperuleid();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			try {
				RuScopeMainDTO ruscopedto = new RuScopeMainDTO();
				ruscopedto
						.setRusortid(Integer.parseInt(ruMain.get("rusortid")
								+ ""));
				ruscopedto.setScoperulename(ruMain.get("scoperulename") + "");
				ruscopedto.setTablecode(ruMain.get("tablecode") + "");
				ruscopedto
						.setRuletypeid(Integer.parseInt(ruMain.get("ruletypeid")
								+ ""));
				RuScopeMainDTO newRudto = setRuSMainDTO(ruSub,
						ruscopedto);
				// Id 0 marks the rule as new for the save call.
				return dataRightBPO.saveDataRightRuleDTO(0,
						newRudto);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}
	}

	/**
	 * Takes the rule body from the JSON, then overwrites its name, sort id, rule type and table
	 * code with those from ruscopedto. If either object is null, the parsed JSON result is
	 * returned as is.
	 */
	private RuScopeMainDTO setRuSMainDTO(String rujson,
			RuScopeMainDTO ruscopedto) throws Exception {
		RuScopeMainDTO newRudto = JsonUtils
				.JsonToRuScopeMainDTO(rujson);
		if (ruscopedto != null && newRudto != null) {
			newRudto.setScoperulename(ruscopedto.getScoperulename());
			newRudto.setRusortid(ruscopedto.getRusortid());
			newRudto.setRuletypeid(ruscopedto.getRuletypeid());
			newRudto.setTablecode(ruscopedto.getTablecode());
		}
		return newRudto;
	}

	/**
	 * Returns "ok" whenever deleteScopeRule does not throw. A missing key becomes "null" and fails
	 * in parseInt before any delete.
	 */
	public String delete(HashMap paramMap) throws AppException {
		String keys = paramMap.get("scoperuleid") + "";
		String flag = null;
		if (keys != null && !keys.equals("")) {
			dataRightBPO.deleteScopeRule(Integer.parseInt(keys));

		}
		flag = "ok";
		return flag;
	}
}
