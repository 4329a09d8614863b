/*
 * DAO contract for reading and saving default account rule detail records, where updateData also
 * returns a list.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IFmAcctRuleElDAO {

	public List findData(int paramInt) throws AppException;
	
	public List updateData(List paramList) throws AppException;
}
