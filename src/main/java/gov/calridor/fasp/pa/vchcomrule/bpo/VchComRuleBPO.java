/*
 * Service layer for transaction voucher merge rules. The query, save, create, update and delete
 * methods for rule lists write a LogHelper entry and then forward to VchComRuleBO.
 * Combination-rule update and delete go to IComRuleCfgService instead. The collaborators arrive
 * only through the setters, so they must be set before any call, and an unset one makes its
 * delegating methods fail with NullPointerException.
 */
package gov.calridor.fasp.pa.vchcomrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchcomrule.bo.VchComRuleBO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class VchComRuleBPO implements IVchComRuleBPO {
    VchComRuleBO bo;
    
    IComRuleCfgService rucomcfg;
    
    IScopeRuleCfgService ruscopecfg;
    
    final static int RULE_TYPE = 1;

    int vchtypeid = RULE_TYPE;

    public Collection findComRuleList() {
        LogHelper.log("交易凭证合并规则", "查询合并规则");
        return bo.findComRuleList();
    }
    
    public Collection findComRuleByCond(String cond) {
        LogHelper.log("交易凭证合并规则", "查询合并规则");
        return bo.findComRuleByCond(cond);
    }

	/**
	 * Goes through findComRuleByCond, so one call writes two log entries, and returns that
	 * method's result as is.
	 */
	public Collection findCombinationRuleItem(String cond) {
		Collection comrulelist = findComRuleByCond(cond);
        LogHelper.log("交易凭证合并规则", "查询合并规则");
		return comrulelist;
	}

    public Collection saveAll(Collection rulelist) {
        LogHelper.log("交易凭证合并规则", "保存合并规则");
        return bo.saveAll(rulelist);
    }

    public Collection createComRules(Collection rulelist, RuComMainDTO ruComMainDTO, Set scopesubruleset, int datasourcetypeid)
        throws AppException {
        LogHelper.log("交易凭证合并规则", "新增合并规则");
        return bo.createComRules(rulelist, ruComMainDTO, scopesubruleset, datasourcetypeid);
    }

    public Collection updateComRules(Collection rulelist, RuComMainDTO ruComMainDTO, Set scopesubruleset, int datasourcetypeid)
        throws AppException {
        LogHelper.log("交易凭证合并规则", "新增合并规则");
        return bo.updateComRules(rulelist, ruComMainDTO, scopesubruleset, datasourcetypeid);
    }

    public void deleteComRules(Collection rulelist) throws AppException {
        LogHelper.log("交易凭证合并规则", "删除合并规则");
        bo.deleteComRules(rulelist);
    }
    public void createCombinationRules(int vchcomruleid, RuComMainDTO rucommain) throws AppException{
    	bo.updateComRules(vchcomruleid, 0, 2);
    }
    
    /**
     * Skips VchComRuleBO and hands the rule id and RuComMainDTO straight to IComRuleCfgService.
     */
    public void updateCombinationRules(int comruleid, RuComMainDTO rucommain) throws AppException{
    	rucomcfg.update(comruleid, rucommain);
    }

    /**
     * Not declared in IVchComRuleBPO, so callers that hold only the interface type cannot reach
     * it.
     */
    public void deleteCombinationRules(int comruleid) throws AppException{
		rucomcfg.delete(comruleid);
	}

	public void setBo(VchComRuleBO bo) {
		this.bo = bo;
	}

	public void setRucomcfg(IComRuleCfgService rucomcfg) {
		this.rucomcfg = rucomcfg;
	}

	public void setRuscopecfg(IScopeRuleCfgService ruscopecfg) {
		this.ruscopecfg = ruscopecfg;
	}
    public List findSrcVchData() throws AppException {
        return bo.findVchData();
    }

    public List findTargetVchData() throws AppException {
        return bo.findTargetVchData();
    }
}
