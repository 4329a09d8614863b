/*
 * Every sendMessage form and sendFUDSFile reduce to send, which wraps the payload in an
 * XCHRecieve, calls each chosen node through a proxy cached per address and gathers their
 * XCHResult lists. The gathered results then go to returnMessage, which wraps them as a "return"
 * XCHRecieve and hands it to the local HandlerManager before send returns. A node that cannot be
 * reached adds an error result instead of aborting the send.
 */
package gov.calridor.fasp2.xch.core.service.impl;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.RandomGUID;

import gov.calridor.fasp2.xch.core.bo.XCHRecieve;
import gov.calridor.fasp2.xch.core.bo.XCHResult;
import gov.calridor.fasp2.xch.core.handler.HandlerManager;
import gov.calridor.fasp2.xch.core.service.IXCHDataService;
import gov.calridor.fasp2.xch.core.service.IXCHRemoteService;
import gov.calridor.fasp2.xch.core.statics.XCHExceptionStatics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * The exchange's send side: hands a message to the exchange nodes named by the setting XCHNODEURL
 * (base addresses, comma separated; the first one unless the message goes to all), which handle it
 * in their IXCHRemoteService (HTTP invoker at /xch/XCHRemoteService), then gives their results back
 * to the local HandlerManager as the "return" message the waiting sender is woken by.
 */
public class XCHDataService implements IXCHDataService {
	private static final Logger logger = Logger.getLogger(XCHDataService.class);

	/** setting: the exchange nodes' base addresses, e.g. http://127.0.0.1:8080 */
	public static final String NODE_URL = "XCHNODEURL";

	private static final String REMOTE_PATH = "/xch/XCHRemoteService";

	/**
	 * Proxies keyed by trimmed base address, filled lazily by getNode and reached only under its
	 * lock.
	 */
	private final Map<String, IXCHRemoteService> nodes = new HashMap<String, IXCHRemoteService>();

	@Override
	public void sendMessage(String functionCode, String xmlguid, String type, String route, boolean needReturn,
			boolean async, Object object, String map, String targetguids, String fromguid, String fromfuid)
			throws AppException {
		// Only a route of "broadcast", in any letter case, reaches every node; xmlguid serves as
		// the handler key and a fresh data guid is made since this form takes none.
		send(xmlguid, type, "broadcast".equalsIgnoreCase(route), object, new RandomGUID().createGUID(), fromguid);
	}

	/**
	 * The form XCHService sends with.
	 */
	@Override
	public void sendMessage(String fromAppid, String toFinanceCode, String toAppid, String toFasp2guid,
			String key, boolean send2All, boolean confidential, Object sendObject, String dataGuid,
			String serverGuid, String sendtype, String charset) throws AppException {
		send(key, sendtype, send2All, sendObject, dataGuid, serverGuid);
	}

	@Override
	public void sendMessage(String fromAppid, String xchguid, String key, boolean confidential,
			Object sendObject, String dataGuid, String serverGuid, String charset) throws AppException {
		// Type is always "fasp2" and only the first configured node is used.
		send(key, "fasp2", false, sendObject, dataGuid, serverGuid);
	}

	@Override
	public void sendMessage(String moudelName, String key, String type, boolean needReturn, boolean async,
			Object object, String route, String map, String fromGuid, String targetGuid) throws AppException {
		// Same rule as the other route-string form: "broadcast" means all nodes, anything else
		// only the first.
		send(key, type, "broadcast".equalsIgnoreCase(route), object, new RandomGUID().createGUID(), fromGuid);
	}

	@Override
	public void returnMessage(String sourceGuid, String key, String sourceKey, LinkedList<String> lotusCodes,
			boolean isAsync, List<XCHResult> rets) throws AppException {
		// The reply has no data guid of its own; the guid it answers goes in sourceGuid, where
		// send puts the original message's data guid.
		XCHRecieve back = new XCHRecieve();
		back.setType("return");
		back.setKey(key);
		back.setSourceGuid(sourceGuid);
		back.setRoute(lotusCodes);
		// A new list, so later changes to the caller's rets do not reach the reply.
		back.setObject(new ArrayList<XCHResult>(rets));
		HandlerManager.getManager().handleRemoteData(back);
	}

	/**
	 * The file stays in the file service the nodes share; the nodes are told its guid.
	 */
	@Override
	public void sendFUDSFile(String fromAppid, String toFinanceCode, String toAppid, boolean send2All,
			String fudsFileGuid, String dataGuid, String serverGuid) throws AppException {
		// The payload is only the file guid string, under key "fudsfile" and type "file".
		send("fudsfile", "file", send2All, fudsFileGuid, dataGuid, serverGuid);
	}

	private void send(String key, String type, boolean send2All, Object sendObject, String dataGuid,
			String serverGuid) throws AppException {
		String urls = GlobalConfig.getConfigData(NODE_URL);
		// With no nodes configured the send fails before anything goes out, so no return message
		// is produced.
		if (urls == null || urls.trim().length() == 0)
			throw new AppException(XCHExceptionStatics.XCH_SYSTEM_UNKNOWN_EXCEPTION.getCode(), "没有配置交换节点(" + NODE_URL + ")");
		XCHRecieve recieve = new XCHRecieve();
		recieve.setObject(sendObject);
		recieve.setKey(key);
		recieve.setType(type);
		recieve.setDataguid(dataGuid);
		recieve.setSourceGuid(serverGuid);
		List<XCHResult> results = new ArrayList<XCHResult>();
		// Nodes are tried in setting order; with send2All false the loop stops after the first
		// whether it answered or failed, so a later node is never tried as a fallback.
		for (String url : urls.split(",")) {
			try {
				// Each node's result list is appended in node order.
				results.addAll(getNode(url.trim()).handlerMessage(recieve));
			} catch (RuntimeException e) {
				// an unreachable node answers with its error, as a node does
				logger.error("交换节点" + url + "不可达", e);
				// The failed node contributes one result whose exp carries the RuntimeException's
				// message, so the waiting sender sees the failure among its results.
				XCHResult result = new XCHResult();
				result.setExp(new AppException(XCHExceptionStatics.XCH_SYSTEM_UNKNOWN_EXCEPTION.getCode(), e.getMessage()));
				results.add(result);
			}
			if (!send2All)
				break;
		}
		// The route copies whatever the message gathered and ends with the whole setting string,
		// not just the node or nodes reached.
		List<String> route = new LinkedList<String>(recieve.getRoute());
		route.add(urls);
		// The cast holds because route was built as a LinkedList just above; the data guid becomes
		// the reply's sourceGuid.
		returnMessage(dataGuid, key, key, (LinkedList<String>) route, false, results);
	}

	/**
	 * Synchronized so two threads cannot build two proxies for one address; afterPropertiesSet
	 * must run before getObject so the factory has built its proxy.
	 */
	private synchronized IXCHRemoteService getNode(String url) {
		IXCHRemoteService node = nodes.get(url);
		if (node == null) {
			HttpInvokerProxyFactoryBean factory = new HttpInvokerProxyFactoryBean();
			factory.setServiceUrl(url + REMOTE_PATH);
			factory.setServiceInterface(IXCHRemoteService.class);
			factory.afterPropertiesSet();
			node = (IXCHRemoteService) factory.getObject();
			nodes.put(url, node);
		}
		return node;
	}
}
