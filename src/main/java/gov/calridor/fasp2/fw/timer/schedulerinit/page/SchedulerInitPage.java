/*
 * Registers the scheduler setup page at /fasp/fw/timer/schedulerinit. The page is built from a
 * data table plus the schedulerinitservice component, whose script files are listed in the
 * annotation. The page handler only sets request attributes for the title and the table settings.
 * Rows come from the component's loadComponent.
 */
package gov.calridor.fasp2.fw.timer.schedulerinit.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * 初始化定时器管理
 * 
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class SchedulerInitPage extends AbstractPageService {

	
	// The uidatatable config refers to 'tableinfo', the same request attribute key set below. That
	// DTO gives the table its title and turns on radio selection.
	@PageConsole(url = "/fasp/fw/timer/schedulerinit", supconsole = "/fasp/titlebtn", jslib = "/fasp/fw/timer/schedulerinit.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:uidatatable}", region = "maindiv", component = {
			@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}"),
			@PageComponent(serviceid = "schedulerinitservice", viewid = "schedulerinitservice", id = "schedulerinitservice", jsLib = "/fasp/fw/timer/schedulerinit.js,/fasp/public/timer.js",
					jsObjectName = "Ext.lt.fw.timer.schedulerinit") })
	public Map schedulerInit(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {

		request.setAttribute("fasp.title", "系统初始化定时任务配置");
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		tableinfo.setTitle("初始化定时任务");
		tableinfo.setRadio(true);
		request.setAttribute("tableinfo", tableinfo);
		return config;
	}
	
	
	public void model() {

	}

}
