package com.zenmelin.framework.component;

import com.zenmelin.framework.server.PageBuilderOut;
import com.zenmelin.framework.server.ServerContext;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A page component's server side: loads its config when the page is built and answers the
 * component calls (*.rcp).
 */
public interface ComponentService {

	Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception;

	void setServerContext(ServerContext context);

	void setPo(PageBuilderOut po);

	void setComponent(Component component);

	Component getComponent();
}
