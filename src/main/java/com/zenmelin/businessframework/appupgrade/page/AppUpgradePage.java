/*
 * Declares two upgrade entry pages that share one template, stylesheet, title console and region.
 * Each handler only sets the fasp.title request attribute and returns config. The two pages differ
 * in URL and in the service behind the component. Both keep the component id sysUpcomponent, which
 * the main entry of config names.
 */
package com.zenmelin.businessframework.appupgrade.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AppUpgradePage extends AbstractPageService {

	/**
	 * Serves /fasp/common/appupgrade/upgrade with the component backed by the sysUpcomponent
	 * service and rendered into the maindiv region.
	 */
	@PageConsole(appid="fasp",
			url="/fasp/common/appupgrade/upgrade",
			supconsole="/fasp/title",
			csslib="/fasp/install/themes/default/init_install.css",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.template.DefaultTemplate"),
			config="{main:sysUpcomponent}",
			page="/fasp/install/model2_template.jsp",
			region="maindiv",
			component=
			@PageComponent(serviceid="sysUpcomponent",
					id = "sysUpcomponent"))
    public Map upgradeIndex(HttpServletRequest request,
                           HttpServletResponse response, Map config)
            throws Exception {
		request.setAttribute("fasp.title", "产品升级");
		return config;
   }
	
	/**
	 * Uses the same layout as upgradeIndex but is backed by sysClientUpcomponent. The component id
	 * stays sysUpcomponent, so the main entry of config still names it.
	 */
	@PageConsole(appid="fasp",
			url="/fasp/common/appupgrade/clientupgrade",
			supconsole="/fasp/title",
			csslib="/fasp/install/themes/default/init_install.css",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.template.DefaultTemplate"),
			config="{main:sysUpcomponent}",
			page="/fasp/install/model2_template.jsp",
			region="maindiv",
			component=
			@PageComponent(serviceid="sysClientUpcomponent",
					id = "sysUpcomponent"))
    public Map upgradeClientIndex(HttpServletRequest request,
                           HttpServletResponse response, Map config)
            throws Exception {
		request.setAttribute("fasp.title", "产品升级");
		return config;
   }
	
	
}
