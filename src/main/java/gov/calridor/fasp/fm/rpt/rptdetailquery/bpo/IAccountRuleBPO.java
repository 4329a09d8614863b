package gov.calridor.fasp.fm.rpt.rptdetailquery.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.SQLException;
import java.util.List;

/**
 * bpo接口
 * 
 */
public interface IAccountRuleBPO {

	
	/**
	 * 会计规则维护信息查询 
	 * 方法描述
	 * @param acctsystypeid
	 * @return List
	 * @throws AppException
	 */
	public List findAccountRule(Integer acctsystypeid) throws AppException;

	/**
	 * 保存其他设置信息
	 * 
	 * @param fmAcctRules
	 * @return List
	 * @throws AppException 
	 */
	public List updateAccountRule(List fmAcctRules) throws AppException;
	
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
	public List getAccountTree(Integer acctsystypeid, Integer startterm,Integer endterm, Integer isunacct) throws AppException;

	/**
	 *  查询滚动数据
	 * @param accountBalmxFilter
	 * @param sqlManagerMainCond
	 * @param pagin
	 * @return PaginationDTO 
	 * @throws AppException ,SQLException
	 * 方法描述
	 */
	public PaginationDTO queryAccountDetailData(List accountBalmxFilter,
			List sqlManagerMainCond, PaginationDTO pagin) throws AppException, SQLException;
	
	
	/**
	 *  获取查询Where语句
	 * @param sqlDTOs
	 * @return List 
	 * 方法描述
	 */
	public List getWherSub(List sqlDTOs);
	
	/**
	 * 查询会计规则元素设置数据
	 * @param pAcctSysTypeID
	 * @return
	 */
	public List findData(int pAcctSysTypeID) throws AppException ;
	
	/**
	 * 保存会计规则元素
	 * @param FmAccountRuleDTO
	 * @return
	 */
	public List updateData(List FmAccountRuleDTO) throws AppException ;
	
	/**
	 *  取会计科目发生
	 * @param acctsystypeid
	 * @return List
	 * @throws AppException  ,SQLException
	 * 方法描述
	 */
	public List findAccountHappen(Integer acctsystypeid) throws AppException,
			SQLException;
	
	/**
	 *  取会计科目序列
	 * @param acctsystypeid
	 * @return List 
	 * @throws AppException  
	 * 方法描述
	 */
	public List findAccountTree(Integer acctsystypeid) throws AppException ;

	/**
	 *  生成序列
	 * @param acctSysType
	 * @return List
	 * @throws AppException ,SQLException 
	 * 方法描述
	 */
	public List createCOATree(Integer acctSysType)throws AppException,
		SQLException ;
	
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
	public List getAccountTreeByRuleID(Integer acctsystypeid,
			Integer level, Integer startterm, Integer endterm,
			Integer isunacct, String ruleid, List sqlDTOs)
			throws AppException ;
}
