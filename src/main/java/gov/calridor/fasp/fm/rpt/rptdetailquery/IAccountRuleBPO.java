package gov.calridor.fasp.fm.rpt.rptdetailquery;

import gov.calridor.fasp.AppException;

import java.sql.SQLException;
import java.util.List;

/**
 * <p>
 * Title:用于处理账户规则信息查询，修改，操作
 * </p>
 */


public interface IAccountRuleBPO {
	
	/**
	 * 根据账户体系ID获得所有账户规则对行
	 * @param acctsystypeid
	 * @return 账户规则列表
	 * @throws AppException
	 */
	public List findAccountRule(Integer acctsystypeid) throws AppException;
	
	/**
	 * 根据账户规则列表，更新账户规则
	 * @param fmAcctRules
	 * @return 传入参数
	 * @throws AppException
	 */
	public List updateAccountRule(List fmAcctRules) throws AppException;
	
	/**
	 * 调用存储过程，获得科目树形结构
	 * @param acctsystypeid
	 * @param startterm
	 * @param endterm
	 * @param isunacct
	 * @return
	 * @throws AppException
	 */
	public List getAccountTree(Integer acctsystypeid,Integer startterm,Integer endterm,Integer isunacct) throws AppException;
	
	
	/**
	 * 调用存储过程，获得科目的明细分类数据
	 * @param sqlDTOs
	 * @return
	 * @throws AppException
	 */
	public List queryAccountDetailData(List sqlDTOs)throws AppException,SQLException;
	
	
	/**
	 * 拼接出科目明细分类的条件语句，作为导出明细账数据
	 * @param sqlDTOs
	 * @return
	 */
	public List getWherSub(List sqlDTOs);

}
