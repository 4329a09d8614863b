/*
 * A base page filter whose constructor registers each new instance with the ConsoleManager
 * returned by getManeger(). Calls to doPageContext run the PageContext stored by setPageContext,
 * so setPageContext must be called before doPageContext.
 */
package com.zenmelin.framework.server.filter;

import com.zenmelin.framework.init.ConsoleManager;

import java.io.IOException;

import javax.servlet.ServletException;

public abstract class AbstractPageFilter implements PageFilter{
    private PageContext context = null;
	public void setPageContext(PageContext context) {
		this.context = context;
	}
	public AbstractPageFilter() {
		ConsoleManager.getManeger().setPageFilter(this);
	}
	public String doPageContext() throws ServletException, IOException, Exception {
		return context.doInnerFunction();
	}
	
    

}
