/*
 * Fallback that reports a fixed domain name and fixed startup arguments, and builds fresh server
 * details on each call. ListenPort comes from NetUtils.getAvailablePort, so it can differ between
 * calls.
 */
package com.zenmelin.framework.springexp.server;

import com.alibaba.dubbo.common.utils.NetUtils;
import com.zenmelin.framework.springexp.AbstractLoadAppid;

import java.util.HashMap;
import java.util.Map;

/**
 * 非符合条件加载默认实现
 *
 */
public class DefLoadAppid extends AbstractLoadAppid {

	public String getDomainName() {
		return "base_domain";
	}

	public Map<String, String> getServerInfo() {
		Map<String, String> server = new HashMap<String, String>();
		server.put("Name", "default");
		server.put("ListenAddress", NetUtils.getLocalHost());
		server.put("ListenPort", NetUtils.getAvailablePort()+"");
		server.put("State", "StartUP");
		server.put("ClusterName", null);
		return server;
	}

	public String getServerArguments() {

		return "-Dfasp2.zkserver.startup=false -Dfasp2.zkserver.address=127.0.0.1:2181 -Dfasp2.zkserver.dubboport=19999";
	}

}
