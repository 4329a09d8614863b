/*
 * Business layer for default account rule detail records that forwards saves and lookups to
 * FmAcctRuleElDAO unaltered.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.acctRule.dao.FmAcctRuleElDAO;

import java.util.List;

public class FmAcctRuleElBO {
	private FmAcctRuleElDAO theFmAcctRuleElDAO;

	/**
	 * 
	 * 更新默认科目规则明细记录
	 * @param paramList
	 * @throws AppException
	 */
	public void updateData(List paramList) throws AppException{
		// The DAO returns the list it saved, and this method drops it, so callers keep using their
		// own reference.
		theFmAcctRuleElDAO.updateData(paramList);
	}
	
	/**
	 * 
	 * 查找默认科目规则明细记录
	 * @param paramInt
	 * @return 默认科目规则明细列表
	 * @throws AppException
	 */
	public List findData(int paramInt) throws AppException{
		return theFmAcctRuleElDAO.findData(paramInt);
	}
	
	public void setTheFmAcctRuleElDAO(FmAcctRuleElDAO paramFmAcctRuleElDAO) {
		this.theFmAcctRuleElDAO = paramFmAcctRuleElDAO;
	}
}
