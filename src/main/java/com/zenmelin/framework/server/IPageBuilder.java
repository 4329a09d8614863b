/*
 * Steps for building a page: head content, page content, context path and writing the result out.
 */
package com.zenmelin.framework.server;

import com.zenmelin.framework.exception.AppException;

import java.io.IOException;

import javax.servlet.ServletException;

public interface IPageBuilder {
	void buildHeadContent() throws AppException;
	void buildPageContent() throws ServletException, IOException, AppException;
	void setContextPath(String path);
	void out() throws IOException,ServletException;
}
