/*
 * Sets the contract for page filters. A filter exposes a URL and a filter result, and receives a
 * PageContext callback through setPageContext. doPageContext then runs that callback's inner
 * function.
 */
package com.zenmelin.framework.server.filter;

import java.io.IOException;

import javax.servlet.ServletException;

public interface PageFilter{
	public interface PageContext{
        public String doInnerFunction() throws ServletException, IOException, Exception;
    }
	public String doPageContext() throws ServletException, IOException, Exception;
	public String getUrl();
	public String doFilter();
	public void setPageContext(PageContext context);
}
