/*
 * Entry point for the chart-of-accounts tool: it generates account data for an account system type
 * and lists it, passing each call straight to an injected FmCoaAccountBO.
 */
package gov.calridor.fasp.fm.fmtool.coaaccount.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.coaaccount.bo.FmCoaAccountBO;

import java.util.List;

/**
 * 系统会计科目生成器
 */
public class FmCoaAccountBPO implements IFmCoaAccount {

	/**
	 * Injected through the setter, and both methods dereference it without a check, so it must be
	 * set before either is called.
	 */
	private FmCoaAccountBO theFmCoaAccountBO;

	public void createCoaAccountData(int pAcctSysTypeID) throws AppException {
		theFmCoaAccountBO.CreateCoaAccountData(pAcctSysTypeID);
	}

	public List findData(int pAcctSysTypeID) throws AppException {
		return theFmCoaAccountBO.findData(pAcctSysTypeID);
	}

	public void setTheFmCoaAccountBO(FmCoaAccountBO theFmCoaAccountBO) {
		this.theFmCoaAccountBO = theFmCoaAccountBO;
	}

}
