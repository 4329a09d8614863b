package com.zenmelin.framework.distributed.util;

import com.zenmelin.framework.springexp.LoadAppidFactory;

import java.util.Map;

/**
 * This server as the other nodes see it: address and port (taken once from the server info of
 * the app loader), the server guid and the domain app.
 */
public class NetUtils {

	private static Map<String, String> serverInfo = null;

	private static synchronized Map<String, String> serverInfo() {
		if (serverInfo == null) {
			serverInfo = LoadAppidFactory.newInstance().getServerInfo();
		}
		return serverInfo;
	}

	public static String getLocalServerIP() {
		return serverInfo().get("ListenAddress");
	}

	public static String getLocalServerPort() {
		return serverInfo().get("ListenPort");
	}

	public static String getServiceGuid() {
		return LoadAppidFactory.newInstance().getServerGuid();
	}

	/**
	 * The guid of the apps this domain serves ("fasp" on the platform domain).
	 */
	public static String getDomainApp() {
		return LoadAppidFactory.newInstance().getGuid();
	}
}
