/*
 * Two menu pages for sending versions, one provincial and one municipal, each pairing
 * normversionsendcomponent with a uidatatable component. Both methods only set the title and put a
 * DataTableInfoDTO with the checkbox enabled under "tableinfo", then return the framework config
 * unchanged.
 */
package gov.calridor.fasp2.dicnorm.norm.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 版本下发。
 */

public class NormVersionSendPage extends AbstractPageService {

	/**
	 * 省级版本下发菜单。
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 * @param config
	 *            Map<String,Object>
	 * @return Map<String,Object>
	 * @throws AppException
	 */
	@PageConsole(url = "/fasp/dicnorm/provincialsend", supconsole = "/fasp/titlebtnedit", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:uidatatable}", region = "maindiv", component = {
			@PageComponent(serviceid = "fasp2.dicnorm.normversionsendcomponent", id = "normversionsendcomponent"),
			@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}") })
	public Map<String, Object> VersionProvincialSend(HttpServletRequest request, HttpServletResponse response,
			Map<String, Object> config) throws AppException {
		request.setAttribute("fasp.title", "省级版本下发");
		DataTableInfoDTO tableInfo = new DataTableInfoDTO();
		// The checkbox on allows row selection. Edit is never set here, so the DTO's own default
		// applies.
		tableInfo.setCheckbox(true);
		// Same attribute name that the uidatatable config {tableinfo:'tableinfo'} refers to.
		request.setAttribute("tableinfo", tableInfo);
		return config;
	}

	/**
	 * 市级版本下发菜单。
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 * @param config
	 *            Map<String,Object>
	 * @return Map<String,Object>
	 * @throws AppException
	 */
	@PageConsole(url = "/fasp/dicnorm/municipalsend", supconsole = "/fasp/titlebtnedit", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:table}", region = "maindiv", component = {
			@PageComponent(serviceid = "fasp2.dicnorm.normversionsendcomponent", id = "normversionsendcomponent", jsLib = "/fasp/dicnorm/norm/municipalversionsend.js", jsObjectName = "Ext.lt.dicnormmunicipal.versionsend"),
			@PageComponent(serviceid = "uidatatable", id = "table", config = "{tableinfo:'tableinfo'}") })
	public Map<String, Object> VersionMunicipalSend(HttpServletRequest request, HttpServletResponse response,
			Map<String, Object> config) throws AppException {
		// Here the table component's id is table and main is table, while the provincial page uses
		// uidatatable for both. Main must name the id. This page also gives the send component
		// municipalversionsend.js with jsObjectName Ext.lt.dicnormmunicipal.versionsend.
		request.setAttribute("fasp.title", "市级版本下发");
		DataTableInfoDTO tableInfo = new DataTableInfoDTO();
		tableInfo.setCheckbox(true);
		// Same setup as the provincial page: the checkbox on, edit left at its default, and the
		// settings stored under the name that the table component's config reads.
		request.setAttribute("tableinfo", tableInfo);
		return config;
	}

}
