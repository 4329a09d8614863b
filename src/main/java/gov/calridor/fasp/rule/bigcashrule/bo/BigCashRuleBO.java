/*
 * Stores big-cash rules through an injected DAO and picks the first rule whose scope matches a
 * voucher. The create, find, update and delete methods hand their lists straight to the DAO.
 * matchBigCashRules loads every rule and asks the scope service, rule by rule, whether that rule's
 * scope id matches the voucher for the given table code. Both collaborators must be set through
 * their setters before any method is called.
 */
package gov.calridor.fasp.rule.bigcashrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.bigcashrule.dao.IBigCashRuleDAO;
import gov.calridor.fasp.rule.bigcashrule.dto.BigCashRuleDTO;
import gov.calridor.fasp.rule.rulecomputing.bo.ScopeRuleServiceBO;

import java.util.Iterator;
import java.util.List;

public class BigCashRuleBO {
	private IBigCashRuleDAO bigCashRuleDAO;

	private ScopeRuleServiceBO scopeRuleServiceBO;

	public List createBigCashRules(List bigCashRules) throws AppException {
		return bigCashRuleDAO.createBigCashRules(bigCashRules);
	}

	public List findAllBigCashRules() throws AppException {
		return bigCashRuleDAO.findAllBigCashRules();
	}

	public void deleteBigCashRules(List bigCashRules) throws AppException {
		bigCashRuleDAO.deleteBigCashRules(bigCashRules);
	}

	public List updateBigCashRules(List bigCashRules) throws AppException {
		return bigCashRuleDAO.updateBigCashRules(bigCashRules);
	}

	/**
	 * Rules are tried in the order the DAO returns them, so when several match, the first one
	 * wins. Returns null when the rule list is empty or no scope matches.
	 */
	public BigCashRuleDTO matchBigCashRules(Object voucher, String tableCode) throws AppException {

		List ruleScopes = bigCashRuleDAO.findAllBigCashRules();

		Iterator iter = ruleScopes.iterator();
		while (iter.hasNext()) {
			BigCashRuleDTO bigCashRule = (BigCashRuleDTO) iter.next();

			
			if (scopeRuleServiceBO
						.isMatchingEx(bigCashRule.getScopeid(), voucher,tableCode,null)) {
				// Only the matched rule gets its scope SQL, built with table alias "t", and it is
				// set on the object returned to the caller.
				bigCashRule.setScopesql(scopeRuleServiceBO.getDynamicSQLExpression(bigCashRule.getScopeid(),"t",tableCode,0));
				return bigCashRule;
			}

		}
		return null;
	}

	public BigCashRuleBO() {
	}

	public IBigCashRuleDAO getBigCashRuleDAO() {
		return bigCashRuleDAO;
	}

	public void setBigCashRuleDAO(IBigCashRuleDAO bigCashRuleDAO) {
		this.bigCashRuleDAO = bigCashRuleDAO;
	}

	public ScopeRuleServiceBO getScopeRuleServiceBO() {
		return scopeRuleServiceBO;
	}

	public void setScopeRuleServiceBO(ScopeRuleServiceBO scopeRuleServiceBO) {
		this.scopeRuleServiceBO = scopeRuleServiceBO;
	}
}
