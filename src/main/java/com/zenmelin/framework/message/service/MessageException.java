/*
 * Exception for the message module that carries an AppException code, with four predefined code
 * and text pairs: no send mode configured, no receiver given, no messages for a send batch, and a
 * business module that already has a send configuration.
 */
package com.zenmelin.framework.message.service;

import com.zenmelin.framework.exception.AppException;

public class MessageException extends AppException {

	private static final long serialVersionUID = 7671529941513303045L;

	/**
	 * Each C constant holds a code string, and the M constant with the same suffix holds its
	 * Chinese text.
	 */
	public static final String C1008001 = "1008001";
	public static final String M1008001 = "信息发送方式未配置";
	
	public static final String C1008002 = "1008002";
	public static final String M1008002 = "信息发送未指定接收者";
	
	public static final String C1008003 = "1008003";
	public static final String M1008003 = "没有该发送批次的信息";
	
	public static final String C1008004 = "1008004";
	public static final String M1008004 = "该业务模块已经存在信息发送配置";

	/**
	 * constructor
	 * 
	 * @param code
	 */
	public MessageException(String code) {
		// All three constructors pass their arguments straight to AppException.
		super(code);
	}

	/**
	 * constructor
	 * 
	 * @param code
	 * @param message
	 */
	public MessageException(String code, String message) {
		super(code, message);
	}

	/**
	 * constructor
	 * 
	 * @param code
	 * @param message
	 * @param systemMessage
	 */
	public MessageException(String code, String message, String systemMessage) {
		super(code, message, systemMessage);
	}

}
