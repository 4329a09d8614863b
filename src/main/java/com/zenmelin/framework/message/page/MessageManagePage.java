/*
 * Builds three admin pages for message management: each @PageConsole handler puts data into
 * request attributes for its template and returns the config map unchanged. The message list page
 * gets a left tree of business types built from the send configurations. The driver page gets a
 * tree of the drivers held in MessageDispatchService.messageDriver, plus the list of driver
 * configs. The send-config page gets only the table settings. Services are looked up by bean id
 * through ServiceFactory on each call, and both tree builders return the same map shape of name,
 * showRootNode, dosearch, expandlevel and a flat list of leaf nodes.
 */
package com.zenmelin.framework.message.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.message.dto.MessageDriverDTO;
import com.zenmelin.framework.message.dto.MessageSendConfigDTO;
import com.zenmelin.framework.message.service.impl.MessageDispatchService;
import com.zenmelin.framework.message.service.impl.MessageDriverConfigService;
import com.zenmelin.framework.message.service.impl.MessageSendConfigService;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageManagePage extends AbstractPageService {

	private static final Log logger = LogFactory.getLog(MessageManagePage.class);

	/**
	 * Looks the service up by bean id on every call instead of holding it in a field; the id is
	 * the same one the messagedriverconfigpage component uses.
	 */
	public MessageDriverConfigService getMessageDriverConfigService() {
		return (MessageDriverConfigService) ServiceFactory
				.getBean("fasp2.common.message.driverconfig.service");
	}

	/**
	 * 显示消息列表信息
	 */
	@PageConsole(appid = "fasp", url = "/fasp/admin/message/index", supconsole = "/fasp/titlebtnquery", region = "maindiv", config = "{main:[uidatatable,messagemanagepage]}", component = {
			@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{title:'消息列表',edit:false,checkbox:true}"),
			@PageComponent(id = "editform", serviceid = "editform", config = "{columnsize:1}"),
			@PageComponent(serviceid = "fasp2.common.message.manage.service", id = "messagemanagepage") }, jslib = "/fasp/public/ui_tabpanelbutton.js,/fasp/ltext/kindeditor/kindeditor-min.js,/fasp/ltext/kindeditor/lang/zh_CN.js",
					csslib = "/fasp/ltext/kindeditor/themes/default/default.css,/fasp/style/faspwnd_default.css")
	public Map showMessaeList(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {

		// 标题数据
		request.setAttribute("fasp.title", "消息管理");

		// The template reads the tree config from "leftconfig"; here it is built from the current
		// send configurations.
		request.setAttribute("leftconfig", this.getLeftTree());

		// The layout comes from the annotation's component list, so the incoming config is passed
		// back as is.
		return config;

	}

	/**
	 * 消息类型设置
	 */
	@PageConsole(url = "/fasp/admin/message/driverconfig", page = "/fasp/message/template.jsp", pageTempltate = @PageTemplate(funcShow = "Ext.lt.message.template"), 
	jslib = "/fasp/message/template.js", appid = "fasp", config = "{top:[lefttree,toolbutton,editform]}", component = {
			@PageComponent(serviceid = "fasp.uilefttree", id = "lefttree"),
			@PageComponent(serviceid = "toolbutton", id = "toolbutton"),
			@PageComponent(serviceid = "editform",config="{columnsize:1}", id = "editform"),
			@PageComponent(serviceid = "fasp2.common.message.driverconfig.service", id = "messagedriverconfigpage") }
	)
	public Map messaeDriverConfig(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {

		// 标题数据
		request.setAttribute("fasp.title", "消息类型设置");

		// Same attribute name as the list page, but this tree lists drivers rather than business
		// types.
		request.setAttribute("leftconfig", this.getDriverLeftTree());

		MessageDriverConfigService _service = this.getMessageDriverConfigService();

		// All driver configurations are loaded and exposed under "dataSets".
		List list = _service.findMsgDriverConfigs();

		request.setAttribute("dataSets", list);

		return config;
	}

	@PageConsole(appid = "fasp", url = "/fasp/admin/message/sendconfig",csslib = "/fasp/style/faspwnd_default.css", jslib = "/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js,/fasp/ltext/datatable3.0.js,/fasp/ltext/editdatatable.js,/fasp/public/ui_datatable.js",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.layoutTemplate"), page = "/fasp/template/template_fasp.jsp", config = "{main:[toolbutton,uidatatable,messagesendconfig],heights:['30',-50]}", component = {
			@PageComponent(serviceid = "toolbutton", id = "toolbutton"),
			@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}"),
			@PageComponent(id = "editform", serviceid = "editform", config = "{columnsize:1}"),
			@PageComponent(serviceid = "fasp2.common.message.sendconfig.service", id = "messagesendconfig") }
	)
	public Map showMessaeSendCfgList(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {

		// The uidatatable component is configured with tableinfo:'tableinfo', which names this
		// request attribute; it turns on checkboxes and turns off editing.
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		tableinfo.setCheckbox(true);
		tableinfo.setEdit(false);
		request.setAttribute("tableinfo", tableinfo);

		return config;
	}

	/**
	 * Makes one leaf node per registered driver, in the iteration order of the driver map's
	 * values; an empty map gives a tree with only its root node.
	 */
	private Object getDriverLeftTree() {
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		Map<String, String> node = null;

		// Reads shared static state, so the tree shows whatever drivers are registered at the
		// moment of the request.
		Collection<MessageDriverDTO> messageDrivers = MessageDispatchService.messageDriver
				.values();
		for (MessageDriverDTO messageDriverDTO : messageDrivers) {
			node = new HashMap<String, String>();
			node.put("guid", messageDriverDTO.getGuid());
			// Drivers supply only a guid and a name here, so every node's code is empty.
			node.put("code", "");
			node.put("name", messageDriverDTO.getName());
			node.put("isleaf", "1");
			datas.add(node);
		}

		Map leftconfig = new HashMap();
		leftconfig.put("name", "驱动类型");
		leftconfig.put("showRootNode", Boolean.TRUE);
		leftconfig.put("dosearch", Boolean.TRUE);
		// Both trees use the same fixed expand level and show the root with search enabled; only
		// the root name and the nodes differ.
		leftconfig.put("expandlevel", new Integer(2));
		leftconfig.put("datas", datas);

		return leftconfig;
	}

	/**
	 * Makes one leaf node per send configuration, taking guid, code and name from the config's
	 * guid, modelid and modelname.
	 */
	private Object getLeftTree() {
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		Map<String, String> node = null;

		MessageSendConfigService messageSendConfigService = (MessageSendConfigService) ServiceFactory.getBean("fasp2.common.message.sendconfig.service");
		List<MessageSendConfigDTO> messageSendCfgList = messageSendConfigService.findMsgSendConfigs();

		for (MessageSendConfigDTO messageSendConfigDTO : messageSendCfgList) {
			node = new HashMap<String, String>();
			node.put("guid", messageSendConfigDTO.getGuid());

			node.put("code", messageSendConfigDTO.getModelid());
			node.put("name", messageSendConfigDTO.getModelname());
			node.put("isleaf", "1");
			
			// The "default" configuration is relabelled after its values are put: modelid
			// "default" becomes code "others" with the name 其它, while the guid stays the config's
			// own.
			if("default".equals(messageSendConfigDTO.getModelid())){
				node.put("code", "others");
				node.put("name", "其它");
			}
			
			datas.add(node);
		}

		Map leftconfig = new HashMap();
		leftconfig.put("name", "业务类型");
		leftconfig.put("showRootNode", Boolean.TRUE);
		leftconfig.put("dosearch", Boolean.TRUE);
		leftconfig.put("expandlevel", new Integer(2));
		leftconfig.put("datas", datas);

		return leftconfig;
	}

}
