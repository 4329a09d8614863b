package gov.calridor.fasp.rule.scoperulecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleLogBO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Implements the log service by passing every call, unchanged, to a ScopeRuleLogBO. The BO is set
 * through setScopeRuleLogBO and must be set before any service method is called. The three
 * createScopeRuleLog overloads differ only in their source: one DTO, a list of them, or a stored
 * rule id. The lookups return whatever the BO produces, except findScopeRuleSubLog, which reads
 * the sub-rule set out of the main-rule log.
 */
public class ScopeRuleLogBPO implements IScopeRuleLogBPO {

	/**
	 * The only collaborator. Every method in this class reads it, so it must be injected before
	 * use.
	 */
	private ScopeRuleLogBO scopeRuleLogBO;

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO#createScopeRuleLog(gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO)
	 */
	public void createScopeRuleLog(RuScopeMainDTO scopeMain) throws AppException {
		scopeRuleLogBO.createScopeRuleLog(scopeMain);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO#createScopeRuleLog(java.util.List)
	 */
	public void createScopeRuleLog(List scopeMainList) throws AppException {
		scopeRuleLogBO.createScopeRuleLog(scopeMainList);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO#createScopeRuleLog(int)
	 */
	public void createScopeRuleLog(int scoperuleid) throws AppException {
		// Takes a stored rule id instead of a DTO, so the BO loads the rule itself before logging
		// it.
		scopeRuleLogBO.createScopeRuleLog(scoperuleid);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO#createInitScopeRuleLog(int)
	 */
	public void createInitScopeRuleLog(int scoperuleid) throws AppException {
		scopeRuleLogBO.createInitScopeRuleLog(scoperuleid);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO#findScopeRuleLog(java.lang.String, gov.calridor.framework.util.PaginationDTO)
	 */
	public PaginationDTO findScopeRuleLog(String filter, PaginationDTO page) throws AppException {
		// The filter string and the pagination object are passed through as given, and the filled
		// page comes back from the BO.
		return scopeRuleLogBO.findScopeRuleLog(filter, page);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO#findScopeRuleLogDetail(int)
	 */
	public Map findScopeRuleLogDetail(int logsubid) throws AppException {
		return scopeRuleLogBO.findScopeRuleLogDetail(logsubid);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO#findScopeRuleSubLog(int)
	 */
	public Collection findScopeRuleSubLog(int logsubid) throws AppException {
		// Reuses the main-rule log lookup and reads its sub-rule set directly, so the BO must
		// return a log for this id.
		return scopeRuleLogBO.findScopeRuleLog(logsubid).getScopesubruleset();
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO#findScopeRuleLog(int)
	 */
	public RuScopeMainDTO findScopeRuleLog(int logsubid) throws AppException {
		return scopeRuleLogBO.findScopeRuleLog(logsubid);
	}

	/**
	 * @return the scopeRuleLogBO
	 */
	public ScopeRuleLogBO getScopeRuleLogBO() {
		return scopeRuleLogBO;
	}

	/**
	 * @param scopeRuleLogBO the scopeRuleLogBO to set
	 */
	public void setScopeRuleLogBO(ScopeRuleLogBO scopeRuleLogBO) {
		// Setter injection point for the BO that every method delegates to.
		this.scopeRuleLogBO = scopeRuleLogBO;
	}
}
