/*
 * Builds a server instance id by hashing the loaded appids together with the local server IP and
 * port.
 */
package com.zenmelin.framework.util;

import com.zenmelin.framework.distributed.util.NetUtils;
import com.zenmelin.framework.springexp.ILoadAppid;
import com.zenmelin.framework.springexp.LoadAppidFactory;

import java.util.Collection;

import org.apache.log4j.Logger;

public class XCHServerUtil {

	
	private static Logger logger = Logger.getLogger(XCHServerUtil.class);
	/**
	 * 服务器实例ID
	 * @return appid、本机IP和端口拼接后的MD5值
	 */
	public static String getServerGUID(){
		ILoadAppid loader=LoadAppidFactory.newInstance();
    	Collection<String> appids= loader.getAppid();
    	String ip = NetUtils.getLocalServerIP();
        String port = NetUtils.getLocalServerPort();
        return StringUtil.encryptMD5(appids.toString()+ip+port);
	}
	
}
