/*
 * Declares the control-rule configuration contract implemented by CtrlRuleCfgServiceBPO: list,
 * save and delete control rules; list control accounts; and find, save and delete flex rules and
 * control-table merge rules by account ID.
 */
package gov.calridor.fasp.gl.ctrlrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;

import java.util.List;
import java.util.Set;

/**
 * 总账系统控制规则配置服务接口 
 * 包括审核规则和松紧度规则
 * 
 */
public interface ICtrlRuleCfgService {
	public List findAllCtrlRules() throws AppException;

	/**
	 * Takes and returns untyped lists, which the implementation passes straight to its
	 * control-rule BO.
	 */
	public List saveCtrlRule(List ctrlRules) throws AppException;

	public void deleteCtrlRule(List ctrlRules) throws AppException;
	
	public List findCtrlAccounts() throws AppException;
	
	/**
	 * 查询松紧度控制规则
	 */
	public List findFlexRuleByAcctID(int acctID) throws AppException;

	/**
	 * 保存、修改松紧度规则数据
	 */
	public FlexRuleDTO saveFlexRule(FlexRuleDTO flexRule, Set scopesubruleset, int datasourcetypeid, RuComMainDTO comrule) throws AppException;
	
	public void deleteFlexRule(FlexRuleDTO flexRule) throws AppException;
	
	/**
	 * 查询控制表合并规则设置记录
	 */
	public List findComRuleByAcctID(int acctID) throws AppException;
	
	/**
	 * 保存查询控制表合并规则设置记录
	 */
	public GlComRuleDTO saveComRule(GlComRuleDTO comRule, Set scopesubruleset, int datasourcetypeid, RuComMainDTO comrule) throws AppException;
	
	/**
	 * Deletion takes the whole rule object rather than an ID.
	 */
	public void deleteComRule(GlComRuleDTO comRule) throws AppException;
}
