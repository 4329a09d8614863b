/*
 * Sets the plug-in contract that resolves, from an HTTP request, an application identity string
 * and the user's DataSource.
 */
package com.zenmelin.framework.server.identify;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

public interface IdentifyAdapter {
	/**
	 * 应用身份识别
	 * @return 身份ID标识
	 */
	public String identify(HttpServletRequest request);
	/**
	 * 用户数据源
	 */
	public DataSource dataSource(HttpServletRequest request);
}
