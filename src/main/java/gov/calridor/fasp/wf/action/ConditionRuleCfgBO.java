/*
 * Keeps the scope rule linked to a workflow action's condition in step with a newly supplied set
 * of sub-rules, then saves the action. saveActionDescRule resolves the table code from the
 * workflow's voucher type, picks or creates the action's condition, and then creates, updates or
 * deletes the scope rule through the scope service depending on whether the condition already
 * holds a rule id. The business objects and services are injected through setters and must all be
 * set before a save.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.wf.desc.WfDescBO;
import gov.calridor.fasp.wf.desc.WfDescDTO;

import java.util.Iterator;
import java.util.Set;

/**
 * 流程条件规则配置
 */
public class ConditionRuleCfgBO {

	private ActionDescBO actionDescBO;
	
	private WfDescBO wfDescBO;
	
	private IVoucherTypeBPO vchtypeBPO;
	
	private IScopeRuleCfgService scopeService;
	
	public ActionDescDTO saveActionDescRule(ActionDescDTO action,Set scopesubruleset,int datasourcetypeid) throws AppException{
		 
		//将范围规则保存后关联到动作的条件描述上
		
		Set conset = action.getConditions();  //动作的条件描述，只取第一个
		ConditionDescDTO condition = null;
		WfDescDTO wfdesc = wfDescBO.findWfDescByID(action.getWfdescid());
		String tableCode = null;
		// The workflow's voucher type id is looked up as a string; when no voucher type is found,
		// tableCode stays null and any rule built below carries a null table code.
		VoucherTypeDTO vchType = vchtypeBPO.findById(String.valueOf(wfdesc.getVouchertype()));
		if(vchType !=null)
			tableCode = vchType.getTable().getTablecode();
        // These branches always leave condition non-null unless the method returns early: an empty
        // condition set gets a fresh condition only when there are new sub-rules to store.
        if(conset.isEmpty() && scopesubruleset!=null && !scopesubruleset.isEmpty()){	
			condition = new ConditionDescDTO();		
			action.addCondition(condition);
		}else if(conset.isEmpty() && (scopesubruleset==null||scopesubruleset.isEmpty())){	
//			条件规则没有，而且新配置也没有，不需要处理
			return action;
		}else if(!conset.isEmpty()){	
			Iterator iterator = conset.iterator();			
			condition = (ConditionDescDTO) iterator.next();	
		} 
        
		Integer rule = condition.getRuleid(); //规则描述参照主键 id 
		String query = "";
		// A rule id of null, 0 or -1 all mean no rule is linked yet; ids below -1 match neither
		// branch, so the condition is left as is.
		if(rule==null||rule.intValue()==0 || rule.intValue()==-1 ){	//没有条件规则
			if(scopesubruleset!=null && !scopesubruleset.isEmpty()){ 
				//	有新配置
				RuScopeMainDTO scopeRule = this.buildScopeRule(scopesubruleset,datasourcetypeid,tableCode);
				int ruleid = scopeService.createScopeRule(scopeRule);
				condition.setRuleid(ruleid);
				condition.setScoperule(scopeRule);
			}else{				
//				新配置也没有，清空规则标识
				condition.setRuleid(null);				
			}
		}else if(rule.intValue()>0){	//条件规则存在的情况 
			if(scopesubruleset!=null && !scopesubruleset.isEmpty()){	
				//	有新配置

				query = "select count(*) from RuScopeMainDTO r where r.scoperuleid = " +
						rule.intValue();
				// The stored id may point to a rule that no longer exists, so its presence is
				// counted first and a zero count makes a new rule instead of an update.
				int count = ((Number)actionDescBO.find(query).iterator().next()).intValue();
				if(count == 0){	//条件规则被删除
					RuScopeMainDTO scopeRule = this.buildScopeRule(scopesubruleset,datasourcetypeid,tableCode);
					int ruleid = scopeService.createScopeRule(scopeRule);
					condition.setRuleid(ruleid);
					condition.setScoperule(scopeRule);
				}else{
					RuScopeMainDTO scopeRule = this.buildScopeRule(scopesubruleset,datasourcetypeid,tableCode);
					scopeRule.setRuletypeid(2);
					// Reusing the existing id makes the service overwrite that rule rather than
					// add one, so the condition's rule id is unchanged.
					scopeRule.setScoperuleid(rule);
					scopeService.updateScopeRule(scopeRule);
					condition.setScoperule(scopeRule);
				}
			}else{
				//新配置没有，则将原来的规则删除。
				scopeService.deleteScopeRule(rule);						
				condition.setRuleid(null);		
				condition.setScoperule(null);
			}
		}
		
		// Every path that did not return early saves the action here, including a cleared rule id.
		action = actionDescBO.updateActionDesc(action);
		return action;
	}
	
	public void deleteScopeRule(int ruleid) throws AppException{
		scopeService.deleteScopeRule(ruleid);
	}
	
	/**
	 * Wraps the sub-rule set in an unsaved scope rule of rule type 2 tied to the given table code;
	 * the set itself is passed on rather than rebuilt.
	 */
	private RuScopeMainDTO buildScopeRule(Set scopesubruleset,int datasourcetypeid,String tablecode){
			RuScopeMainDTO scopeRule = new RuScopeMainDTO();
			scopeRule.setRuletypeid(2);
			scopeRule.setScopesubruleset(scopesubruleset); 
			scopeRule.setTablecode(tablecode);
		 	return scopeRule;
	}
	
	/**
	 * Reports whether any condition description still refers to the rule id, for example true when
	 * one condition has ruleid 5 and 5 is passed.
	 */
	public boolean checkRuleIsUsed(int ruleid){
		String query = "select count(*) from ConditionDescDTO where ruleid = "+ruleid;
		// The count is cast to Long here but read as a Number above; the cast must match what find
		// returns for each query.
		int count = ((Long)actionDescBO.find(query).iterator().next()).intValue();
		if(count == 0)
			return false;
		else
			return true;
	}

	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
	}

	public void setScopeService(IScopeRuleCfgService scopeService) {
		this.scopeService = scopeService;
	}

	public IScopeRuleCfgService getScopeService() {
		return scopeService;
	}

	public WfDescBO getWfDescBO() {
		return wfDescBO;
	}

	public void setWfDescBO(WfDescBO wfDescBO) {
		this.wfDescBO = wfDescBO;
	}

	public IVoucherTypeBPO getVchtypeBPO() {
		return vchtypeBPO;
	}

	public void setVchtypeBPO(IVoucherTypeBPO vchtypeBPO) {
		this.vchtypeBPO = vchtypeBPO;
	}

}
