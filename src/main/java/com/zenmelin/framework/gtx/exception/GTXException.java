/*
 * Global transaction exception; each C code constant pairs with the M message of the same number:
 * timeout, or no database connection available.
 */
package com.zenmelin.framework.gtx.exception;

import com.zenmelin.framework.exception.AppException;

/**
 * 全局事务异常类
 */
public class GTXException extends AppException{

	private static final long serialVersionUID = 3905862655808540600L;
    public static final String C10780001 = "10780001";
    public static final String M10780001 = "全局事务超时";
	public static final String C10780002 = "10780002";
	public static final String M10780002 = "无法取到数据库连接";

}
