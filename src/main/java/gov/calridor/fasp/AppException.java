/*
 * Every constructor passes its arguments straight to the matching framework constructor, adding no
 * state; the message texts, parameter map or names and the cause are kept by the parent.
 */
package gov.calridor.fasp;

import java.util.HashMap;

/**
 * v1 business exception. It is the framework AppException under the v1 name, so either family's
 * catch clauses and throws declarations take both. A single String argument is the error code.
 */
public class AppException extends com.zenmelin.framework.exception.AppException {

	/**
	 * Fixed so serialized exceptions stay readable across rebuilds of this class.
	 */
	private static final long serialVersionUID = 1L;

	public AppException() {
		super();
	}

	/**
	 * The cast picks the (String, String) parent constructor, since a bare null would match
	 * several two-argument overloads; the second message argument stays null.
	 */
	public AppException(String errCode) {
		super(errCode, (String) null);
	}

	public AppException(String errCode, String errMsgCH) {
		super(errCode, errMsgCH);
	}

	public AppException(String errCode, String errMsgCH, String errMsgENG) {
		super(errCode, errMsgCH, errMsgENG);
	}

	public AppException(String errCode, String errMsgCH, String errMsgENG, String appErrType) {
		super(errCode, errMsgCH, errMsgENG, appErrType);
	}

	public AppException(String errCode, String errMsgCH, String errMsgENG, Exception e) {
		super(errCode, errMsgCH, errMsgENG, e);
	}

	public AppException(String errCode, Exception e, String appErrType) {
		super(errCode, e, appErrType);
	}

	public AppException(String errCode, HashMap paramValues) {
		super(errCode, paramValues);
	}

	public AppException(String errCode, HashMap paramValues, String appErrType) {
		super(errCode, paramValues, appErrType);
	}

	public AppException(String errCode, HashMap paramValues, Exception errE) {
		super(errCode, paramValues, errE);
	}

	public AppException(String errCode, HashMap paramValues, Exception errE, String appErrType) {
		super(errCode, paramValues, errE, appErrType);
	}

	/**
	 * Parameters as two arrays instead of a HashMap, both handed on unchanged.
	 */
	public AppException(String errCode, String[] paramNames, String[] paramValues) {
		super(errCode, paramNames, paramValues);
	}
}
