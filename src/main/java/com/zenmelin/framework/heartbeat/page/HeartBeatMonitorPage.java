/*
 * Serves the heartbeat monitor console page: the annotation binds its URL to a parent console, a
 * script, a template and one component, and the method only sets the page title before handing the
 * config back.
 */
package com.zenmelin.framework.heartbeat.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 心跳监控Page
 */
public class HeartBeatMonitorPage extends AbstractPageService {
	@PageConsole(url = "/fasp/heartbeat/monitor/index", supconsole = "/fasp/title", jslib = "/fasp/public/ui_toolbuttonbar.js", appid = "fasp", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), config = "{main:[heartbeatmonitor]}", region = "maindiv", component = @PageComponent(serviceid = "fasp.heartbeat.monitor.component", id = "heartbeatmonitor"))
	public Map testPage(HttpServletRequest request, HttpServletResponse response, Map config)
			throws Exception {
		// The title is set as a request attribute under fasp.title; config is returned unchanged,
		// so the component layout comes solely from the annotation.
		request.setAttribute("fasp.title", "心跳监控");
		return config;
	}
}
