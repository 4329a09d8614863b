package gov.calridor.fasp.fm.rpt.rptdetailquery.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.fmtool.acctRule.dao.IFmAcctRuleElDAO;
import gov.calridor.fasp.fm.rpt.rptdetailquery.dao.IAccountRuleDAO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 会计规则维护模块基础对象服务处理类
 * 
 */
public class AccountRuleBO {

	// 注入Dao层对象
	private IAccountRuleDAO accountRuleDAO;
	private FmAccountSystemTypeBO theAccountSystemTypeBO;
	private AccountBalmxFilterBO theAccountBalmxFilterBO;
	private IFmAcctRuleElDAO theFmAcctRuleElDAO;


	public void setTheAccountSystemTypeBO(
			FmAccountSystemTypeBO theAccountSystemTypeBO) {
		this.theAccountSystemTypeBO = theAccountSystemTypeBO;
	}

	public void setAccountRuleDAO(IAccountRuleDAO accountRuleDAO) {
		this.accountRuleDAO = accountRuleDAO;

	}

	/**
	 * 会计规则维护信息查询 方法描述
	 * 
	 * @param acctsystypeid
	 * @return List
	 * @throws AppException
	 */
	public List findAllAcctRule(Integer acctsystypeid) throws AppException {

		return accountRuleDAO.findAllAccounttRule(acctsystypeid);
	}

	/**
	 * 保存其他设置信息 方法描述
	 * 
	 * @param acctRuleDTOs
	 * @return List
	 * @throws AppException
	 */
	public List updateAccountRule(List acctRuleDTOs) throws AppException {

		return accountRuleDAO.updateAccountRule(acctRuleDTOs);
	}
	
	
	/**
	 * 查询会计规则元素设置数据
	 * @param pAcctSysTypeID
	 * @return
	 */
	public List findData(int pAcctSysTypeID) throws AppException {
		return theFmAcctRuleElDAO.findData(pAcctSysTypeID);
	}
	

	/**
	 * 保存会计规则元素
	 * @param FmAccountRuleDTO
	 * @return
	 */
	public List updateData(List FmAccountRuleDTO) throws AppException {
		return theFmAcctRuleElDAO.updateData(FmAccountRuleDTO);
	}
	

	/**
	 * 取得会科目序列 方法描述
	 * 
	 * @param acctsystypeid
	 * @param startterm
	 * @param endterm
	 * @param isunacct
	 * @return List
	 * @throws AppException
	 */
	public List getAccountTree(Integer acctsystypeid, Integer startterm,
			Integer endterm, Integer isunacct) throws AppException {
		List elements = new ArrayList() ;
		
		elements = theAccountSystemTypeBO.findCOAElementByAcctsystypeid(acctsystypeid);

		return accountRuleDAO.getAccountTree(elements,acctsystypeid, startterm, endterm,
				isunacct);
	}

	/**
	 * 查询滚动数据 方法描述
	 * 
	 * @param accountBalmxFilter
	 * @param sqlDTOs
	 * @param pagin
	 * @return PaginationDTO
	 * @throws AppException
	 */
	public PaginationDTO queryAccountDetailData(List accountBalmxFilter,
			List sqlDTOs, PaginationDTO pagin) throws AppException, SQLException {
		if (!ValidateFmVoucherUtil.isNullOrEmpty(accountBalmxFilter)) {
			theAccountBalmxFilterBO.saveData(accountBalmxFilter);
		}
		return accountRuleDAO.queryAccountDetailData(sqlDTOs, pagin);
	}

	/**
	 * 获取查询Where语句 方法描述
	 * 
	 * @param sqlDTOs
	 * @return List
	 */
	public List getWherSub(List sqlDTOs) {
		return accountRuleDAO.getWherSub(sqlDTOs);
	}
	
	
	/**
	 * @param theFmAcctRuleElDAO the theFmAcctRuleElDAO to set
	 */
	public void setTheFmAcctRuleElDAO(IFmAcctRuleElDAO theFmAcctRuleElDAO) {
		this.theFmAcctRuleElDAO = theFmAcctRuleElDAO;
	}

	/**
	 * 取会计科目发生 方法描述
	 * 
	 * @param acctsystypeid
	 * @return List
	 * @throws AppException
	 * @throws SQLException
	 */
	public List findAccountHappen(Integer acctsystypeid) throws AppException,
			SQLException {
		return accountRuleDAO.findAccountHappen(acctsystypeid);
	}

	/**
	 * 取会计科目序列 方法描述
	 * 
	 * @param acctsystypeid
	 * @return List
	 * @throws AppException
	 */
	public List findAccountTree(Integer acctsystypeid) throws AppException {

		return accountRuleDAO.findAccountTree(acctsystypeid);
	}

	/**
	 * 生成序列 方法描述
	 * 
	 * @param acctSysType
	 * @return List
	 * @throws AppException
	 * @throws SQLException
	 */
	public List createCOATree(Integer acctSysType) throws AppException,
			SQLException {
		List lstTree = new ArrayList();
		boolean blnResult = accountRuleDAO.createCOATree(acctSysType);
		if (blnResult) {
			lstTree = findAccountTree(acctSysType);
		}
		return lstTree;
	}

	/**
	 * 重新生成选择的会计规则序列 方法描述
	 * 
	 * @param acctsystypeid
	 * @param level
	 * @param startterm
	 * @param endterm
	 * @param isunacct
	 * @param ruleid
	 * @param sqlDTOs
	 * @return List
	 * @throws AppException
	 */
	public List getAccountTreeByRuleID(Integer acctsystypeid, Integer level,
			Integer startterm, Integer endterm, Integer isunacct,
			String ruleid, List sqlDTOs) throws AppException {
		return accountRuleDAO.getAccountTreeByRuleID(acctsystypeid, level,
				startterm, endterm, isunacct, ruleid, sqlDTOs);
	}

	/**
	 * @param accountBalmxFilterBO the accountBalmxFilterBO to set
	 */
	public void setTheAccountBalmxFilterBO(
			AccountBalmxFilterBO accountBalmxFilterBO) {
		this.theAccountBalmxFilterBO = accountBalmxFilterBO;
	}



}
