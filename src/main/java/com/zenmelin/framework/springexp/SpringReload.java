/*
 * Clears the caches held by the CacheManager bean, then refreshes the Spring web application
 * context found through the request's session so its beans are rebuilt from their definitions.
 */
package com.zenmelin.framework.springexp;

import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;
import com.zenmelin.framework.cache.service.CacheManager;
import com.zenmelin.framework.util.ServiceFactory;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.springframework.context.support.AbstractRefreshableApplicationContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SpringReload {
	HttpServletRequest request = null;
	public void reload(HttpServletRequest req) throws NoPrivilegeException {
		// clear all caches before refreshing the Spring web context
		CacheManager cm = (CacheManager)ServiceFactory.getBean("fasp2.cache.cachemanager");
		// A null lookup skips only the cache step; the context refresh still runs.
		if(cm != null)
			cm.removeAll();
		
		// getSession() with no argument creates a session when the request has none.
		ServletContext sc = req.getSession().getServletContext();
		// Throws IllegalStateException instead of returning null when no root web context is
		// registered.
		WebApplicationContext app = WebApplicationContextUtils.getRequiredWebApplicationContext(sc);
		// Throws ClassCastException unless the context is a refreshable subclass.
		AbstractRefreshableApplicationContext arac = (AbstractRefreshableApplicationContext)app;
		arac.refresh();
	}
	
}
