/*
 * Defines the log module's application exception together with its fixed error code and message
 * pairs; callers throw it with one matching C and M constant, such as the unsupported store way or
 * the bad 17-digit time.
 */
package com.zenmelin.framework.log.exceptions;

import com.zenmelin.framework.exception.AppException;

/**
 * Each code constant has a message constant with the same digits, so a throw site passes C11010005
 * with M11010005 and never mixes numbers across pairs.
 */
public class LogOperateException extends AppException{
	public static final String C11010000 = "11010000";
	public static final String M11010000 = "查询条件不符,map字段仅支持左匹配、右匹配、模糊匹配、全匹配!";
	
	public static final String C11010001 = "11010001";
	public static final String M11010001 = "查询条件不符,clobkey、clobvalue字段仅支持模糊匹配、全匹配!";
	
	public static final String C11010002 = "11010002";
	public static final String M11010002 = "查询条件不符,字段为整型、浮点型仅支持大于、小于、等于、不能于、大于等于、小于等于查询!";

	public static final String C11010003 = "11010003";
	public static final String M11010003 = "建表发生错误!";
	
	public static final String C11010004 = "11010004";
	public static final String M11010004 = "查询表是否存在发生错误!";
	
	public static final String C11010005 = "11010005";
	/**
	 * Thrown by LogManager.setStoreWay when the store way is neither "mongo" nor "oracle".
	 */
	public static final String M11010005 = "日志存储方式设置错误，可设置为mongo或oracle!";
	
	public static final String C11010006 = "11010006";
	public static final String M11010006 = "mongodb服务未启动!";
	
	public static final String C11010007 = "11010007";
	public static final String M11010007 = "Json转Map发生错误!";
	
	public static final String C11010008 = "11010008";
	public static final String M11010008 = "不支持的编码格式!";
	
	public static final String C11010009 = "11010009";
	/**
	 * Thrown by AbstractLogService.getDateBySimpleDateFormat when a value cannot be strictly
	 * parsed with the yyyyMMddHHmmssSSS pattern.
	 */
	public static final String M11010009 = "时间格式错误，请输入标准17位格式时间!";
	
	public LogOperateException(String code, String message) {
		super(code, message);
	}
}
