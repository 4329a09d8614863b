/*
 * Reads TongWeb's domain name, startup arguments and listen port from JVM system properties set at
 * deployment. Each getter keeps its result in a static field shared by all instances and returns
 * it on later calls.
 */
package com.zenmelin.framework.springexp.server;

import com.alibaba.dubbo.common.utils.NetUtils;
import com.zenmelin.framework.springexp.AbstractLoadAppid;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 东方通获取应用域名和应用实例启动时的参数
 */
public class TongWebAppid extends AbstractLoadAppid {
	private static final Logger log = Logger.getLogger(TongWebAppid.class);
	private static final String DOMAINMARK = "domainmark";
	private static String domainName = null;
	private static Map<String, String> serverInfo = null;
	private static String arguments = null;

	public String getDomainName() {
		if (domainName != null)
			return domainName;
		domainName = System.getProperty("fasp2.tongweb.domain.name");
		// A missing property leaves domainName null, so the message is printed and the lookup is
		// repeated on every call until the property is set.
		if(domainName == null){
			System.out.println("请在部署页面设置应用名称，key为 -Dfasp2.tongweb.domain.name ！");
		}
		return domainName;
	}

	public String getServerArguments() {
		if (arguments != null)
			return arguments;
		String startup = System.getProperty("fasp2.zkserver.startup");
		String address = System.getProperty("fasp2.zkserver.address");
		String dubboport = System.getProperty("fasp2.zkserver.dubboport");
		String dubbohost = System.getProperty("fasp2.zkserver.dubbohost");
		StringBuffer sb = new StringBuffer();
		if (startup != null) {
			sb.append("-Dfasp2.zkserver.startup=").append(startup).append(" ");
		}
		if (address != null) {
			sb.append("-Dfasp2.zkserver.address=").append(address).append(" ");
		}
		if (dubboport != null) {
			sb.append("-Dfasp2.zkserver.dubboport=").append(dubboport).append(" ");
		}
		if (dubbohost != null) {
			sb.append("-Dfasp2.zkserver.dubbohost=").append(dubbohost).append(" ");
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
		String listenPort = System.getProperty("fasp2.tongweb.domain.port");
		// ListenPort is null when the port property is absent, and that map is still cached.
		serverInfo.put("ListenPort", listenPort);
		serverInfo.put("State", "StartUP");
		serverInfo.put("ClusterName", null);
		return serverInfo;

	}

}
