package gov.calridor.fasp.fm.rpt.rptdetailquery.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.rptdetailquery.bo.AccountRuleBO;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 会计规则维护模块基础对象BPO处理实现类
 * 
 */
public class AccountRuleBPO implements IAccountRuleBPO {
	
	//注入BO层对象
	private AccountRuleBO accountRuleBO;



	/**
	 * 会计规则维护信息查询
	 * 方法描述
	 * @param acctsystypeid
	 * @return List
	 * @throws AppException
	 */
	public List findAccountRule(Integer acctsystypeid) throws AppException {
		List list = new ArrayList();
		list = accountRuleBO.findAllAcctRule(acctsystypeid);
		return list;
	}
	
	/**
	 * 保存其他设置信息
	 * 方法描述
	 * @param fmAcctRules
	 * @return List
	 * @throws AppException
	 */
	public List updateAccountRule(List fmAcctRules)
			throws AppException {
		return accountRuleBO.updateAccountRule(fmAcctRules);
	}

	/**
	 * @param accountRuleBO the accountRuleBO to set
	 */
	public void setAccountRuleBO(AccountRuleBO accountRuleBO) {
		this.accountRuleBO = accountRuleBO;
	}
	
	/**
	 * 查询会计规则元素设置数据
	 * @param pAcctSysTypeID
	 * @return
	 */
	public List findData(int pAcctSysTypeID) throws AppException {
		return accountRuleBO.findData(pAcctSysTypeID);
	}
	

	/**
	 * 保存会计规则元素
	 * @param FmAccountRuleDTO
	 * @return
	 */
	public List updateData(List FmAccountRuleDTO) throws AppException {
		return accountRuleBO.updateData(FmAccountRuleDTO);
	}
	
	
	/**
	 *  取得会科目序列
	 * @param acctsystypeid
	 * @param startterm
	 * @param endterm
	 * @param isunacct
	 * @return List
	 * @throws AppException  
	 * 方法描述
	 */
	public List getAccountTree(Integer acctsystypeid, Integer startterm, Integer endterm, Integer isunacct)
			throws AppException {
		return accountRuleBO.getAccountTree(acctsystypeid, startterm, endterm, isunacct);
	}
	/**
	 *  查询滚动数据
	 * @param accountBalmxFilter
	 * @param sqlDTOs
	 * @param pagin
	 * @return PaginationDTO
	 * @throws AppException ,SQLException  
	 * 方法描述
	 */
	public PaginationDTO queryAccountDetailData(List accountBalmxFilter,
			List sqlDTOs, PaginationDTO pagin) throws AppException,
			SQLException {
		return accountRuleBO.queryAccountDetailData(accountBalmxFilter, sqlDTOs, pagin);
	}
	/**
	 *  获取查询Where语句
	 * @param sqlDTOs
	 * @return List  
	 * 方法描述
	 */
	public List getWherSub(List sqlDTOs) {
		return accountRuleBO.getWherSub(sqlDTOs);
	}
	/**
	 *  取会计科目发生
	 * @param acctsystypeid
	 * @return List
	 * @throws AppException ,SQLException  
	 * 方法描述
	 */
	public List findAccountHappen(Integer acctsystypeid) throws AppException,
			SQLException {
		return accountRuleBO.findAccountHappen(acctsystypeid);
	}
	/**
	 *  取会计科目序列
	 * @param acctsystypeid
	 * @return List
	 * @throws AppException  
	 * 方法描述
	 */
	public List findAccountTree(Integer acctsystypeid) throws AppException {
		return accountRuleBO.findAccountTree(acctsystypeid);
	}
	
	/**
	 *  生成序列
	 * @param acctSysType
	 * @return List
	 * @throws AppException ,SQLException  
	 * 方法描述
	 */
	public List createCOATree(Integer acctSysType) throws AppException,
			SQLException {
		return accountRuleBO.createCOATree(acctSysType);
	}
	/**
	 *  重新生成选择的会计规则序列
	 * @param acctsystypeid
	 * @param level
	 * @param startterm
	 * @param endterm
	 * @param isunacct
	 * @param ruleid
	 * @param sqlDTOs
	 * @return List
	 * @throws AppException  
	 * 方法描述
	 */
	public List getAccountTreeByRuleID(Integer acctsystypeid, Integer level,
			Integer startterm, Integer endterm, Integer isunacct,
			String ruleid, List sqlDTOs) throws AppException {
		return accountRuleBO.getAccountTreeByRuleID(acctsystypeid, level, startterm, endterm, isunacct, ruleid, sqlDTOs);
	}



}
