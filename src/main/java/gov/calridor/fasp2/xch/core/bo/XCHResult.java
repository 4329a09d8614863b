/*
 * Carries the outcome of an exchange call, which is either a serializable result or the exception
 * raised, plus a flag saying whether it must be sent back. getResult throws the stored exception
 * instead of returning the result; any exception that is not an AppException is wrapped in one
 * with the unknown-system-exception code.
 */
package gov.calridor.fasp2.xch.core.bo;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.xch.core.statics.XCHExceptionStatics;

import java.io.Serializable;

public class XCHResult implements Serializable {

	private static final long serialVersionUID = -2452530474709488028L;
	private String fasp2id;
	private Serializable result;
	private Exception exp;

	private boolean needSendBack = false;

	public XCHResult() {
		super();
	}

	public String getFasp2id() {
		return fasp2id;
	}

	public void setFasp2id(String fasp2id) {
		this.fasp2id = fasp2id;
	}

	public Serializable getResult() throws AppException {

		if (exp != null) {
			if (exp instanceof AppException)
				throw (AppException) exp;
			else
				throw new AppException(
						XCHExceptionStatics.XCH_SYSTEM_UNKNOWN_EXCEPTION.getCode(),
						exp, null);
		}

		return result;
	}

	public void setResult(Serializable result) {
		this.result = result;
	}

	public Exception getExp() {
		return exp;
	}

	public void setExp(Exception exp) {
		this.exp = exp;
	}

	/**
	 * True only when neither a result nor an exception has been set.
	 */
	public boolean isNullResult() {
		if (result == null && exp == null)
			return true;
		return false;
	}

	public boolean needSendBack() {
		return needSendBack;
	}

	public void setNeedSendBack(boolean needSendBack) {
		this.needSendBack = needSendBack;
	}

}
