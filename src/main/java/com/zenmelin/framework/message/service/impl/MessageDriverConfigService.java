/*
 * Page component for editing driver configurations. On load, it hands the page the "dataSets"
 * request attribute under the "ds" key. Saves and reads go straight to the DAO, which is injected
 * through the setter.
 */
package com.zenmelin.framework.message.service.impl;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.message.dao.MessageDaoSupport;
import com.zenmelin.framework.message.dto.MessageDriverDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 配置消息发送组件
 * 
 */

@PageComponent(serviceid = "fasp2.common.message.driverconfig.service", viewid = "fasp2.common.messagedriverconfigpage", id = "messagedriverconfigpage", jsLib = "/fasp/message/messageDriverConfig.js", jsObjectName = "Ext.lt.message.driverConfig")
public class MessageDriverConfigService extends AbstractComponentService {
	private static final Log logger = LogFactory
			.getLog(MessageDriverConfigService.class);

	private MessageDaoSupport messageDaoSupport;

	/**
	 * 组件加载
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// The list is whatever an earlier step stored under "dataSets". It is passed through
		// unchanged, or as null if absent.
		List<Object> list = (List<Object>) request.getAttribute("dataSets");
		config.put("ds", list);
		return config;
	}

	/**
	 * 保存发送方式配置
	 */
	public boolean save(HashMap map) throws AppException {
		// The map goes to the DAO unchanged, and true is returned whenever the DAO throws nothing.
		// The driver maps in MessageDispatchService change only when loadMessageDriverBeans runs
		// again.
		getMessageDaoSupport().saveDriverConfig(map);
		return true;
	}

	/**
	 * Reads from the DAO, not from MessageDispatchService's static cache.
	 */
	public List<MessageDriverDTO> findMsgDriverConfigs() {
		return getMessageDaoSupport().findMsgDriverConfigs();
	}

	/**
	 * @return the messageDaoSupport
	 */
	public MessageDaoSupport getMessageDaoSupport() {
		return messageDaoSupport;
	}

	/**
	 * @param messageDaoSupport
	 *            the messageDaoSupport to set
	 */
	public void setMessageDaoSupport(MessageDaoSupport messageDaoSupport) {
		this.messageDaoSupport = messageDaoSupport;
	}

}
