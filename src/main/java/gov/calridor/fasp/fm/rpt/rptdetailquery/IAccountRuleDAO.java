/*
 * Declares the data-access calls that AccountRuleBO delegates to. getAccountTree takes the COA
 * element list as an extra first argument, which the business layer fetches before calling.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery;

import gov.calridor.fasp.AppException;

import java.sql.SQLException;
import java.util.List;

/**
 * <p>
 * Title:用于处理账户规则信息查询，修改，操作
 * </p>
 */

public interface IAccountRuleDAO {
	public List findAllAccounttRule(Integer acctsystypeid)throws AppException; 
	public List updateAccountRule(List acctRuleDTOs)throws AppException;
	public List getAccountTree(List elements,Integer acctsystypeid,Integer startterm,Integer endterm,Integer isunacct) throws AppException;
	public List queryAccountDetailData(List sqlDTOs) throws AppException,SQLException;
	public List getWherSub(List sqlDTOs);

}
