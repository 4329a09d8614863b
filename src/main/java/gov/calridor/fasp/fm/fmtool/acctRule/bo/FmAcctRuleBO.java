/*
 * Business layer for default account rules that passes generation and lookup for an account-system
 * type id straight to FmAcctRuleDAO. It adds no checks, so AppException reaches the caller
 * unchanged.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.acctRule.dao.FmAcctRuleDAO;

import java.util.List;

public class FmAcctRuleBO {
	private FmAcctRuleDAO theFmAcctRuleDAO;

	/**
	 * 
	 * 按所选择的帐套类型生成默认科目规则的数据。
	 * @param pAcctSysTypeID
	 * @throws AppException
	 */
	public void CreateAcctRuleData(int pAcctSysTypeID) throws AppException{
		theFmAcctRuleDAO.CreateAcctRuleData(pAcctSysTypeID);
	}
	
	/**
	 * 
	 * 查找默认科目规则的数据
	 * @param pAcctSysTypeID
	 * @return 默认科目规则列表
	 * @throws AppException
	 */
	public List findData(int pAcctSysTypeID) throws AppException{
		return theFmAcctRuleDAO.findData(pAcctSysTypeID);
	}
	
	/**
	 * Must be called before either method, because the field has no default DAO.
	 */
	public void setTheFmAcctRuleDAO(FmAcctRuleDAO theFmAcctRuleDAO) {
		this.theFmAcctRuleDAO = theFmAcctRuleDAO;
	}
}
