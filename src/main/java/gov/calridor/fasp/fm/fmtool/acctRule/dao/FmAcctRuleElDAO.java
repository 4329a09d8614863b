/*
 * Persistence for default account rule detail records, using HQL reads and a bulk saveOrUpdateAll.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class FmAcctRuleElDAO extends CommonHibernateDAOSupport implements IFmAcctRuleElDAO{

	/**
	 * The HQL has no where clause, so the result holds every FmAccountRuleDTO row.
	 */
	public List findData(int paramInt) throws AppException {
		List localList;
		
		localList = super.find("from FmAccountRuleDTO");
		
		return localList;
	}
	
	/**
	 * Returns the same list it was given, after passing it to saveOrUpdateAll.
	 */
	public List updateData(List paramList) throws AppException {
		super.saveOrUpdateAll(paramList);
		return paramList;
    }
}
