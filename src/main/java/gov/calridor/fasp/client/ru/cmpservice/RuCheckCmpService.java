/*
 * Backs an editor for data-check rules: main rules, one per table code, each with sub-rules that
 * hold scope conditions. All reads and writes go through IDataCheckRuleBPO, ITableService supplies
 * table names, and DaoUtil runs the code-uniqueness query. getLeftTreeJson gives a sub-rule node
 * the id "mainId*subId". findRudatacheck, dosaveDatas, dodelete and findtablecode test for '*' to
 * choose between acting on a sub-rule or its main rule. A sub-rule's scope conditions arrive as
 * JSON in "rudata" and are parsed by buildScopeRuleSub.
 */
package gov.calridor.fasp.client.ru.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.cmpservice.DaoUtil;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.client.common.utils.Utils;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.rule.datacheck.bpo.IDataCheckRuleBPO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleDTO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleSubDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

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
 * <p>Description: 数据检查规则定义</p>
 */

public class RuCheckCmpService extends AbstractComponentService {

	/**
	 * Handles main rules (the *Cls methods) and sub-rules (find, create, update, delete).
	 */
	private IDataCheckRuleBPO dataCheckRule;
	/**
	 * Turns table codes into display names and lists all tables.
	 */
	private ITableService tableBPO;
	
	private DaoUtil daoUtil = null;
	
	public DaoUtil getDaoUtil() {
		return daoUtil;
	}

	public void setDaoUtil(DaoUtil daoUtil) {
		this.daoUtil = daoUtil;
	}
	public ITableService getTableBPO() {
		return tableBPO;
	}

	public void setTableBPO(ITableService tableBPO) {
		this.tableBPO = tableBPO;
	}

	public IDataCheckRuleBPO getDataCheckRule() {
		return dataCheckRule;
	}

	public void setDataCheckRule(IDataCheckRuleBPO dataCheckRule) {
		this.dataCheckRule = dataCheckRule;
	}

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		return null;
	}

	/**
	 * Builds a flat node list in which each main rule is added before its matching sub-rules, so a
	 * parent always precedes its children.
	 */
	public Object getLeftTreeJson() throws AppException{
		List ruleList = dataCheckRule.findAllMain();
		List treeList = new ArrayList();
		for (int i = 0; i < ruleList.size(); i++) {
			Map ruleMap = new HashMap();
			DataCheckRuleDTO dto = (DataCheckRuleDTO) ruleList.get(i);
			ruleMap.put("itemid", String.valueOf(dto.getDatacheckruleid()));
			ruleMap.put("code", dto.getTablecode());
			TableDTO tabledto = tableBPO.findTableByCode(dto.getTablecode());
			ruleMap.put("name", tabledto.getName());
			// A main node starts as a leaf and is switched to "0" once any sub-rule with its id is
			// found.
			ruleMap.put("isleaf", "1");
			ruleMap.put("superitemid", "0");
			// The full sub-rule list is fetched again for each main rule and filtered by
			// datacheckruleid.
			List rulesubList = dataCheckRule.findAllSub();
			treeList.add(ruleMap);
			for (int j = 0; j < rulesubList.size(); j++) {
				Map rulesubMap = new HashMap();
				DataCheckRuleSubDTO subdto = (DataCheckRuleSubDTO) rulesubList.get(j);
				if(subdto.getDatacheckruleid() == dto.getDatacheckruleid()){
					ruleMap.put("isleaf", "0");
					// For main rule 5 and sub-rule 12 the itemid is "5*12"; superitemid points
					// back to 5.
					rulesubMap.put("itemid", new StringBuilder(String.valueOf(String.valueOf(dto.getDatacheckruleid()))).append('*').append(String.valueOf(subdto.getDatacheckrulesubid())).toString());
					rulesubMap.put("code", subdto.getCode());
					rulesubMap.put("name", subdto.getName());
					rulesubMap.put("isleaf", "1");
					rulesubMap.put("superitemid", dto.getDatacheckruleid());
					treeList.add(rulesubMap);
				}	
				
			}
		}
		new RecordSet(treeList, false);
		return treeList;
	}
	
	/**
	 * Null or empty ids return null. With '*' the number after the first '*' is a sub-rule id, for
	 * example "5*12" gives 12, and the list holds the sub-rule followed by its main rule. Without
	 * '*' the whole string is a main-rule id, and the list holds one map of its fields plus the
	 * table name, or is empty if that id is not found.
	 */
	public List findRudatacheck(String ids) throws AppException{
		List resultList = new ArrayList();
		if (ids == null || "".equals(ids))
			return null;
		 int id = 0;
		 String st = "*";
		if (String.valueOf(ids).indexOf(st) > -1) {
			// Integer.valueOf throws NumberFormatException when the text after '*' is not a
			// number.
			id = Integer.valueOf(String.valueOf(ids).substring( String.valueOf(ids).indexOf("*")+ 1));
			DataCheckRuleSubDTO subdto = dataCheckRule.find(id);
			DataCheckRuleDTO dto = dataCheckRule.findCls(subdto.getDatacheckruleid());
			if (subdto != null) {
				resultList.add(subdto);
			}
			resultList.add(dto);
			
		} else {
			DataCheckRuleDTO dto = dataCheckRule.findCls(Integer.valueOf(String.valueOf(ids)));
			if(dto != null){
				Map map = new HashMap();
				map.put("datacheckruleid", dto.getDatacheckruleid());
				map.put("tablecode", dto.getTablecode());
				map.put("tablecode_code", dto.getTablecode());
				TableDTO tabledto = tableBPO.findTableByCode(dto.getTablecode());
				map.put("tablecode_name", tabledto.getName());
				map.put("remark", dto.getRemark());
				map.put("datacheckrulesubset", dto.getDatacheckrulesubset());
				resultList.add(map);
			}
			
		}
		return resultList;
	}
	
	
	/**
	 * A missing "tablecode" means a sub-rule is saved, and a present one means a main rule.
	 * operatetype "doadd" creates and "domod" updates; for any other value the built DTO is
	 * returned without being persisted. A null or empty map returns null.
	 */
	public List dosaveDatas(HashMap paramMap) throws AppException{
		List resultList = new ArrayList();
		if (paramMap == null || paramMap.size() <= 0)
			return null;
		int id = 0;
		 String st = "*";
		 if(paramMap.get("tablecode") == null){
			 DataCheckRuleSubDTO subdto = new DataCheckRuleSubDTO();
			 // "5*12" edits sub-rule 12 under parentid. A plain id is taken as the main rule under
			 // which a new sub-rule goes, and id stays 0.
			 if(((String)paramMap.get("id")).indexOf(st) > -1){
				 id = Integer.valueOf(((String)paramMap.get("id")).substring( ((String)paramMap.get("id")).indexOf("*")+ 1));
				 subdto.setDatacheckruleid(Integer.valueOf(new StringBuilder().append(paramMap.get("parentid")).toString()));
			 }else{
				 subdto.setDatacheckruleid(Integer.valueOf(new StringBuilder().append(paramMap.get("id")).toString()));
			 }
			 subdto.setCode((String)paramMap.get("code"));
			 subdto.setName((String)paramMap.get("name"));
			 // Parsed before create or update, so missing or malformed scope JSON stops the save
			 // before anything is written.
			 Set scoperulesubs = buildScopeRuleSub(paramMap);
			 if(paramMap.get("operatetype").equals("doadd")){
				 dataCheckRule.create(subdto, scoperulesubs);
			 }else if(paramMap.get("operatetype").equals("domod")){
				    subdto.setDatacheckrulesubid(Integer.valueOf(id));
				    // Copies scoperuleid from the stored sub-rule so the update keeps its link to
				    // the existing scope rule.
				    subdto.setScoperuleid(dataCheckRule.find(Integer.valueOf(id)).getScoperuleid());
					dataCheckRule.update(subdto, scoperulesubs);
			 }
			 resultList.add(subdto);
		 }else{
			 // If a sub node such as "5*12" is selected, the main rule id comes from parentid;
			 // with no id it stays 0, which only a "doadd" uses.
			 if (paramMap.get("id") != null) {
					if (new StringBuilder().append(paramMap.get("id")).toString().indexOf(st) > -1) {
						id = Integer.valueOf(new StringBuilder().append(paramMap.get("parentid") ).toString());
					} else {
						id = Integer.valueOf(new StringBuilder().append(paramMap.get("id")).toString());
					}
			}
			DataCheckRuleDTO dto = new DataCheckRuleDTO();
			// StringBuilder.append turns a missing value into the text "null", so an absent remark
			// is stored as "null".
			dto.setTablecode(new StringBuilder().append(paramMap.get("tablecode")).toString());
			dto.setRemark(new StringBuilder().append(paramMap.get("remark")).toString());
			if(paramMap.get("operatetype").equals("domod")){
				dto.setDatacheckruleid(id);
				dataCheckRule.UpdateCls(dto);
			}else if(paramMap.get("operatetype").equals("doadd")){
				dataCheckRule.createCls(dto);
			}
			resultList.add(dto);
		 }
		return resultList;
	}

	
	/**
	 * 1、从规则数据中构造规则对象。
	 * 2、构造过程中出现错误的处理。
	 * 3、范围规则必须设置。
	 * 
	 * @param parameterMap,含规则数据（rudata）。
	 */
	@SuppressWarnings({"unchecked", "null" })
	private Set buildScopeRuleSub(Map parameterMap) throws AppException {
		String rujson = (String) parameterMap.get("rudata");
		// Every parsed scope object is stamped with rule type 11.
		String ruletypeid = "11";
		//构造规则对象。
		RuScopeMainDTO ruscope = null;
		// A parse error on non-empty JSON becomes a RuntimeException. With null or empty JSON the
		// error is swallowed and ruscope stays null, so the check below raises an AppException.
		try {
			ruscope = JsonUtils.JsonToRuScopeMainDTO(rujson);
		} catch (Exception e) {
			e.printStackTrace();
			//检查构造过程是否有错。
			if (!Utils.isNullOrEqualsEmpty(rujson)) {
				throw new RuntimeException("把JSON转换规则对象出错：" + e.getMessage());
			}
		}
		//获取规则设置的子规则
		Set scoperulesubs = null;
		if (ruscope != null) {
			ruscope.setRuletypeid(Integer.parseInt(ruletypeid));
			scoperulesubs = ruscope.getScopesubruleset();
		}
		// Also reached when the parsed object has no sub-rule set, so each saved sub-rule must
		// carry scope conditions.
		if (scoperulesubs == null) {
			throw new AppException("0","非缺省的合并规则必须设置范围条件！");
		}
		return scoperulesubs;
	}

	/**
	 * Uses the same '*' rule as findRudatacheck: "5*12" deletes only sub-rule 12, while "5"
	 * deletes main rule 5 through deleteCls. The deleted DTO is returned, and null or empty ids
	 * return null.
	 */
	public List dodelete(String ids) throws AppException {
		List resultList = new ArrayList();
		if (ids == null || "".equals(ids))
			return null;
		int id = 0;
		String st = "*";
		if (new StringBuilder(String.valueOf(ids)).toString().indexOf(st) > -1) {
			id = Integer.valueOf(new StringBuilder(String.valueOf(ids)).toString().substring(
					new StringBuilder(String.valueOf(ids)).toString().indexOf("*") + 1));
			DataCheckRuleSubDTO subdto = dataCheckRule.find(id);
			dataCheckRule.delete(subdto);
			resultList.add(subdto);

		} else {
			DataCheckRuleDTO dto = dataCheckRule.findCls(Integer.valueOf(new StringBuilder(String.valueOf(ids))
					.toString()));
			dataCheckRule.deleteCls(dto);
			resultList.add(dto);
		}
		return resultList;
	}

	/**
	 * Gives one leaf node per table, with itemid equal to the table code and all under "0", sorted
	 * by code in ascending String order.
	 */
	public List getEditTreeData() throws AppException {
		List resultlist = new ArrayList();
		List list = tableBPO.findAllTable();
		for (int i = 0; i < list.size(); i++) {
			TableDTO dto = (TableDTO) list.get(i);
			Map map = new HashMap();
			map.put("code", dto.getTablecode());
			map.put("superitemid", "0");
			map.put("itemid", dto.getTablecode());
			map.put("name", dto.getName());
			map.put("level", 1);
			map.put("isleaf", 1);
			resultlist.add(map);
		}
		Collections.sort(resultlist, new Comparator() {
			@SuppressWarnings("unchecked")
			public int compare(Object o1, Object o2) {
				return ((String) ((Map) o1).get("code")).compareTo((String) ((Map) o2).get("code"));
			}
		});
		return resultlist;
	}

	/**
	 * Always returns main rules only. A sub-rule id such as "5*12" resolves to its parent main
	 * rule, and a main id that is not found gives an empty list.
	 */
	public List findtablecode(String ids) throws AppException {
		List resultList = new ArrayList();
		if (ids == null || "".equals(ids))
			return null;
		int id = 0;
		String st = "*";
		if (new StringBuilder(String.valueOf(ids)).toString().indexOf(st) > -1) {
			id = Integer.valueOf(new StringBuilder(String.valueOf(ids)).toString().substring(
					new StringBuilder(String.valueOf(ids)).toString().indexOf("*") + 1));
			DataCheckRuleSubDTO subdto = dataCheckRule.find(id);
			DataCheckRuleDTO dto = dataCheckRule.findCls(subdto.getDatacheckruleid());
			resultList.add(dto);

		} else {
			DataCheckRuleDTO dto = dataCheckRule.findCls(Integer.valueOf(new StringBuilder(String.valueOf(ids))
					.toString()));
			if (dto != null) {
				resultList.add(dto);
			}
		}
		return resultList;
	}
	
	/*
	 * 到数据库中验证代码重复
	 */
    public Object checkCode(HashMap checkobj)
    {
    	// Looks up sub-rules with the same code, keyed by datacheckrulesubid; single quotes in the
    	// code are doubled to keep it inside the SQL literal.
    	StringBuilder builder = new StringBuilder(
			"select t.datacheckrulesubid key ,t.code code ,t.name NAME from t_rudatacheckrulesub t ");
    	builder.append("where t.code= ").append("'")
    			.append(String.valueOf(checkobj.get("code")).replace("'", "''")).append("'");
    	Map elementMap  = daoUtil.queryElementBySQL(builder.toString());
    	if(elementMap != null && elementMap.size() > 0){
    		String key = "";
    		// Skips the key equal to checkobj's "id", so a sub-rule keeping its own code is not
    		// reported. Returns the first other match, or null when the code is unused.
    		for (Iterator it = elementMap.keySet().iterator(); it.hasNext();) {
    			key = (String) it.next();
				if(key.toString().equals(checkobj.get("id"))){
					continue;
				}else{
					return elementMap.get(key);
				}
    		}
    	}
    	return null;
     }
}
