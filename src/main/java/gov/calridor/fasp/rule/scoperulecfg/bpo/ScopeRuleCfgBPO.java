/*
 * Service layer for scope rules, which are main rules that own sub-rules, and sub-rules own items
 * and base values. Create and update calls check the rule with the UI input validator and the
 * inside-conflict test before storing it through ScopeRuleCfgBO. After storing, most write paths
 * refresh the rule base pool with the rule's type id and rule id. Some methods first build a set
 * element string of the form "(name,value)". All collaborators come in through setters and must be
 * set before any method runs.
 */
package gov.calridor.fasp.rule.scoperulecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.bo.RuleBasePoolManager;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleCfgBO;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleInsideConflictTestBO;
import gov.calridor.fasp.rule.scoperulecfg.bo.UIInputValidate;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;
import gov.calridor.fasp.rule.scoperuleparse.bpo.ScopeRuleParseBPO;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ScopeRuleCfgBPO implements IScopeRuleCfgService {


	/**
	 * Injected through the setters below; until set, each one is null, and any method that uses it
	 * throws NullPointerException.
	 */
	private UIInputValidate uitest;
	private ScopeRuleInsideConflictTestBO scopeRuleInsideConflictTestBO;
	private ScopeRuleCfgBO scopeRuleCfgBO;
	private ScopeRuleParseBPO scopeRuleParseBPO;
	private RuleBasePoolManager ruleBasePoolManager;

	public void setScopeRuleInsideConflictTestBO(ScopeRuleInsideConflictTestBO scopeRuleInsideConflictTestBO) {
		this.scopeRuleInsideConflictTestBO = scopeRuleInsideConflictTestBO;
	}

	public void setUitest(UIInputValidate uitest) {
		this.uitest = uitest;
	}

	public void setRuleBasePoolManager(RuleBasePoolManager ruleBasePoolManager) {
		this.ruleBasePoolManager = ruleBasePoolManager;
	}

	public void setScopeRuleParseBPO(ScopeRuleParseBPO scopeRuleParseBPO) {
		this.scopeRuleParseBPO = scopeRuleParseBPO;
	}

	public void setScopeRuleCfgBO(ScopeRuleCfgBO scopeRuleCfgBO) {
		this.scopeRuleCfgBO = scopeRuleCfgBO;
	}

	/**
	 * 根据ruleID得到子规则的集合
	 */

	public Collection findScopeRule(int scoperuleid) throws AppException {
		// Returns null when no main rule exists, whereas findOneScopeRule in this class throws
		// AppException 90011 in that case.
		RuScopeMainDTO main = scopeRuleCfgBO
				.findOneScopeRule(scoperuleid);
		if (main == null)
			return null;
		return main.getScopesubruleset();
	}

	/**	
	 * 创建规则，存储规则之前进行合法性验证
	 * @see IScopeRuleCfgService#createScopeRule(String, int, RuScopeMainDTO)
	 * mainRule 规则对像
	 */
	public int createScopeRule(String elementName, int businessValue,
			RuScopeMainDTO mainRule) throws AppException {
		// Both checks run before the set element is built or anything is stored, so a rule
		// rejected here changes nothing in storage.
		uitest.doValidate(mainRule);
		scopeRuleInsideConflictTestBO.testErrorCondition(mainRule);
		// Builds the set element from the two arguments. For example, elementName "AGENCY" and
		// businessValue 12 give "(AGENCY,12)". A null name is appended as "null".
		StringBuffer temp = new StringBuffer();
		temp.append("(");
		temp.append(elementName);
		temp.append(",");
		temp.append(businessValue);
		temp.append(")");

		mainRule.setSetelement(temp.toString());
		// mainRule is replaced by the returned DTO, so the id returned below and the type and id
		// used for the refresh come from the stored rule.
		mainRule = scopeRuleCfgBO.createScopeRule(mainRule);
		//根据主规则的类型来决定如何更新缓存
		refreshRuleBase(mainRule);
		return mainRule.getScoperuleid();
	}

	public int createScopeRule(RuScopeMainDTO mainRule) throws AppException {
		// Fills in the default table code before validation, so the validator and the conflict
		// test both see it.
		if (mainRule.getTablecode() == null)
			mainRule.setTablecode("T_GLRECORD");
		uitest.doValidate(mainRule);
		scopeRuleInsideConflictTestBO.testErrorCondition(mainRule);
		mainRule = scopeRuleCfgBO.createScopeRule(mainRule);
		//根据主规则的类型来决定如何更新缓存
		refreshRuleBase(mainRule);
		return mainRule.getScoperuleid();
	}

	/**
	 * 删除规则
	 * @see IScopeRuleCfgService#deleteScopeRule(int)
	 */
	public void deleteScopeRule(int scoperuleid) throws AppException {
		// The rule is read before deletion because refreshRuleBase needs its type and id after the
		// row is gone. An unknown id returns silently without a refresh.
		RuScopeMainDTO mainRule = scopeRuleCfgBO.findOneScopeRule(scoperuleid);

		if (mainRule == null)
			return;

		scopeRuleCfgBO.deleteScopeRule(scoperuleid);
		//根据主规则的类型来决定如何更新缓存
		refreshRuleBase(mainRule);
	}

	/**
	 * 修改规则，存储规则之前进行合法性验证
	 * @see IScopeRuleCfgService#updateScopeRule(String, int, RuScopeMainDTO) 
	 */
	public void updateScopeRule(String elementName, int businessValue,
			RuScopeMainDTO mainRule) throws AppException {
		uitest.doValidate(mainRule);
		scopeRuleInsideConflictTestBO.testErrorCondition(mainRule);

		// Validation has already run at this point. An id of 0 then returns without storing or
		// refreshing anything.
		if (mainRule.getScoperuleid() == 0)
			return;

		RuScopeMainDTO maintest = scopeRuleCfgBO
				.findOneScopeRule(mainRule.getScoperuleid());
		// A missing rule raises AppException code 90011, with the id as a string under key "m".
		if (maintest == null) {
			HashMap map = new HashMap();
			map.put("m", String.valueOf(mainRule.getScoperuleid()));
			throw new AppException("90011", map, "");
		}
		StringBuffer temp = new StringBuffer();
		temp.append("(");
		temp.append(elementName);
		temp.append(",");
		temp.append(businessValue);
		temp.append(")");

		mainRule.setSetelement(temp.toString());
		// Only id, sort, sub-rules and name are passed on, so other changed fields of mainRule
		// are not handed to this update call; the set element is stored by the call after it.
		mainRule = scopeRuleCfgBO.updateScopeRule(mainRule
				.getScoperuleid(), mainRule.getRusortid(), mainRule
				.getScopesubruleset(), mainRule.getScoperulename());
		// mainRule now holds the DTO returned by updateScopeRule, so the set element is applied
		// again to that object before updateRuScopeMain receives it.
		mainRule.setSetelement(temp.toString());
		mainRule = scopeRuleCfgBO.updateRuScopeMain(mainRule);

		//根据主规则的类型来决定如何更新缓存
		refreshRuleBase(mainRule);
	}

	public void updateScopeRule(RuScopeMainDTO mainRule) throws AppException {
		uitest.doValidate(mainRule);
		scopeRuleInsideConflictTestBO.testErrorCondition(mainRule);

		if (mainRule.getScoperuleid() == 0)
			return;

		RuScopeMainDTO maintest = scopeRuleCfgBO
				.findOneScopeRule(mainRule.getScoperuleid());
		if (maintest == null) {
			HashMap map = new HashMap();
			map.put("m", String.valueOf(mainRule.getScoperuleid()));
			throw new AppException("90011", map, "");
		}

		// Unlike the four-argument overload, this one leaves the set element untouched and makes
		// no updateRuScopeMain call.
		mainRule = scopeRuleCfgBO.updateScopeRule(mainRule
				.getScoperuleid(), mainRule.getRusortid(), mainRule
				.getScopesubruleset(), mainRule.getScoperulename());

		//根据主规则的类型来决定如何更新缓存
		refreshRuleBase(mainRule);
	}

	/**
	 * 获取规则主数据
	 * @see IScopeRuleCfgService#findOneScopeRule(int)
	 */
	public RuScopeMainDTO findOneScopeRule(int scoperuleid) throws AppException {
		// An id of 0 yields null instead of the 90011 exception that an unknown non-zero id
		// raises.
		if (scoperuleid == 0)
			return null;
		RuScopeMainDTO main = scopeRuleCfgBO.findOneScopeRule(scoperuleid);
		if (main == null) {
			HashMap map = new HashMap();
			map.put("m", String.valueOf(scoperuleid));
			throw new AppException("90011", map, "");
		}
		return main;
	}

	/**
	 * 复制规则
	 * 
	 * @see IScopeRuleCfgService#copyScopeRule(int)
	 */
	public Collection copyScopeRule(int scoperuleid) throws AppException {
		// findOneScopeRule already throws for unknown ids, so null here only arises for id 0. That
		// case is turned into the same 90011 error with "0" as the message value.
		RuScopeMainDTO mainRuleDTO = findOneScopeRule(scoperuleid);
		if (mainRuleDTO == null) {
			HashMap map = new HashMap();
			map.put("m", String.valueOf(scoperuleid));
			throw new AppException("90011", map, "");
		}
		RuScopeMainDTO mainRule = null;
		// IOException and ClassNotFoundException from the copy are caught and only printed.
		try {
			mainRule = (RuScopeMainDTO) BeanUtil.copy(mainRuleDTO);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		Collection subruleset = mainRule.getScopesubruleset();
		// Rebuilds the sub-rule tree field by field. Every sub-rule, item and base value id is set
		// to 0, the value the update methods treat as no stored rule.
		Set tempsubruleset = new HashSet();
		for (Iterator iter = subruleset.iterator(); iter.hasNext();) {
			RuScopeSubDTO sub = (RuScopeSubDTO) iter.next();

			RuScopeSubDTO tempSub = new RuScopeSubDTO();
			tempSub.setRemark(sub.getRemark());
			tempSub.setScopesubid(0);
			tempSub.setScopesubname(sub.getScopesubname());
			tempSub.setSequenceno(sub.getSequenceno());

			Collection itemset = sub.getScopeitemset();
			Set tempitemset = new HashSet();
			for (Iterator iterator = itemset.iterator(); iterator.hasNext();) {
				RuScopeItemDTO item = (RuScopeItemDTO) iterator.next();
				RuScopeItemDTO tempitem = new RuScopeItemDTO();

				tempitem.setBasevalue(item.getBasevalue());
				tempitem.setCondition(item.getCondition());
				tempitem.setElementcode(item.getElementcode());
				tempitem.setIsinclude(item.getIsinclude());
				tempitem.setMatchtypeid(item.getMatchtypeid());
				tempitem.setScopeitemid(0);
				tempitem.setSequenceno(item.getSequenceno());

				Collection valueset = item.getBasevalueset();
				Set tempvalueset = new HashSet();
				// When an item has no base value set, the copied item still goes into the result,
				// but setBasevalueset is not called on it.
				if (valueset != null) {
					for (Iterator iterator1 = valueset.iterator(); iterator1
							.hasNext();) {
						RuBaseValueDTO value = (RuBaseValueDTO) iterator1.next();
						RuBaseValueDTO tempvalue = new RuBaseValueDTO();
						tempvalue.setBasevalue(value.getBasevalue());
						tempvalue.setBasevalueid(0);
						tempvalueset.add(tempvalue);
					}
					tempitem.setBasevalueset(tempvalueset);
				}
				tempitemset.add(tempitem);

			}
			tempSub.setScopeitemset(tempitemset);
			tempsubruleset.add(tempSub);
		}

		// Only the copied sub-rules are returned, not a main rule. They sit in a HashSet, so
		// iteration order is not kept, and each sub-rule's sequenceno carries the order instead.
		return tempsubruleset;
	}

	/**	
	 * 创建上下文规则，存储规则之前进行合法性验证
	 * @see IScopeRuleCfgService#createContextScopeRule(String, int, RuScopeMainDTO, int, int)
	 * elementName 主属性依赖的从属性名称（单据模型中）
	 * businessValue 从属性值，如果编辑类型是单值则传业务值，如果编辑类型是范围，则填写一个随意数
	 * mainRule 规则对象
	 * valuetype 编辑类型
	 * ctrllevel 控制级别
	 */
	public int createContextScopeRule(String elementName, int businessValue, RuScopeMainDTO mainRule, int valuetype, int ctrllevel) throws AppException {
		uitest.doValidate(mainRule);
		scopeRuleInsideConflictTestBO.testErrorCondition(mainRule);

		// A single-value edit type stores the rule with a set element and no table-code default.
		// Any other value type sets rule type 3 and delegates to createScopeRule(RuScopeMainDTO),
		// which validates and conflict-tests a second time, defaults the table code and refreshes.
		if (valuetype == SetValDTO.VALUE_SINGLE) {
			StringBuffer temp = new StringBuffer();
			temp.append("(");
			temp.append(elementName);
			temp.append(",");
			temp.append(businessValue);
			temp.append(")");

			mainRule.setSetelement(temp.toString());
			mainRule = scopeRuleCfgBO.createScopeRule(mainRule);
			//根据主规则的类型来决定如何更新缓存
			refreshRuleBase(mainRule);
			return mainRule.getScoperuleid();
		} else {
			mainRule.setRuletypeid(3);
			return createScopeRule(mainRule);
		}
	}

	public void updateContextScopeRule(String elementName, int businessValue, RuScopeMainDTO mainRule, int valuetype, int ctrllevel) throws AppException {
		uitest.doValidate(mainRule);
		scopeRuleInsideConflictTestBO.testErrorCondition(mainRule);

		if (mainRule.getScoperuleid() == 0)
			return;

		RuScopeMainDTO maintest = scopeRuleCfgBO.findOneScopeRule(mainRule.getScoperuleid());
		if (maintest == null) {
			HashMap map = new HashMap();
			map.put("m", String.valueOf(mainRule.getScoperuleid()));
			throw new AppException("90011", map, "");
		}

		// The single-value path stores the set element through updateRuScopeMain alone. Other
		// value types set rule type 3 and go through updateScopeRule(RuScopeMainDTO), which
		// repeats validation and the existence check.
		if (valuetype == SetValDTO.VALUE_SINGLE) {
			StringBuffer temp = new StringBuffer();
			temp.append("(");
			temp.append(elementName);
			temp.append(",");
			temp.append(businessValue);
			temp.append(")");

			mainRule.setSetelement(temp.toString());
			mainRule = scopeRuleCfgBO.updateRuScopeMain(mainRule);
			//根据主规则的类型来决定如何更新缓存
			refreshRuleBase(mainRule);
		} else {
			mainRule.setRuletypeid(3);
			updateScopeRule(mainRule);
		}
	}

	public void updateScopeRuleSalience(List ruleList) throws AppException {
		// The DAO cache is cleared before the pool refresh. The refresh is passed type 6 and id 0
		// rather than the type and id of any one rule in ruleList.
		scopeRuleCfgBO.updateScopeRuleSalience(ruleList);
		scopeRuleCfgBO.getScopeRuleCfgDAO().clearCache();
		ruleBasePoolManager.refreshRuleBasePool(6, 0);
	}

	public void updateDynaSyncScopeRule(int ruleid, String elementName, List elementIds) throws AppException {
		// The rule is read before the change, so the refresh below uses the type and id as they
		// were before updateDynaSyncScopeRule ran.
		RuScopeMainDTO maintest = scopeRuleCfgBO.findOneScopeRule(ruleid);
		if (maintest == null) {
			HashMap map = new HashMap();
			map.put("m", String.valueOf(ruleid));
			throw new AppException("90011", map, "");
		}
		scopeRuleCfgBO.updateDynaSyncScopeRule(ruleid, elementName, elementIds);
		scopeRuleCfgBO.getScopeRuleCfgDAO().clearCache();

		//根据主规则的类型来决定如何更新缓存
		refreshRuleBase(maintest);
	}

	public void deleteDynaSyncScopeRule(String elementName, List elementIds) throws AppException {
		// Only the DAO cache is cleared here. The rule base pool is not refreshed and no rule's
		// existence is checked.
		scopeRuleCfgBO.deleteDynaSyncScopeRule(elementName, elementIds);
		scopeRuleCfgBO.getScopeRuleCfgDAO().clearCache();
	}

	public void translateScopeRuleItem(RuScopeSubDTO sub) throws AppException {
		scopeRuleCfgBO.translateScopeRuleItem(sub);
	}

	public int createTempScopeRule(RuScopeMainDTO mainRule) throws AppException {
		// Validated and stored like createScopeRule, but the rule base pool is not refreshed, and
		// the id comes from the DTO returned by the store.
		uitest.doValidate(mainRule);
		scopeRuleInsideConflictTestBO.testErrorCondition(mainRule);
		mainRule = scopeRuleCfgBO.createScopeRule(mainRule);
		return mainRule.getScoperuleid();
	}

	public void flushCacheByKey(String key) throws AppException {
		// Passes the key straight to the pool manager.
		ruleBasePoolManager.flushCacheByKey(key);
	}

	/**
	 * Shared tail of the create, update and delete paths. It passes the stored rule's type id and
	 * rule id to the pool manager, which decides from those values how to refresh its cache.
	 */
	private void refreshRuleBase(RuScopeMainDTO mainRule) throws AppException {
		//根据主规则的类型来决定如何更新缓存
		int ruletypeid = mainRule.getRuletypeid();
		ruleBasePoolManager.refreshRuleBasePool(ruletypeid, mainRule.getScoperuleid());
	}

	public List findDataRightElementCodes() {
		// Delegates directly to ScopeRuleCfgBO, with no validation or cache step.
		return scopeRuleCfgBO.findDataRightElementCodes();
	}


}
