/*
 * Registers five console pages under /common/fudsmanager through PageConsole annotations:
 * parameter settings, storage change, real-time server info, uploaded-file management and log
 * management. Each handler stores a page title in the request attribute fasp.title and returns the
 * incoming config map unchanged, so the page layout comes from the annotation's component list.
 * The file and log pages also put a DataTableInfoDTO with radio selection on the request for their
 * uidatatable component. No state is kept between calls, and each request gets its own attributes.
 */
package com.zenmelin.businessframework.common.fudsmanager.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class FUDSManagerPage extends AbstractPageService
{
	private static Logger logger = Logger.getLogger(FUDSManagerPage.class);

	/**
	 * 参数设置
	 */
	@PageConsole(appid = "fasp", url = "/common/fudsmanager/parameterssetting", supconsole = "/fasp/title", csslib = "", config = "{main:[fuds_manager_parametersetting]}", region = "maindiv", component =

	{ @PageComponent(serviceid = "fuds.manager.componenetservice.parametersetting", id = "fuds_manager_parametersetting") })
	public Map<String, Object> parameterSetting(HttpServletRequest request, HttpServletResponse response, Map<String, Object> config) throws Exception
	{
		// Every handler in this class writes its title under this same fasp.title key, so reading
		// that key gives the title of whichever page served the request.
		request.setAttribute("fasp.title", "基本参数设置");
		return config;
	}

	/**
	 * 存储方式修改
	 */
	@PageConsole(appid = "fasp", url = "/common/fudsmanager/storagechange", supconsole = "/fasp/title", jslib = "/fasp/public/ui_editpanel.js", csslib = "", config = "{main:[fuds_manager_storagechange]}", region = "maindiv", component =

	{ @PageComponent(serviceid = "fuds.manager.componenetservice.storagechange", id = "fuds_manager_storagechange") })
	public Map<String, Object> storageChange(HttpServletRequest request, HttpServletResponse response, Map<String, Object> config) throws Exception
	{
		request.setAttribute("fasp.title", "存储方式修改");
		return config;
	}

	/**
	 * 服务器实时信息
	 */
	@PageConsole(appid = "fasp", url = "/common/fudsmanager/realtime", supconsole = "/fasp/title", csslib = "", jslib = "/fasp/ltext/fudsmanager/highcharts.js", config = "{main:[fuds_manager_realtime]}", region = "maindiv", component =

	{ @PageComponent(serviceid = "fuds.manager.componenetservice.realtime", id = "fuds_manager_realtime") })
	public Map<String, Object> realtime(HttpServletRequest request, HttpServletResponse response, Map<String, Object> config) throws Exception
	{
		request.setAttribute("fasp.title", "服务器实时信息");
		return config;
	}

	/**
	 * 文件管理
	 */
	@PageConsole(url = "/common/fudsmanager/filemanager", supconsole = "/fasp/titlebtnquery", appid = "fasp", config = "{main:uidatatable}", jslib = "/fasp/ltext/fuds-download.js", region = "maindiv", component =

	{ @PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}"), @PageComponent(serviceid = "fuds.manager.componentservice.filemanager", id = "fuds_manager_filemanager"), @PageComponent(serviceid = "queryform", id = "queryform", config = "{key:'/common/fudsmanager/logmanager'}") })
	public Map<String, Object> fileManager(HttpServletRequest request, HttpServletResponse response, Map<String, Object> config) throws Exception
	{
		request.setAttribute("fasp.title", "上传文件管理");

		// 设置表格信息
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		// Radio mode is turned on for this page's table, and logManager does the same with its own
		// DTO instance.
		tableinfo.setRadio(true);
		// The attribute key matches the 'tableinfo' value in the uidatatable component config of
		// this method's annotation.
		request.setAttribute("tableinfo", tableinfo);

		// config passes through untouched, as it does in every handler here.
		return config;
	}

	/**
	 * 日志管理
	 */
	@PageConsole(url = "/common/fudsmanager/logmanager", supconsole = "/fasp/titlebtnquery", appid = "fasp", config = "{main:uidatatable}", region = "maindiv", component =

	{ @PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}"), @PageComponent(serviceid = "fuds.manager.componentservice.logmanager", id = "fuds_manager_logmanager") })
	public Map<String, Object> logManager(HttpServletRequest request, HttpServletResponse response, Map<String, Object> config) throws Exception
	{
		request.setAttribute("fasp.title", "日志管理");

		// 设置表格信息
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		tableinfo.setRadio(true);
		// The same key pairing with the uidatatable component config applies here as in
		// fileManager.
		request.setAttribute("tableinfo", tableinfo);

		return config;
	}
}
