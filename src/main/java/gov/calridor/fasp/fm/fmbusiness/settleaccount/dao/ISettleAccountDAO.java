/*
 * Data-access contract for settlement: deleting by a condition string and listing accounts whose
 * period end balances are nonzero.
 */
package gov.calridor.fasp.fm.fmbusiness.settleaccount.dao;

import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

/**
 * 结账数据访问接口
 */
public interface ISettleAccountDAO extends IDAOSupport{
	public void delete(String queryStr);
	public List findAccountIsNotBalance(int baltype, int acctterm, int acctsystypeid);
}
