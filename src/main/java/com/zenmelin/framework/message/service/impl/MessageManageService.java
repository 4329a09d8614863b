/*
 * Page component for composing and managing messages. On load, it lists the drivers held in
 * MessageDispatchService's static cache. saveMessage stores a message through the dispatch service
 * and sends it at once unless it has a timer or is a draft. Retry and cancel update stored rows by
 * guid. getReceiverTree builds receiver tree nodes from dictionary departments and agencies plus
 * the receivers the DAO finds.
 */
package com.zenmelin.framework.message.service.impl;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.message.Status;
import com.zenmelin.framework.message.SyncMode;
import com.zenmelin.framework.message.dao.MessageDaoSupport;
import com.zenmelin.framework.message.dto.MessageDTO;
import com.zenmelin.framework.message.dto.MessageDriverDTO;
import com.zenmelin.framework.message.service.IMessageDispatchService;
import com.zenmelin.framework.message.service.IMessageManageService;
import com.zenmelin.framework.message.service.Message;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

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
 * 消息发送组件
 * 
 */
@PageComponent(serviceid = "fasp2.common.message.manage.service", viewid = "fasp2.common.messagemanagepage", id = "messagemanagepage", jsLib = "/fasp/message/checkboxs.js,/fasp/message/receiverwin.js,/fasp/message/My97DatePicker/WdatePicker.js,/fasp/message/datetime.js,/fasp/message/messageManage.js", jsObjectName = "Ext.lt.message.messageManage")
public class MessageManageService extends AbstractComponentService implements
		IMessageManageService {

	private static final Log logger = LogFactory
			.getLog(MessageManageService.class);

	private MessageDaoSupport messageDaoSupport;

	private IDataSetService getIDataSetService() {
		return (IDataSetService) ServiceFactory
				.getBean("fasp2.dic.dataset.service");
	}

	private IMessageDispatchService getMessageDispatchService() {
		return (IMessageDispatchService) ServiceFactory
				.getBean("fasp2.common.message.dispatch.service");
	}

	/**
	 * 组件加载
	 */
	@Override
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
		return config;
	}

	/**
	 * 发送消息
	 */
	public boolean saveMessage(HashMap map) throws AppException {
		// A guid in the map means an edit: the old message is deleted and the message is saved
		// anew, and saving generates fresh guids.
		String guid = (String) map.get("guid");
		Message message = new Message();
		if (guid != null) {
			getMessageDaoSupport().delMessage(guid);
		}
		message.fromMap(map);
		// A message without a timer is marked SYNC, and one with a timer is marked ASYN. The
		// dispatch service may still replace this when the message carries a modelid.
		if (message.getTimer() == null) {
			message.setSyncmode(SyncMode.SYNC);
		} else {
			message.setSyncmode(SyncMode.ASYN);
		}
		// 保存发送记录
		List<MessageDTO> messages = getMessageDispatchService().saveMessage(
				message);
		// This decision uses only the timer and the status, not the syncmode set above.
		if (message.getTimer() == null
				&& !Status.DRAFT.equals(message.getStatus())) {
			// 无定时且非草稿时立即发送消息
			getMessageDispatchService().sendMessage(messages);
		}

		return true;
	}

	public boolean retryMessage(HashMap map) throws AppException {
		String guids = (String) map.get("guids");
		// The DAO first updates the given guids. sendMessage() then sends every pending message,
		// not only these.
		getMessageDaoSupport().retryMessage(guids);
		// 发送所有待发送的消息
		getMessageDispatchService().sendMessage();
		return true;
	}

	public boolean cancelMessage(HashMap map) throws AppException {
		String guids = (String) map.get("guids");
		// The guids string is passed to the DAO exactly as received.
		getMessageDaoSupport().cancelMessage(guids);
		return true;
	}

	/**
	 * 获取已存在的收件人信息
	 */
	public List getReceiverTree(HashMap map) throws AppException {
		// Limits the dictionary ranges to the user's currently selected year and province, ordered
		// by code ascending.
		String whereSql = " year = '" + SecureUtil.getUserSelectYear()
				+ "'" + "  and province = '" + SecureUtil.getUserSelectProvince()
				+ "' order by code asc ";
		RecordSet rs = new RecordSet();
		String elementcode = "DEPARTMENT";
		List<DicRangeDTO> datalist = getIDataSetService()
				.getRangesByWhereSql(elementcode, whereSql);
		List recordSetList = transformDicranges(datalist);
		if (recordSetList != null && recordSetList.size() > 0) {
			rs.addAll(recordSetList);
		}

		elementcode = "AGENCY";
		datalist = getIDataSetService().getRangesByWhereSql(elementcode,
				whereSql);
		recordSetList = transformDicranges(datalist);
		if (recordSetList != null && recordSetList.size() > 0) {
			rs.addAll(recordSetList);
		}

		// Nodes come in this order: departments, agencies, then DAO receivers. The DAO receivers
		// are added as returned, without the key conversion.
		datalist = getMessageDaoSupport().findReceiver("agency is not null");
		if (datalist != null && datalist.size() > 0) {
			rs.addAll(datalist);
		}
		return rs;

	}

	/**
	 * 将字典数据转换为树节点数据
	 */
	private List transformDicranges(List<? extends Map> datalist) {
		// Renames guid to itemid and superguid to superitemid, and copies code, name and isleaf. A
		// null or empty input gives an empty list.
		List recordSetList = new ArrayList();
		if (datalist != null && datalist.size() > 0) {
			for (Map map : datalist) {
				Map transMap = new HashMap();
				transMap.put("itemid", map.get("guid"));
				transMap.put("code", map.get("code"));
				transMap.put("name", map.get("name"));
				transMap.put("superitemid", map.get("superguid"));
				transMap.put("isleaf", map.get("isleaf"));
				recordSetList.add(transMap);
			}
		} else {
			return recordSetList;
		}
		return recordSetList;
	}

	public MessageDaoSupport getMessageDaoSupport() {
		return messageDaoSupport;
	}

	public void setMessageDaoSupport(MessageDaoSupport messageDaoSupport) {
		this.messageDaoSupport = messageDaoSupport;
	}

}
