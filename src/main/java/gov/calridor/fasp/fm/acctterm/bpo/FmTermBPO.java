/*
 * Exposes accounting-term queries and changes as a service: each call except getTerm writes a log
 * entry under a fixed category, and every call is then handed to the injected FmTermBO, which does
 * the actual work.
 */
package gov.calridor.fasp.fm.acctterm.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class FmTermBPO implements IFmTermService {

	/**
	 * Injected through setTheTermBO, and every service method dereferences it, so it must be set
	 * before first use.
	 */
	private FmTermBO theTermBO;

	public List findAllFmTerm() throws AppException {
		LogHelper.log("账务会计期间","查询所有的会计期间");
		return theTermBO.findAllAccountTerm();
	}
	public List createFmTerm(List fmTermList) throws AppException {
		LogHelper.log("账务会计期间","新增会计期间");
		return theTermBO.createAccountTerm(fmTermList);
	}
	public void updateFmTerm(List fmTermList) throws AppException {
		LogHelper.log("账务会计期间","修改会计期间");
		theTermBO.updateAccountTerm(fmTermList);
	}
	public void deleteFmTerm(List fmTermList) throws AppException {
		LogHelper.log("账务会计期间","删除会计期间");
		theTermBO.deleteAccountTerm(fmTermList);
	}
	public FmTermBO getTheTermBO() {
		return theTermBO;
	}
	public void setTheTermBO(FmTermBO theTermBO) {
		this.theTermBO = theTermBO;
	}
	public FmTermDTO getTerm(int termno) throws AppException {
		return theTermBO.getTerm(termno);
	}

}
