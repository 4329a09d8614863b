/*
 * An AppException whose constructors only forward to the matching AppException constructors, plus
 * a returnValue slot that whoever throws can fill with setReturnValue and whoever catches can read
 * with getReturnValue.
 */
package gov.calridor.fasp;

import java.util.HashMap;

public class NoRollbackException extends AppException {
    /**
     * Starts as null because no constructor sets it; it is changed only through setReturnValue.
     */
    private Object returnValue;

	/**
	 * Fixed so serialized instances keep matching this class; changing it makes earlier serialized
	 * forms fail to deserialize.
	 */
	private static final long serialVersionUID = -8541828512487065593L;

	public NoRollbackException() {
		super();
	}


	public NoRollbackException(String errCode, String errMsgCH, String errMsgENG) {
		super(errCode, errMsgCH, errMsgENG);
	}

	public NoRollbackException(String errCode) {
		super(errCode);
	}

	public NoRollbackException(String errCode,  String errMsgCH, String errMsgENG, String appErrType) {
		super(errCode, errMsgCH,errMsgENG,appErrType);
	}

	/**
	 * The English message is passed as null.
	 */
	public NoRollbackException(String errCode, String errMsgCH) {
		super(errCode, errMsgCH, null);
	}

	public NoRollbackException(String errCode, Exception e, String appErrType) {
		super(errCode, e, appErrType);
	}

	public NoRollbackException(String errCode, HashMap paramValues, String appErrType) {
		super(errCode, paramValues, appErrType);
	}
    public NoRollbackException(String errCode, HashMap paramValues) {
        super(errCode, paramValues);
    }

	public NoRollbackException(String errCode, HashMap paramValues, Exception errE, String appErrType) {
		super(errCode, paramValues, errE, appErrType);
	}

	public NoRollbackException(String errCode, HashMap paramValues, Exception errE) {
		super(errCode, paramValues, errE);
	}

	public NoRollbackException(String errCode, String[] paramNames, String[] paramValues) {
		super(errCode, paramNames, paramValues);
	}

	/**
	 * The cause is not passed on; only its message is appended to the English text, so "Load
	 * failed: " with "timeout" gives "Load failed: timeout", and errE must not be null or
	 * getMessage throws NullPointerException.
	 */
	public NoRollbackException(String errCode, String errMsgCH, String errMsgEng, Exception errE) {
		super(errCode, errMsgCH, errMsgEng + errE.getMessage());
	}
    public Object getReturnValue(){
        return returnValue;
    }

    public void setReturnValue(Object v){
        returnValue = v;
    }


}
