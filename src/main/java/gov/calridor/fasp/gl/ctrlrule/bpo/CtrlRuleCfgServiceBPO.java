/*
 * Exposes general-ledger control configuration as a service layer. Each call goes to one of three
 * collaborators injected through setters: ctrlRuleBO for control rules, ctrlAccountBO for control
 * accounts, and flexRuleCfgBO for flex rules and control-table merge rules. Saving a flex or merge
 * rule first builds a scope rule from the incoming rule's name and the given subrule set. It then
 * goes through doSaveFlexRule, which attaches the scope and com rules to the rule before
 * persisting it. All three fields start null, so every setter must be called before the matching
 * methods are used.
 */
package gov.calridor.fasp.gl.ctrlrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.gl.ctrlrule.bo.CtrlRuleBO;
import gov.calridor.fasp.gl.ctrlrule.bo.FlexRuleCfgBO;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.gl.ctrltype.bo.CtrlAccountBO;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 总账系统控制配置服务实现
 */
public class CtrlRuleCfgServiceBPO extends CommonBPO
		implements ICtrlRuleCfgService {
	private CtrlRuleBO ctrlRuleBO;

	private CtrlAccountBO ctrlAccountBO;
	
	private FlexRuleCfgBO flexRuleCfgBO;

	public CtrlRuleCfgServiceBPO() {
	}

	public List findAllCtrlRules() throws AppException {
		LogHelper.log("gl", "查找所有控制规则");
		return ctrlRuleBO.findAllCtrlRules();
	}

	public List saveCtrlRule(List ctrlRules) throws AppException {
		LogHelper.log("gl", "保存控制规则");
		return ctrlRuleBO.saveCtrlRule(ctrlRules);
	}

	/**
	 * The log entry is written only after the delete returns, so a delete that throws leaves no
	 * log entry.
	 */
	public void deleteCtrlRule(List ctrlRules) throws AppException {
		ctrlRuleBO.deleteCtrlRule(ctrlRules);
		LogHelper.log("gl", "删除控制规则");
	}
	
	public List findFlexRuleByAcctID(int acctID)throws AppException{
		// This lookup is logged only when Globals.DEBUG is set, and the BO is asked to return
		// FlexRuleDTO records.
		if(Globals.DEBUG){
			LogHelper.log("gl", "根据科目ID查询松紧度记录");
		}
		return flexRuleCfgBO.findFlexRuleByAcctID(FlexRuleDTO.class, acctID);
	}
	
	public List findCtrlAccounts() throws AppException{
		LogHelper.log("gl", "获取控制表科目列表");
		return ctrlAccountBO.getControlAccounts();
	}
	
	/**
	 * Changes newRule in place by attaching both subrules, then hands it to flexRuleCfgBO, whose
	 * result callers cast back to their own rule subtype.
	 */
	public AbstractRuleDTO doSaveFlexRule(AbstractRuleDTO newRule, RuScopeMainDTO scoperule, RuComMainDTO comrule) throws AppException {
		//构建总规则，关联
		newRule.setScoperule(scoperule);
		newRule.setComrule(comrule);
		LogHelper.log("gl", "新增,更新松紧度规则");
		return flexRuleCfgBO.saveFlexRule(newRule);
	}
	
	public FlexRuleDTO saveFlexRule(FlexRuleDTO flexRule, Set scopesubruleset, int datasourcetypeid, RuComMainDTO comrule) throws AppException {
		
		RuScopeMainDTO scopeRule = new RuScopeMainDTO();
		// saveComRule uses the same rule type 9, so flex rules and merge rules both produce scope
		// rules of one type, each named after its owning rule.
		scopeRule.setRuletypeid(9);
		scopeRule.setScoperulename(flexRule.getName());
		scopeRule.setScopesubruleset(scopesubruleset);
		
		// The cast expects flexRuleCfgBO to return a FlexRuleDTO; any other type raises
		// ClassCastException.
		return (FlexRuleDTO)doSaveFlexRule(flexRule, scopeRule, comrule);
	}
	
	public Map findScopeAndComRule(int scopeId, int comId) throws AppException{
		LogHelper.log("gl", "根据松紧度规则查询子规则");
		return flexRuleCfgBO.findScopeAndComRule(scopeId, comId);
	}
	
	public void deleteFlexRule(FlexRuleDTO flexRule) throws AppException {
		flexRuleCfgBO.deleteFlexRule(flexRule);
		LogHelper.log("gl", "删除松紧度规则");
	}
	
	public List findAllFlexRule() throws AppException {
		LogHelper.log("gl", "查询全部松紧度控制规则");
		return flexRuleCfgBO.findAllFlexRule(FlexRuleDTO.class);
	}
	
	public List findComRuleByAcctID(int acctID)throws AppException{
		if(Globals.DEBUG){
			LogHelper.log("gl", "根据科目ID查询控制表合并规则记录");
		}
		// Reuses the flex-rule lookup but asks for GlComRuleDTO records, so both rule kinds share
		// one BO query keyed by account ID.
		return flexRuleCfgBO.findFlexRuleByAcctID(GlComRuleDTO.class, acctID);
	}
	
	public GlComRuleDTO saveComRule(GlComRuleDTO comRule, Set scopesubruleset, int datasourcetypeid, RuComMainDTO comrule) throws AppException {
		RuScopeMainDTO scopeRule = new RuScopeMainDTO();
		scopeRule.setRuletypeid(9);
		scopeRule.setScoperulename(comRule.getName());
		scopeRule.setScopesubruleset(scopesubruleset);
		
		LogHelper.log("gl", "保存控制表合并规则记录");
		return (GlComRuleDTO)doSaveFlexRule(comRule, scopeRule, comrule);
	}
	
	public void deleteComRule(GlComRuleDTO comRule) throws AppException {
		// Merge rules are removed through the same deleteFlexRule call as flex rules.
		flexRuleCfgBO.deleteFlexRule(comRule);
		LogHelper.log("gl", "删除控制表合并规则");
	}
	
	public void setCtrlRuleBO(CtrlRuleBO ctrlRuleBO) {
		this.ctrlRuleBO = ctrlRuleBO;
	}
	
	public void setFlexRuleCfgBO(FlexRuleCfgBO flexRuleCfgBO) {
		this.flexRuleCfgBO = flexRuleCfgBO;
	}

	public void setCtrlAccountBO(CtrlAccountBO ctrlAccountBO) {
		this.ctrlAccountBO = ctrlAccountBO;
	}
}
