/*
 * Passes account-rule reads and updates and the two stored-procedure queries to the injected
 * IAccountRuleDAO. Only getAccountTree adds a step of its own: it first asks the
 * account-system-type BO for the COA elements of the system type, then hands them to the DAO with
 * the other arguments. accountRuleDAO must be set before any call, and theAccountSystemTypeBO must
 * be set before getAccountTree.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title:用于处理账户规则信息查询，修改，操作
 * </p>
 */


public class AccountRuleBO {
	
	private IAccountRuleDAO accountRuleDAO;

	
	private FmAccountSystemTypeBO theAccountSystemTypeBO;

	public void setTheAccountSystemTypeBO(
			FmAccountSystemTypeBO theAccountSystemTypeBO) {
		this.theAccountSystemTypeBO = theAccountSystemTypeBO;
	}
	
	
	
	
	/**
	 * @spring.property
	 */
	public void setAccountRuleDAO(IAccountRuleDAO accountRuleDAO)
	{
		this.accountRuleDAO =  accountRuleDAO;
	}

	public List findAllAcctRule(Integer acctsystypeid)throws AppException
	{
		return this.accountRuleDAO.findAllAccounttRule(acctsystypeid);
	}
	
	public List updateAccountRule(List acctRuleDTOs)throws AppException
	{
		return this.accountRuleDAO.updateAccountRule(acctRuleDTOs);
	}
	public List getAccountTree(Integer acctsystypeid,Integer startterm,Integer endterm,Integer isunacct)throws AppException
	{
        List  elements = new ArrayList();
        // The element list fetched here decides which columns the DAO copies from each tree row.
        // The ArrayList made on the line above is simply replaced.
        elements = theAccountSystemTypeBO.findCOAElementByAcctsystypeid(acctsystypeid);
		return this.accountRuleDAO.getAccountTree(elements,acctsystypeid,startterm,endterm,isunacct);
	}
	
	public List queryAccountDetailData(List sqlDTOs)throws AppException,SQLException
	{
		return this.accountRuleDAO.queryAccountDetailData(sqlDTOs);		
	}
	
	public List getWherSub(List sqlDTOs)
	{
		return this.accountRuleDAO.getWherSub(sqlDTOs);
	}

}
