/*
 * Sends cache flushes to the other cluster nodes through Spring HTTP invoker calls to each node's
 * /FW/Cache/CacheService endpoint. Globals.cluster holds the nodes as a semicolon-separated list
 * of host:port entries, loaded once by initPara from the fasp_cluster system setting; "-1" means
 * no cluster. flushCache and flushAll skip the current node, found from the ServerName and
 * ServerPort values that Request holds for the thread, and send either a keyed flush or a full
 * clear to every other node.
 */
package gov.calridor.framework.cache;

import gov.calridor.fasp.Globals;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.remoting.httpinvoker.HttpInvokerExRequestExecutor;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.StringUtils;

import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * 实现了集群缓存同步操作
 * 
 */
@SuppressWarnings("unchecked")
public class SyncCluster {

	public void flushCache(String dsName, String cacheKey) {
		flushCache(false, dsName, cacheKey);
	}

	public void flushAll() {
		flushCache(true, null, null);
	}

	@SuppressWarnings("unchecked")
	private void flushCache(boolean flushAll, String dsName, String cacheKey) {
		// The first flush loads the node list. initPara sets "-1" before anything else, so a
		// failed lookup leaves clustering off and the lookup is not tried again.
		if (Globals.cluster == null) {
			initPara();
		}
		// 为-1是表示不用集群
		if ("-1".equals(Globals.cluster)) {
			return;
		}
		try {
			// If Request holds no values for this thread, the address becomes "null:null", which
			// matches no entry, so every listed node is called.
			String myAddress = Request.getProperty("ServerName") + ":"
					+ Request.getProperty("ServerPort");
			Class serviceInterface = ICacheManagerDAO.class;
			// HttpServiceMode 1 turns on the request executor's zip option for every call.
			boolean zip = (Globals.HttpServiceMode == 1);
			// Example: "hostA:8080;hostB:8080;" gives two addresses and a trailing empty one,
			// which is skipped.
			String[] address = Globals.cluster.split(";");
			for (int i = 0; i < address.length; i++) {
				if (StringUtils.isEmpty(address[i]))
					continue;

				String remoteAddr = address[i].trim();
				if (remoteAddr.equals(myAddress)) {
					// 是当前服务器地址，不需要进行本地处理
					continue;
				}
				String serverUrl = "http://" + remoteAddr + Globals.urlContext
						+ "/FW/Cache/CacheService";
				HttpInvokerProxyFactoryBean factory = getHttpInvoerProxyFactoryBean(
						serviceInterface, serverUrl, zip);
				// afterPropertiesSet has to run before getObject so that the proxy is built from
				// the interface and URL just set.
				factory.afterPropertiesSet();
				ICacheManagerDAO remoteObj = (ICacheManagerDAO) factory
						.getObject();
				// Failures are caught per node, so one unreachable server does not stop the
				// remaining nodes from being flushed.
				try {
					if (flushAll)
						remoteObj.clearCache2();
					else
						remoteObj.flushCache(dsName, cacheKey);
				} catch (Exception e) {
					System.out.println("\ufffd\ufffd\ufffd\u0737\ufffd\ufffd\ufffd\u0536\ufffd\u0337\ufffd\ufffd\ufffd" + e.getMessage());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initPara() {
		Globals.cluster = "-1";
		try {
			ISystemSetService sysSetService = (ISystemSetService) DBUtil
					.getBeanByName("fasp.systemset.systemSetBPO");
			SystemSetDTO set = sysSetService.findSystemSetByCode("fasp_cluster");
			if (set == null)
				return;
			String paramdata = set.getParamdata();
			if (StringUtils.isNotEmpty(paramdata)) {
				Globals.cluster = paramdata;
			}
		} catch (Exception e) {
			String msg = e.getMessage();
			if (msg == null || msg.indexOf("\u0231\ufffd\ufffdcluster") < 0)
				e.printStackTrace();
		}
		// 为-1是表示不用集群
		if ("-1".equals(Globals.cluster)) {
			return;
		}
		// 已调过远程服务器，取过ip地址和端口了
		if (Globals.ipAndPort != null)
			return;
		try {
			Class serviceInterface = ICacheManagerDAO.class;
			boolean zip = (Globals.HttpServiceMode == 1);
			// Unlike flushCache, this loop also calls the current node.
			String[] address = Globals.cluster.split(";");
			for (int i = 0; i < address.length; i++) {
				if (StringUtils.isEmpty(address[i]))
					continue;

				String remoteAddr = address[i].trim();
				String serverUrl = "http://" + remoteAddr + Globals.urlContext
						+ "/FW/Cache/CacheService";
				HttpInvokerProxyFactoryBean factory = getHttpInvoerProxyFactoryBean(
						serviceInterface, serverUrl, zip);
				factory.afterPropertiesSet();
				ICacheManagerDAO remoteObj = (ICacheManagerDAO) factory
						.getObject();
				try {
					// Each listed node is sent the address it was reached at; because
					// Globals.ipAndPort is checked first, this round runs only while that value is
					// still null.
					remoteObj.initIpAndPort(remoteAddr);
				} catch (Exception e) {
					// 忽略远程调用失败
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new proxy factory on every call; nothing is reused between flushes.
	 */
	private HttpInvokerProxyFactoryBean getHttpInvoerProxyFactoryBean(
			Class serviceInterface, String serverUrl, boolean zip) {
		HttpInvokerProxyFactoryBean factory = new HttpInvokerProxyFactoryBean();
		HttpInvokerExRequestExecutor httpInvokerExRequestExecutor = new HttpInvokerExRequestExecutor();
		httpInvokerExRequestExecutor.setZip(zip);
		factory.setHttpInvokerRequestExecutor(httpInvokerExRequestExecutor);
		factory.setServiceInterface(serviceInterface);
		factory.setServiceUrl(serverUrl);
		return factory;
	}
}
