package com.zenmelin.framework.springexp;

import javax.servlet.ServletContext;

/**
 * Tells which application server runs the program, from the server info of the servlet
 * context of the root Spring context.
 */
public class ServerDetector {

	private static boolean is(String name) {
		IfmisInitClasspathXmlApplicationContext ctx = IfmisInitClasspathXmlApplicationContext.getThis();
		ServletContext sc = ctx == null ? null : ctx.getServletContext();
		return sc != null && sc.getServerInfo().toLowerCase().indexOf(name) != -1;
	}

	public static boolean isTongWeb() {
		return is("tongweb");
	}

	public static boolean isTomcat() {
		return is("tomcat");
	}

	public static boolean isJBoss() {
		return is("jboss");
	}

	public static boolean isApusic() {
		return is("apusic");
	}
}
