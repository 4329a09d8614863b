/*
 * Passes the portal style to the view as the request attribute system_style, using PORTAL_STYLE,
 * else SYSTEM_STYLE, else "default". The config comes back unchanged.
 */
package gov.calridor.fasp2.portal.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.util.GlobalConfig;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid="fulltextsearch",viewid="fulltextsearch",jsLib="/portal/js/portal_banner.js",jsObjectName="Ext.lt.portal.banner.fulltextsearch")
public class FullTextSearchComponent extends AbstractComponentService{

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		String ps = GlobalConfig.getConfigData("PORTAL_STYLE",GlobalConfig.getConfigData("SYSTEM_STYLE","default"));
		request.setAttribute("system_style", ps);
    	return config;
    }
}
