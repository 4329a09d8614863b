/*
 * Page component for per-module send configurations. On load, it gives the page three option sets:
 * the drivers from MessageDispatchService's static cache, the fixed sync modes and the fixed
 * sending periods. Save and delete pass data to the DAO. getMsgSendConfigByModelid in the dispatch
 * service reads these records back through the DAO's map lookup.
 */
package com.zenmelin.framework.message.service.impl;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.message.dao.MessageDaoSupport;
import com.zenmelin.framework.message.dto.MessageDriverDTO;
import com.zenmelin.framework.message.dto.MessageSendConfigDTO;

import java.util.ArrayList;
import java.util.Collection;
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

@PageComponent(serviceid = "fasp2.common.message.sendconfig.service", viewid = "fasp2.common.messagesendconfigpage", id = "messagesendconfig", jsLib = "/fasp/message/checkboxs.js,/fasp/message/messageSendConfig.js", jsObjectName = "Ext.lt.message.sendConfig")
public class MessageSendConfigService extends AbstractComponentService {
	private static final Log logger = LogFactory
			.getLog(MessageSendConfigService.class);

	private MessageDaoSupport messageDaoSupport;

	/**
	 * 组件加载
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Reads the static cache, so the list stays empty until the dispatch service's init has
		// run.
		Collection<MessageDriverDTO> messageDrivers = MessageDispatchService.messageDriver
				.values();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (MessageDriverDTO messageDriverDTO : messageDrivers) {
			Map<String, Object> inmap = new HashMap<String, Object>();
			inmap.put("itemid", messageDriverDTO.getGuid());
			inmap.put("name", messageDriverDTO.getName());
			list.add(inmap);
		}
		RecordSet rs = new RecordSet();
		rs.addAll(list);
		config.put("messageDriver", rs);
		// Both option sets are fixed lists built on every load.
		config.put("syncmode", this.getSyncmode());
		config.put("duration", this.getDuration());
		return config;
	}

	/**
	 * 获取发送方式的数据集
	 * 
	 * @throws Exception
	 */
	private RecordSet getSyncmode() throws Exception {
		// Two fixed options: itemid "0" with code "ANYC" for asynchronous, and itemid "1" with
		// code "SYNC" for synchronous.
		RecordSet rs = new RecordSet();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> inmap = new HashMap<String, Object>();
		inmap.put("code", "ANYC");
		inmap.put("itemid", "0");
		inmap.put("name", "异步");
		list.add(inmap);
		inmap = new HashMap<String, Object>();
		inmap.put("code", "SYNC");
		inmap.put("itemid", "1");
		inmap.put("name", "同步");
		list.add(inmap);
		rs.addAll(list);
		return rs;
	}

	/**
	 * 获取发送时段的数据集
	 * 
	 * @throws Exception
	 */
	private RecordSet getDuration() throws Exception {
		// Two fixed options: itemid "0" with code "REALTIME" for any time, and itemid "1" with
		// code "WEEKDAY" for working hours.
		RecordSet rs = new RecordSet();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> inmap = new HashMap<String, Object>();
		inmap.put("code", "REALTIME");
		inmap.put("itemid", "0");
		inmap.put("name", "任意时间");
		list.add(inmap);
		inmap = new HashMap<String, Object>();
		inmap.put("code", "WEEKDAY");
		inmap.put("itemid", "1");
		inmap.put("name", "工作时间");
		list.add(inmap);
		rs.addAll(list);
		return rs;
	}

	/**
	 * 保存发送配置
	 */
	public boolean save(HashMap map) throws AppException {
		// The DTO is built straight from the submitted map, and true is returned whenever the DAO
		// throws nothing.
		MessageSendConfigDTO messageSendConfigDTO = new MessageSendConfigDTO(
				map);
		getMessageDaoSupport().saveMessageSendConfig(messageSendConfigDTO);
		return true;
	}

	/**
	 * 删除发送配置
	 */
	public boolean delete(HashMap map) throws AppException {
		String guids = (String) map.get("guids");
		// The guids string is passed to the DAO exactly as received.
		getMessageDaoSupport().deleteMessageSendConfig(guids);
		return true;
	}

	/**
	 * Returns the configs as a list, while the dispatch service uses the DAO's map keyed by
	 * modelid.
	 */
	public List<MessageSendConfigDTO> findMsgSendConfigs() {
		return getMessageDaoSupport().findMsgSendConfigs();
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
