package com.zenmelin.framework.exception;

import java.util.HashMap;
import java.util.Map;

/**
 * Checked business exception: an error code, a message, a second (English or system) text and an
 * error type ("E" error, "W" warning, "I" info). getMessage() shows the code in front of the text,
 * getMessageNoCode() the text alone. The v1 gov.calridor.fasp.AppException extends this class.
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	private String code;

	private String message;

	private String messageENG;

	private String errortype = "E";

	private Map paramValues;

	public AppException() {
		super();
	}

	public AppException(String message) {
		super(message);
		this.message = message;
	}

	public AppException(Throwable cause) {
		super(cause);
		this.message = cause == null ? null : cause.getMessage();
	}

	public AppException(String code, String message) {
		super(message);
		this.code = code;
		this.message = message;
	}

	public AppException(String code, String message, String messageENG) {
		this(code, message);
		this.messageENG = messageENG;
	}

	public AppException(String code, String message, String messageENG, String errortype) {
		this(code, message, messageENG);
		if (errortype != null)
			this.errortype = errortype;
	}

	public AppException(String code, String message, String messageENG, Exception e) {
		this(code, message, messageENG);
		initCause(e);
	}

	public AppException(String code, Exception e, String errortype) {
		super(e);
		this.code = code;
		this.message = e == null ? null : e.getMessage();
		if (errortype != null)
			this.errortype = errortype;
	}

	public AppException(String code, HashMap paramValues) {
		this(code, (String) null);
		this.paramValues = paramValues;
	}

	public AppException(String code, HashMap paramValues, String errortype) {
		this(code, paramValues);
		if (errortype != null)
			this.errortype = errortype;
	}

	public AppException(String code, HashMap paramValues, Exception e) {
		this(code, paramValues);
		initCause(e);
	}

	public AppException(String code, HashMap paramValues, Exception e, String errortype) {
		this(code, paramValues, errortype);
		initCause(e);
	}

	public AppException(String code, String[] paramNames, String[] paramValues) {
		this(code, (String) null);
		this.paramValues = new HashMap();
		for (int i = 0; paramNames != null && i < paramNames.length; i++)
			this.paramValues.put(paramNames[i], paramValues != null && i < paramValues.length ? paramValues[i] : null);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * "code:text"; the text alone when there is no code, the code alone when there is no text.
	 */
	public String getMessage() {
		String text = getMessageNoCode();
		if (code == null || code.length() == 0)
			return text;
		if (text == null || text.length() == 0)
			return code;
		return code + ":" + text;
	}

	/**
	 * The text without the code; message parameters, when given, follow it.
	 */
	public String getMessageNoCode() {
		String text = message;
		if (paramValues != null && !paramValues.isEmpty())
			text = (text == null ? "" : text) + paramValues;
		return text;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getErrortype() {
		return errortype;
	}

	public String getMessageENG() {
		return messageENG;
	}
}
