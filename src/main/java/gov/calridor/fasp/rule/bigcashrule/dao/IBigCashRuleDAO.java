/*
 * Declares the persistence operations for big-cash rules that BigCashRuleBO calls; create and
 * update return a list of rules, and delete returns nothing.
 */
package gov.calridor.fasp.rule.bigcashrule.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IBigCashRuleDAO
{
	public List createBigCashRules(List bigCashRules) throws AppException;

	public List findAllBigCashRules() throws AppException;

	public void deleteBigCashRules(List bigCashRules) throws AppException;

	public List updateBigCashRules(List bigCashRules) throws AppException;
}
