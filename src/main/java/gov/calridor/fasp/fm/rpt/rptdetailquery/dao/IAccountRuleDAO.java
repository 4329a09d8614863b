/*
 * Declares the data-access operations for account rules and account trees, mostly scoped by an
 * account-system type id (acctsystypeid). The operations cover listing and updating rules,
 * building an account tree for a start-to-end term range, paging detail rows, and listing accounts
 * with or without activity. All lists are raw, so callers must cast elements to the types the
 * implementing class puts in them.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.SQLException;
import java.util.List;

public interface IAccountRuleDAO {
	/**
	 * 查询所有科目规则
	 * @return
	 * @throws AppException
	 */
	public List findAllAccounttRule(Integer acctsystypeid) throws AppException ;
	/**
	 * 更新科目规则
	 * @param accountRules
	 * @throws AppException
	 */
	public List updateAccountRule(List accountRules) throws AppException ;	
	
	public List getAccountTree(List accountRules,Integer acctsystypeid,Integer startterm,Integer endterm,Integer isunacct) throws AppException ;
	
	/**
	 * Takes query conditions plus a PaginationDTO carrying the paging request, and returns a
	 * PaginationDTO. Unlike most methods here, it may also throw SQLException.
	 */
	public PaginationDTO queryAccountDetailData(List conditions,PaginationDTO param) throws AppException ,SQLException;
	
	public List getWherSub(List accountRules);
	
	/**
	 * 查询所有有发生会计科目
	 * @return
	 * @throws AppException
	 */
	public List findAccountHappen (Integer acctsystypeid)throws AppException , SQLException ;
	
	/**
	 * 查询全部科目（不管有没有发生）
	 * @return
	 * @throws AppException
	 */
	public List findAccountTree (Integer acctsystypeid) throws AppException ;
	
	/**
	 * Reports its outcome only as a boolean, and can fail with either AppException or
	 * SQLException.
	 */
	public boolean createCOATree(Integer acctsystypeid)throws AppException ,SQLException ;
	
	public List getAccountTreeByRuleID(Integer startterm,Integer endterm,Integer isunacct,Integer acctruleid,Integer acctsystypeid,String recordsign,List rules) throws AppException ;
}
