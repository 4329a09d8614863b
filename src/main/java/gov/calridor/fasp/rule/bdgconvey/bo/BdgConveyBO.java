/*
 * Business layer for three kinds of rules (trigger rules, convey amount rules and verify amount
 * rules) and for the scheduler trigger listing. Every method except findScopeRuleBySort passes its
 * list straight to the injected IBdgConveyDAO and returns that DAO's result unchanged.
 * findScopeRuleBySort reads a system setting through FrameworkDepend, parses it as an integer and
 * queries ScopeRuleSortBO with that number. The three collaborators arrive only through setters,
 * so each must be set before any method that uses it, or the call throws a NullPointerException.
 */
package gov.calridor.fasp.rule.bdgconvey.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.depend.FrameworkDepend;
import gov.calridor.fasp.rule.bdgconvey.dao.IBdgConveyDAO;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleSortBO;

import java.util.List;

public class BdgConveyBO {
	private ScopeRuleSortBO scopeRuleSort;

	private FrameworkDepend frameworkDepend;
	/**
	 * Leaves all three collaborators null; the setters below fill them in.
	 */
	public BdgConveyBO() {		
	}
	private IBdgConveyDAO bdgConvey;
	
	public List createTiggerRule(List tiggerRules) throws AppException{
		return bdgConvey.createTiggerRule(tiggerRules);
	}
	
	
	public void deleteTiggerRule(List tiggerRules) throws AppException{
		bdgConvey.deleteTiggerRule(tiggerRules);
	}
	
	public List updateTiggerRule(List tiggerRules) throws AppException{
		return bdgConvey.updateTiggerRule(tiggerRules);
	}
		
	public List findAllTiggerRule() throws AppException{
		return bdgConvey.findAllTiggerRule();
	}
	
	public List findScopeRuleBySort(String sParameter) throws AppException{
		// The parameter is a setting code, not the sort id itself; the setting's paramdata holds
		// the id as text.
		String sRuSort=frameworkDepend.findSystemSetByCode(sParameter).getParamdata();
		// Integer.valueOf accepts only a decimal integer string, so "12" gives 12; any other text,
		// including null, throws an unchecked NumberFormatException rather than AppException.
		Integer rusortid = Integer.valueOf(sRuSort);
		return scopeRuleSort.findScopeRuleBySort(rusortid);
	}
	/*
	 * 获取所有的trigger
	 */
	public List findTriggers() throws AppException{
		return bdgConvey.findTriggers();
	}
	
	public List createConveyAmtRules(List conveyAmtRules) throws AppException{
		return bdgConvey.createConveyAmtRules(conveyAmtRules);
	}
	public List findAllConveyAmtRules() throws AppException{
		return bdgConvey.findAllConveyAmtRules();
	}
	public void deleteConveyAmtRules(List conveyAmtRules) throws AppException{
		bdgConvey.deleteConveyAmtRules(conveyAmtRules);
	}
	public List updateConveyAmtRules(List conveyAmtRules) throws AppException{
		return bdgConvey.updateConveyAmtRules(conveyAmtRules);
	}
	
	public List createVerifyAmtRules(List verifyAmtRules) throws AppException{
		return bdgConvey.createVerifyAmtRules(verifyAmtRules);
	}
	
	public void deleteVerifyAmtRules(List verifyAmtRules) throws AppException{
		bdgConvey.deleteVerifyAmtRules(verifyAmtRules);
	}
	
	public List updateVerifyAmtRules(List verifyAmtRules) throws AppException{
		return bdgConvey.updateVerifyAmtRules(verifyAmtRules);
	}
	
	public List findAllVerifyAmtRules() throws AppException{
		return bdgConvey.findAllVerifyAmtRules();
	}
	
	public void setFrameworkDepend(FrameworkDepend frameworkDepend) {
		this.frameworkDepend = frameworkDepend;
	}
	
	public void setScopeRuleSort(ScopeRuleSortBO scopeRuleSort) {
		this.scopeRuleSort = scopeRuleSort;
	}
	public void setBdgConvey(IBdgConveyDAO bdgConvey) {
		this.bdgConvey = bdgConvey;
	}

}
