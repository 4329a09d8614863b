/*
 * Returns null for the domain name and the server details, and an empty string for the startup
 * arguments.
 */
package com.zenmelin.framework.springexp.server;

import com.zenmelin.framework.springexp.AbstractLoadAppid;

import java.util.Map;

/**
 * 获取应用id
 */
public class JbossLoadAppid extends AbstractLoadAppid {

	public String getDomainName() {
		return null;

	}

	public Map<String, String> getServerInfo() {

		return null;
	}

	public String getServerArguments() {
		return "";
	}

}
