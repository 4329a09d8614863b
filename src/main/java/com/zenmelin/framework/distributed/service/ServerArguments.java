package com.zenmelin.framework.distributed.service;

import com.zenmelin.framework.springexp.LoadAppidFactory;

/**
 * The -Dname=value start arguments of this server (ILoadAppid.getServerArguments) as system
 * properties, so the distributed services read them the same way on every application server.
 */
public class ServerArguments {

	/**
	 * Sets each -Dname=value of the server arguments that is not set yet: a -D given to the JVM wins.
	 */
	public static void initServerArguments() {
		String args = LoadAppidFactory.newInstance().getServerArguments();
		if (args == null)
			return;
		for (String arg : args.trim().split("\\s+")) {
			int eq = arg.indexOf('=');
			if (arg.startsWith("-D") && eq > 2 && System.getProperty(arg.substring(2, eq)) == null) {
				System.setProperty(arg.substring(2, eq), arg.substring(eq + 1));
			}
		}
	}
}
