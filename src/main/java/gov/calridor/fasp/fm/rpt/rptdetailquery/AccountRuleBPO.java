/*
 * Implements IAccountRuleBPO by forwarding each call unchanged to the AccountRuleBO. That BO is
 * set through setAccountRuleBO, which must happen before any other call.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery;

import gov.calridor.fasp.AppException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title:账户规则设置
 * </p>
 */


public class AccountRuleBPO implements IAccountRuleBPO {
	
   private AccountRuleBO accountRuleBO;
	
	public List findAccountRule(Integer acctsystypeid)throws AppException
	{   
		List list = new ArrayList();
		// Returns whatever the BO returns, including null when the system type id is null or zero.
		// The list made on the line above is discarded.
		list = accountRuleBO.findAllAcctRule(acctsystypeid);
		return list;
	}
	
	public List updateAccountRule(List fmAcctRules)throws AppException
	{
		return this.accountRuleBO.updateAccountRule(fmAcctRules);
	}
	
	/**
	 * @spring.property
	 */
	public void setAccountRuleBO(AccountRuleBO accountRuleBO)
	{
		this.accountRuleBO = accountRuleBO;
	}
	
	public List getAccountTree(Integer acctsystypeid,Integer startterm,Integer endterm,Integer isunacct)throws AppException
	{
		return this.accountRuleBO.getAccountTree(acctsystypeid,startterm,endterm,isunacct);
	}
	
	public List queryAccountDetailData(List sqlDTOs)throws AppException,SQLException
	{
		return this.accountRuleBO.queryAccountDetailData(sqlDTOs);
	}
	
	public List getWherSub(List sqlDTOs)
	{
		return this.accountRuleBO.getWherSub(sqlDTOs);
	}
}
