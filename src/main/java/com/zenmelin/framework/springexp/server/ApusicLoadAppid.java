/*
 * Describes the running Apusic server domain: its name, the ZooKeeper-related JVM options to pass
 * on, and a map of server details. Each getter builds its value from system properties on first
 * call and caches it in a static field, so later calls on any instance return that first result.
 */
package com.zenmelin.framework.springexp.server;

import com.alibaba.dubbo.common.utils.NetUtils;
import com.zenmelin.framework.springexp.AbstractLoadAppid;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ApusicLoadAppid extends AbstractLoadAppid {
	private static final Logger log = Logger.getLogger(ApusicLoadAppid.class);
	private static final String DOMAINMARK = "domainmark";
	private static String domainName = null;
	/**
	 * Shared cached map; every caller receives this same mutable instance.
	 */
	private static Map<String, String> serverInfo = null;
	private static String arguments = null;

	public String getDomainName() {
		if (domainName != null)
			return domainName;
		// Takes the last path segment, splitting on backslash if present, else slash:
		// "C:\domains\mydomain" gives "mydomain". The property must be set.
		String domainPath = System.getProperty("com.apusic.domain.home");
		if (domainPath.lastIndexOf('\\') != -1) {
			domainName = domainPath.substring(domainPath.lastIndexOf('\\') + 1);
		} else {
			domainName = domainPath.substring(domainPath.lastIndexOf('/') + 1);
		}
		
		return domainName;
	}

	public String getServerArguments() {
		if (arguments != null)
			return arguments;
		String startup = System.getProperty("fasp2.zkserver.startup");
		String address = System.getProperty("fasp2.zkserver.address");
		String dubboport = System.getProperty("fasp2.zkserver.dubboport");
		// Unset properties are skipped; if none is set, an empty string is cached.
		StringBuffer sb = new StringBuffer();
		if (startup != null) {
			// As in TongWebAppid, these entries carry a leading '-', so "true" yields
			// "-Dfasp2.zkserver.startup=true ".
			sb.append("-Dfasp2.zkserver.startup=").append(startup).append(" ");
		}
		if (address != null) {
			sb.append("-Dfasp2.zkserver.address=").append(address).append(" ");
		}
		if (dubboport != null) {
			sb.append("-Dfasp2.zkserver.dubboport=").append(dubboport).append(" ");
		}
		arguments = sb.toString();
		return arguments;
	}

	public Map<String, String> getServerInfo() {
		if (serverInfo != null)
			return serverInfo;
		serverInfo = new HashMap<String, String>();
		serverInfo.put("Name", "default");
		serverInfo.put("ListenAddress", NetUtils.getLocalHost());
		String domainPath = System.getProperty("com.apusic.domain.home");
		// The port comes from the "port" key of this properties file under the domain home.
		domainPath = domainPath + "/bin/port.apusic";
		Properties p = new Properties();
		try {
			p.load(new FileInputStream(domainPath));
			serverInfo.put("ListenPort", p.getProperty("port"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		serverInfo.put("State", "StartUP");
		// HashMap accepts the null value, so the key is present with null.
		serverInfo.put("ClusterName", null);
		return serverInfo;

	}

}
