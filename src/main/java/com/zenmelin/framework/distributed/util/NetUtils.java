package com.zenmelin.framework.distributed.util;

import com.zenmelin.framework.springexp.LoadAppidFactory;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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

	/**
	 * The address of this server; -Dfasp2.zkserver.dubbohost, when given, is the one the other nodes use.
	 */
	public static String getLocalServerIP() {
		String host = System.getProperty("fasp2.zkserver.dubbohost");
		return host != null ? host : serverInfo().get("ListenAddress");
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

	public static String getDomainName() {
		return LoadAppidFactory.newInstance().getDomainName();
	}

	/**
	 * The address other machines reach this host by (dubbo's choice of the local address).
	 */
	public static String getLocalHost() {
		return com.alibaba.dubbo.common.utils.NetUtils.getLocalHost();
	}

	/**
	 * All addresses of this host's network interfaces, e.g. to find its own entry in a list of servers.
	 */
	public static List<String> getLocalIPList() {
		List<String> ips = new ArrayList<String>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
				for (InetAddress a : Collections.list(ni.getInetAddresses()))
					ips.add(a.getHostAddress());
		} catch (SocketException e) {
			throw new IllegalStateException(e);
		}
		return ips;
	}
}
