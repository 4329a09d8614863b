/*
 * Serves the control-rule setup screens: it reads control accounts, their combination rules and
 * flex rules, and the element matching items behind those rules, and reshapes the DTOs into
 * string-keyed maps for the client. It also saves and deletes those rules. Collaborators are
 * injected through the setters. Most methods fetch the whole control-account list and filter it in
 * memory, for example to turn a ctrlaccountid into an acctid. findCtrl builds one merged rule list
 * tagged with flexrule 8 or 9, which findCtrlByAccount and findEditObject reuse. findEditObject
 * runs findColumns and then marks which columns belong to the rule. saveDatas turns detail rows
 * and a JSON scope string into DTOs before handing them to the control-rule service.
 */
package gov.calridor.fasp.client.gl.componentservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.dic.column.bpo.IColumnService;
import gov.calridor.fasp.dic.dictionaryservice.DictionaryService;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementWithMaxLevelDTO;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.gl.ctrltype.bpo.IGeneralLedgerCfgBPO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.pa.vchcomrule.bpo.IVchComRuleBPO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.util.DTOUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The methods dereference the service fields directly, so each one must be injected before any
 * method that uses it is called.
 */
@SuppressWarnings("unchecked")
public class CtrlCmpService extends AbstractComponentService {

	/**
	 * Supplies the control-account list that most methods scan to read the iscom and isflexctrl
	 * flags or to map a ctrlaccountid to its acctid.
	 */
	private IGeneralLedgerCfgBPO generalLedgerCfg;

	private ICtrlRuleCfgService ctrlRuleCfgService;

	private IComRuleCfgService comRuleCfgService;

	private IElementService elementService;
	
	private IColumnService columnService;

	private IRuFieldService ruFieldService;

	private IVchComRuleBPO comRuleBPO;

	/**
	 * Read only by findMatchTypeList, which takes each element's maximum level from it.
	 */
	private DictionaryService service;

	public DictionaryService getService() {
		return service;
	}

	public void setService(DictionaryService service) {
		this.service = service;
	}

	public IVchComRuleBPO getComRuleBPO() {
		return comRuleBPO;
	}

	public void setComRuleBPO(IVchComRuleBPO comRuleBPO) {
		this.comRuleBPO = comRuleBPO;
	}

	public IRuFieldService getRuFieldService() {
		return ruFieldService;
	}

	public void setRuFieldService(IRuFieldService ruFieldService) {
		this.ruFieldService = ruFieldService;
	}
    
	
	public IColumnService getColumnService() {
		return columnService;
	}

	public void setColumnService(IColumnService columnService) {
		this.columnService = columnService;
	}

	public IComRuleCfgService getComRuleCfgService() {
		return comRuleCfgService;
	}

	public void setComRuleCfgService(IComRuleCfgService comRuleCfgService) {
		this.comRuleCfgService = comRuleCfgService;
	}

	public IElementService getElementService() {
		return elementService;
	}

	public void setElementService(IElementService elementService) {
		this.elementService = elementService;
	}

	public ICtrlRuleCfgService getCtrlRuleCfgService() {
		return ctrlRuleCfgService;
	}

	public void setCtrlRuleCfgService(
			ICtrlRuleCfgService ctrlRuleCfgService) {
		this.ctrlRuleCfgService = ctrlRuleCfgService;
	}

	public IGeneralLedgerCfgBPO getGeneralLedgerCfg() {
		return generalLedgerCfg;
	}

	public void setGeneralLedgerCfg(IGeneralLedgerCfgBPO generalLedgerCfg) {
		this.generalLedgerCfg = generalLedgerCfg;
	}

	/**
	 * Ignores the request, response and config and returns no data.
	 */
	@SuppressWarnings("rawtypes")
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	/**
	 * Converts the service's list in place by rotating it: each of the l passes removes the head
	 * DTO and appends its map form. For [A, B] this gives [B, mapA] and then [mapA, mapB], so the
	 * original order is kept and no second list is needed.
	 */
	public List getAllCtrlAccount() throws AppException {
		List sort = generalLedgerCfg.getAllCtrlAccount();
		int l = sort.size();
		for (int i = 0; i < l; i++) {
			CtrlAccountDTO dto = (CtrlAccountDTO) sort.remove(0);
			sort.add(DTOUtil.Object2HashMap(dto));
		}
		return sort;
	}

	/**
	 * Builds picker entries only for accounts that are combination-controlled or flex-controlled.
	 * An account with code "1001" and name X yields id, code "1001" and value "1001-X".
	 */
	public Object select() throws AppException {
		List acctlist = generalLedgerCfg.getAllCtrlAccount();
		CtrlAccountDTO acctdto = null;
		List pl = new ArrayList(acctlist.size());
		Map acctMap = null;
		for (Iterator iterator = acctlist.iterator(); iterator.hasNext();) {
			acctdto = (CtrlAccountDTO) iterator.next();
			if (acctdto.getIscom() == 1 || acctdto.getIsflexctrl() == 1) {
				acctMap = new HashMap();
				acctMap.put("id", acctdto.getCtrlaccountid());
				acctMap.put("code", acctdto.getAcctcode());
				acctMap.put("value", acctdto.getAcctcode() + "-"
						+ acctdto.getAcctname());
				pl.add(acctMap);
			}
		}
		Collections.sort(pl, new Comparator() {
			public int compare(Object o1, Object o2) {
				// Codes are compared as strings, so "10" sorts before "9".
				return ((String)((Map)o1).get("code")).compareTo((String)((Map)o2).get("code"));
			}
		});				
		return pl;
	}

	/**
	 * A null or zero id returns null, not an empty list. Otherwise the method keeps the merged
	 * findCtrl rows of that account and sorts them by rule name.
	 */
	public List findCtrlByAccount(Integer ctrlaccountid) throws AppException {
		List resultList = new ArrayList();
		if (ctrlaccountid == null || ctrlaccountid.intValue() == 0) {
			return null;
		}

		List ctrlList = findCtrl();
		Map map = new HashMap();
		for (Iterator iterator = ctrlList.iterator(); iterator.hasNext();) {
			map = (HashMap) iterator.next();
			// Comparing through toString and parseInt works whatever numeric type the row stores
			// for ctrlaccountid.
			if (Integer.parseInt(map.get("ctrlaccountid").toString()) == ctrlaccountid
					.intValue()) {
				resultList.add(map);
			}
		}
		Collections.sort(resultList, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((String)((Map)o1).get("name")).compareTo((String)((Map)o2).get("name"));
			}
		});				
		return resultList;
	}

	// Collects the combination rules (flexrule 8) and flex rules (flexrule 9) of all control accounts
	private List findCtrl() throws AppException {
		// Every row has the same keys for both rule kinds, and glcomruleid is filled from
		// getFlexruleid. An account with both flags set contributes its combination rows before
		// its flex rows.
		List resultList = new ArrayList();

		List ctrlacctlist = generalLedgerCfg.getAllCtrlAccount();
		CtrlAccountDTO acctdto = null;
		GlComRuleDTO dto = null;
		FlexRuleDTO dtos = null;
		for (Iterator iterator = ctrlacctlist.iterator(); iterator.hasNext();) {
			acctdto = (CtrlAccountDTO) iterator.next();
			if (acctdto.getIscom() == 1) {
				List acctlist = ctrlRuleCfgService.findComRuleByAcctID(acctdto
						.getAcctid());

				// An account whose rule lookup returns null adds no rows.
				if (acctlist != null) {
					for (Iterator iterator2 = acctlist.iterator(); iterator2
							.hasNext();) {
						dto = (GlComRuleDTO) iterator2.next();
						Map comruleMap = new HashMap();
						comruleMap.put("ctrlaccountid", acctdto
								.getCtrlaccountid());
						comruleMap.put("glcomruleid", dto.getFlexruleid());
						comruleMap.put("acctid", acctdto.getAcctid());
						comruleMap.put("comruleid", dto.getComruleid());
						comruleMap.put("scoperuleid", dto.getScoperuleid());
						comruleMap.put("name", dto.getName());
						comruleMap.put("defaultvalue", dto.getDefaultvalue());
						comruleMap.put("isdefault", dto.getIsdefault());
						// The tag 8 marks a combination-rule row. saveDatas and delete branch on
						// this value as the string "8", and on "9" for flex rules.
						comruleMap.put("flexrule", 8);
						resultList.add(comruleMap);
					}
				}
			}

			if (acctdto.getIsflexctrl() == 1) {
				List acctlistf = ctrlRuleCfgService
						.findFlexRuleByAcctID(acctdto.getAcctid());
				// A null flex-rule list just moves on to the next account.
				if (acctlistf == null) {
					continue;
				} else {
					for (Iterator it = acctlistf.iterator(); it.hasNext();) {
						dtos = (FlexRuleDTO) it.next();
						Map flexruleMap = new HashMap();
						flexruleMap.put("ctrlaccountid", acctdto
								.getCtrlaccountid());
						flexruleMap.put("glcomruleid", dtos.getFlexruleid());
						flexruleMap.put("acctid", acctdto.getAcctid());
						flexruleMap.put("comruleid", dtos.getComruleid());
						flexruleMap.put("scoperuleid", dtos.getScoperuleid());
						flexruleMap.put("name", dtos.getName());
						flexruleMap.put("defaultvalue", dtos.getDefaultvalue());
						flexruleMap.put("isdefault", dtos.getIsdefault());
						flexruleMap.put("flexrule", 9);
						resultList.add(flexruleMap);
					}
				}
			}
		}
		return resultList;
	}

	/**
	 * A null or zero id returns null. Otherwise the matching items are sorted by element name and
	 * wrapped in a RecordSet.
	 */
	public List findRucomByCtrl(Integer comruleid) throws AppException {
		if (comruleid == null || comruleid.intValue() == 0
		) {
			return null;
		}
		List resultList = findrucom(comruleid);
		Collections.sort(resultList, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((String)((Map)o1).get("names")).compareTo((String)((Map)o2).get("names"));
			}
		});		
		return new RecordSet(resultList);
	}

	/**
	 * Scans every rule-combination item and keeps those whose comruleid, compared as strings,
	 * equals the argument. Each kept item becomes a map of comitemid, element name and
	 * matchtypeid.
	 */
	private List findrucom(int comruleid) throws AppException {
		List resultList = new ArrayList();
		List rulelist = null;
		rulelist = comRuleCfgService.findAllRuComItem();
		RuleComCfgDTO dto = null;
		for (Iterator iterator = rulelist.iterator(); iterator.hasNext();) {
			dto = (RuleComCfgDTO) iterator.next();
			String idString = comruleid + "";
			if (comruleid != 0 && idString.equals(dto.getComruleid() + "")) {
				Map comruleMap = new HashMap();
				comruleMap.put("comitemid", dto.getComitemid());
				// Looks up the element once for each matching item to turn its source element code
				// into a display name.
				String names = elementService.findElementByCode(
						dto.getFromelementcode()).getName();
				comruleMap.put("names", names);
				comruleMap.put("matchtypeid", dto.getMatchtypeid());
				resultList.add(comruleMap);
			}
		}

		return resultList;
	}

	/**
	 * Returns a "recordSet" of T_GLRECORD columns sorted by element code. When a ctrlaccountid is
	 * given it also returns a "ctrlacct" list holding that account's iscom and isflexctrl flags.
	 * paramMap's comruleid is compared with equals against a String, so it must be passed as a
	 * String to match anything.
	 */
	public Object findColumns(HashMap paramMap) throws AppException,
			IOException {
		
		List<RuElementDTO> fields = ruFieldService.findElementsByTableCode("T_GLRECORD");
		Collections.sort(fields, new Comparator<RuElementDTO>() {
			public int compare(RuElementDTO o1, RuElementDTO o2) {
				return o1.getElementcode().compareTo(o2.getElementcode());
			}
		});
		Map resultMap = new HashMap();
		List result = new ArrayList();
		RuElementDTO field = new RuElementDTO();
		RuleComCfgDTO dto = null;
		List list = comRuleCfgService.findAllRuComItem();
		int rucomsize = list.size();
		for (Iterator iterator = fields.iterator(); iterator.hasNext();) {
			field = (RuElementDTO) iterator.next();
			HashMap hm = new HashMap();
			hm.put("elementcode", field.getElementcode());
			hm.put("name", field.getName());
			// Outside "add" mode, each column takes the match type of the first item that links
			// its element to the given rule.
			if (paramMap.get("actiontype") == null
					|| !paramMap.get("actiontype").toString().equals("add")) {
				for (int j = 0; j < rucomsize; j++) {
					dto = (RuleComCfgDTO) list.get(j);
					if (field.getElementcode().equals(dto.getFromelementcode())
							&& paramMap.get("comruleid") != null
							&& paramMap.get("comruleid").equals(
									dto.getComruleid().toString())) {
						hm.put("matchtypeid", dto.getMatchtypeid());
						break;
					}
					// A column reaching the last item without a match gets an explicit null. A
					// match found on the last item keeps its value because the break runs first.
					// With no items at all, the key is never set.
					if (j == list.size() - 1) {
						hm.put("matchtypeid", null);
					}
				}
			} else {
				// In "add" mode every column starts with "21", the first option findMatchTypeList
				// offers.
				hm.put("matchtypeid", "21");
			}

			result.add(hm);
		}
		resultMap.put("recordSet", new RecordSet(result));
		CtrlAccountDTO acctdto = null;
		// The loop does not break, so if several accounts share the id, the last one's flags are
		// returned.
		if (paramMap.get("ctrlaccountid") != null
				&& Integer.parseInt(paramMap.get("ctrlaccountid").toString()) != 0) {
			List ctrlacctlist = generalLedgerCfg.getAllCtrlAccount();
			for (Iterator iterator = ctrlacctlist.iterator(); iterator.hasNext();) {
				acctdto = (CtrlAccountDTO) iterator.next();
				if (acctdto.getCtrlaccountid() == Integer.parseInt(paramMap
						.get("ctrlaccountid").toString())) {
					Map ctrlacctmap = new HashMap();
					ctrlacctmap.put("iscom", acctdto.getIscom());
					ctrlacctmap.put("isflexctrl", acctdto.getIsflexctrl());
					List l = new ArrayList();
					l.add(ctrlacctmap);
					resultMap.put("ctrlacct", l);
				}
			}
		}
		return resultMap;
	}

	/**
	 * Returns null for a null or empty id. MAINOBJ is the findCtrl row whose comruleid equals the
	 * argument; if none matches, the last row scanned is used. DETAILSET is the column list from
	 * findColumns, with check set to 1 or 0 for each column.
	 */
	public Object findEditObject(String comruleid) throws AppException,
			IOException {
		if (comruleid == null || comruleid.equals("")) {
			return null;
		}
		List list = findCtrl();
		Map ctrlname = new HashMap();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			ctrlname = (Map) iterator.next();
			if (ctrlname.get("comruleid").toString().equals(comruleid)) {
				break;
			}
		}
		HashMap paramMap = new HashMap();
		paramMap.put("comruleid", comruleid);
		Map detailmap = new HashMap();
		// Only comruleid is passed, so findColumns looks up stored match types and adds no
		// ctrlacct entry.
		detailmap = (Map) findColumns(paramMap);
		List detailset = (List) detailmap.get("recordSet");
		// Throws NumberFormatException when the id is not numeric.
		List items = comRuleCfgService.findRuleComItem(Integer
				.parseInt(comruleid));
		HashMap comitemidByElement = new HashMap();
		RuleComCfgDTO dto = null;
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			dto = (RuleComCfgDTO) iterator.next();
			// The comitemid is stored as a String, so a null id becomes "null", which
			// buildRuComMain then treats as having no id.
			comitemidByElement.put(dto.getFromelementcode(), dto.getComitemid() + "");
		}
		Map hm = new HashMap();
		for (Iterator iterator = detailset.iterator(); iterator.hasNext();) {
			hm = (Map) iterator.next();
			String elementcode = (String) hm.get("elementcode");
			// If the rule has items for elements A and C, rows A and C get check 1 and their
			// comitemid. Row B gets check 0, and its match type is cleared so that unchecked
			// columns carry none.
			if (comitemidByElement.keySet().contains(elementcode)) {
				hm.put("check", 1);
				hm.put("comitemid", comitemidByElement.get(elementcode));
			} else {
				hm.put("check", 0);
				hm.put("matchtypeid", null);
				hm.put("comitemid", null);
			}
		}
		Map result = new HashMap();
		result.put("MAINOBJ", ctrlname);
		result.put("DETAILSET", detailset);
		return result;
	}

	/**
	 * Expects the keys maindata, detaildata, operate and rudata, and returns null only when
	 * savedata is null. It resolves the account's acctid, fills a rule DTO of kind 8 or of any
	 * other kind, and returns a one-element list holding the service's result.
	 */
	public Object saveDatas(HashMap savedata) throws NumberFormatException,
			Exception {
		List resultList = new ArrayList();
		if (savedata == null) {
			return null;
		}
		Map maindata = (Map) savedata.get("maindata");
		List detailset = (List) savedata.get("detaildata");

		RuComMainDTO ruComMain = buildRuComMain(detailset);
		// Appending "" turns a missing flexrule into "null", which goes to the flex-rule branch.
		String flexrule = maindata.get("flexrule") + "";
		Set scoperulesubs = null;
		// If no account matches ctrlacctid, acctid stays 0. The loop does not break, so the last
		// match wins.
		int acctid = 0;
		List ctrlacctlist = generalLedgerCfg.getAllCtrlAccount();
		CtrlAccountDTO acctdto = null;
		for (int i = 0; i < ctrlacctlist.size(); i++) {
			acctdto = (CtrlAccountDTO) ctrlacctlist.get(i);
			if (acctdto.getCtrlaccountid() == Integer.parseInt(maindata
					.get("ctrlacctid")
					+ "")) {
				acctid = acctdto.getAcctid();
			}
		}
		GlComRuleDTO rsdto;
		FlexRuleDTO rsdtof;
		if (flexrule.equals("8")) {
			GlComRuleDTO mainobj = new GlComRuleDTO();
			// When glcomruleid is present, the stored rule with that flexruleid replaces the fresh
			// DTO, so an edit keeps the fields the client did not send.
			if (maindata.get("glcomruleid") != null) {
				List l = ctrlRuleCfgService.findComRuleByAcctID(acctid);
				for (int i = 0; i < l.size(); i++) {
					GlComRuleDTO dto = (GlComRuleDTO) l.get(i);
					if (dto.getFlexruleid() == Integer.parseInt(maindata
							.get("glcomruleid")
							+ "")) {
						mainobj = dto;
					}
				}
			} else {
				mainobj.setAcctid(acctid);
			}
			mainobj.setDefaultvalue(Integer.parseInt(maindata.get("defaultvalue")
					+ ""));
			mainobj.setName(maindata.get("name") + "");

			// In "mod" mode, ruComMain receives the rule's comruleid and name so its items attach
			// to the existing combination. Other modes save a new rule with isdefault 0.
			if (savedata.get("operate").equals("mod")) {
				scoperulesubs = buildScopeRuleSub(mainobj, savedata, Integer
						.parseInt(flexrule));
				ruComMain.setComruleid(mainobj.getComruleid());
				ruComMain.setComrulename(mainobj.getName());
				rsdto = ctrlRuleCfgService.saveComRule(mainobj,
						scoperulesubs, 0, ruComMain);
				resultList.add(rsdto);
			} else {
				mainobj.setIsdefault(0);
				scoperulesubs = buildScopeRuleSub(mainobj, savedata, Integer
						.parseInt(flexrule));
				rsdto = ctrlRuleCfgService.saveComRule(mainobj,
						scoperulesubs, 0, ruComMain);
				resultList.add(rsdto);
			}
		}

		else {
			// Mirrors the combination branch for flex rules, looking up and saving through the
			// flex-rule calls instead.
			FlexRuleDTO mainobjf = new FlexRuleDTO();
			if (maindata.get("glcomruleid") != null) {
				List l = ctrlRuleCfgService.findFlexRuleByAcctID(acctid);
				for (int i = 0; i < l.size(); i++) {
					FlexRuleDTO dto = (FlexRuleDTO) l.get(i);
					if (dto.getFlexruleid() == Integer.parseInt(maindata
							.get("glcomruleid")
							+ "")) {
						mainobjf = dto;
					}
				}
			} else {
				mainobjf.setAcctid(acctid);
			}
			
			mainobjf.setDefaultvalue(Integer.parseInt(maindata
					.get("defaultvalue")
					+ ""));
			mainobjf.setName(maindata.get("name") + "");

			if (savedata.get("operate").equals("mod")) {
				scoperulesubs = buildScopeRuleSub(mainobjf, savedata, Integer
						.parseInt(flexrule));
				ruComMain.setComruleid(mainobjf.getComruleid());
				ruComMain.setComrulename(mainobjf.getName());
				rsdtof = ctrlRuleCfgService.saveFlexRule(mainobjf,
						scoperulesubs, 0, ruComMain);
				resultList.add(rsdtof);
			} else {
				mainobjf.setIsdefault(0);
				scoperulesubs = buildScopeRuleSub(mainobjf, savedata, Integer
						.parseInt(flexrule));
				rsdtof = ctrlRuleCfgService.saveFlexRule(mainobjf,
						scoperulesubs, 0, ruComMain);
				resultList.add(rsdtof);
			}

		}

		return resultList;
	}

	/**
	 * Each detail row becomes one item whose source and target element codes are the same.
	 * matchtypeid must be present and numeric, or the parse throws. comitemid is set only when it
	 * is not null, not the string "null" and not empty, so rows without it are stored as new
	 * items.
	 */
	private RuComMainDTO buildRuComMain(List detailset) {
		RuComMainDTO comMain = new RuComMainDTO();
		for (int i = 0; i < detailset.size(); i++) {
			Map map = (Map) detailset.get(i);
			RuleComCfgDTO item = new RuleComCfgDTO();
			item.setFromelementcode(map.get("elementcode") + "");
			item.setToelementcode(item.getFromelementcode() + "");
			int matchtypeid = Integer.parseInt(map.get("matchtypeid")
					.toString());
			item.setMatchtypeid(matchtypeid);
			String scomitemid = null;
			if (map.get("comitemid") != null
					&& !map.get("comitemid").equals("null")
					&& !"".equals(map.get("comitemid"))) {
				scomitemid = map.get("comitemid") + "";
				int comitemid = Integer.parseInt(scomitemid);
				item.setComitemid(comitemid);
			}
			comMain.getRucomlist().add(item);
		}
		return comMain;
	}

	/**
	 * Parses the rudata JSON into a scope DTO and stamps it with the rule type 8 or 9. It throws
	 * AppException with code "0" when the JSON yields no DTO or the DTO has no sub-rule set.
	 */
	private Set buildScopeRuleSub(Object mainobj, HashMap parameterMap,
			int flexrule) throws Exception {
		String rujson = (String) parameterMap.get("rudata");
		RuScopeMainDTO ruscope = null;
		ruscope = JsonUtils.JsonToRuScopeMainDTO(rujson);
		Set scoperulesubs = null;
		if (ruscope != null) {
			ruscope.setRuletypeid(flexrule);
			scoperulesubs = ruscope.getScopesubruleset();
		}
		if (scoperulesubs == null) {
			throw new AppException("0", "非缺省的合并规则必须设置范围条件！");
		}

		return scoperulesubs;
	}

	/**
	 * Returns null for a null or empty code. Otherwise "21" is listed first, followed by one entry
	 * per level of the matching element when its maximum level is above zero. For a maximum level
	 * of 3, the ids sorted as strings are "14", "15", "16", "21".
	 */
	@SuppressWarnings("unchecked")
	public Object findMatchTypeList(String elementcode) throws AppException {
		if (elementcode == null || "".equals(elementcode)) {
			return null;
		}
		List rowList = new ArrayList();
		Map maprow = new HashMap();
		maprow.put("matchtypeid", "21");
		maprow.put("matchtypename", "相等");
		rowList.add(maprow);
		List elementlist = service.findElementWithMaxLevel();
		for (int i = 0; i < elementlist.size(); i++) {
			ElementWithMaxLevelDTO dto = (ElementWithMaxLevelDTO) elementlist
					.get(i);
			if (dto.getElementcode().equals(elementcode)
					&& (dto.getMaxlevel() > 0)) {
				for (int j = 1; j <= dto.getMaxlevel(); j++) {
					Map maprows = new HashMap();
					// The addition runs before the concatenation, so j = 1 gives "14", not "131".
					maprows.put("matchtypeid", 13 + j + "");
					maprows.put("matchtypename", "控制级次" + j);
					rowList.add(maprows);
				}
			}
		}
		Collections.sort(rowList, new Comparator() {
			public int compare(Object o1, Object o2) {
				Map<String, String> m1 = (Map<String, String>) o1;
				Map<String, String> m2 = (Map<String, String>) o2;
				return m1.get("matchtypeid").compareTo(m2.get("matchtypeid"));
			}
		});
		return rowList;
	}

	/**
	 * Resolves acctid from the first account matching ctrlacctid. It then deletes the first rule
	 * of that account whose comruleid equals billids and returns the deleted DTO. It returns null
	 * when nothing matches or when flexrule is neither "8" nor "9". Unlike saveDatas, which
	 * matches rules by flexruleid, this method matches by comruleid.
	 */
	public Object delete(HashMap paramMap) throws AppException {
		String billids = paramMap.get("billids") + "";
		String flexrule = paramMap.get("flexrule").toString();
		if (billids == null || "".equals(billids)) {
			return null;
		}
		int acctid = 0;
		List ctrlacctlist = generalLedgerCfg.getAllCtrlAccount();
		CtrlAccountDTO acctdto;
		for (int i = 0; i < ctrlacctlist.size(); i++) {
			acctdto = (CtrlAccountDTO) ctrlacctlist.get(i);
			if (acctdto.getCtrlaccountid() == Integer.parseInt(String
					.valueOf(paramMap.get("ctrlacctid")))) {
				acctid = acctdto.getAcctid();
				break;
			}
		}
		if (flexrule.equals("8")) {
			List acctlist = ctrlRuleCfgService.findComRuleByAcctID(acctid);
			if (acctlist == null) {
				return null;
			} else {
				for (int i = 0; i < acctlist.size(); i++) {
					GlComRuleDTO dto = (GlComRuleDTO) acctlist.get(i);
					if (Integer.parseInt(billids) == dto.getComruleid()) {
						ctrlRuleCfgService.deleteComRule(dto);
						return dto;
					}

				}
			}

		} else if (flexrule.equals("9")) {
			List acctlist = ctrlRuleCfgService.findFlexRuleByAcctID(acctid);
			if (acctlist == null) {
				return null;
			} else {
				for (int i = 0; i < acctlist.size(); i++) {
					FlexRuleDTO dto = (FlexRuleDTO) acctlist.get(i);
					if (Integer.parseInt(billids) == dto.getComruleid()) {
						ctrlRuleCfgService.deleteFlexRule(dto);
						return dto;
					}
				}
			}
		}
		return null;
	}

}
