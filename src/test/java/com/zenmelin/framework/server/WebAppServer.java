package com.zenmelin.framework.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import gov.calridor.fasp2.sec.login.ValidateCode;

/**
 * Test helper: the webapp of src/main/webapp on embedded Jetty, on 127.0.0.1 and a free port,
 * started once per JVM and shared by all tests.
 */
public class WebAppServer {
	private static String base;
	private static WebAppContext webapp;

	/** Status and body of one answer, and its session cookie (JSESSIONID=..., set by it or kept by the test's cookie handler; else null). */
	public static class Response {
		public final int status;
		public final String body;
		public final String cookie;

		Response(int status, String body, String cookie) {
			this.status = status;
			this.body = body;
			this.cookie = cookie;
		}
	}

	/** Starts the webapp on first use; returns e.g. "http://127.0.0.1:41234". */
	public static synchronized String start() throws Exception {
		if (base != null)
			return base;
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		webapp = new WebAppContext();
		webapp.setContextPath("/");
		webapp.setResourceBase("src/main/webapp");
		// the test class path is the webapp's class path
		webapp.setParentLoaderPriority(true);
		webapp.setAttribute("org.eclipse.jetty.containerInitializers",
				Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
		server.setHandler(webapp);
		server.setStopAtShutdown(true);
		server.start();
		if (webapp.getUnavailableException() != null)
			throw new IllegalStateException("webapp did not start", webapp.getUnavailableException());
		base = "http://127.0.0.1:" + connector.getLocalPort();
		return base;
	}

	public static Response get(String path) throws Exception {
		return send("GET", path, null, null, null);
	}

	/**
	 * The check code a user reads off the code image last sent to the session of cookie: the code
	 * the server drew on it and keeps in that session (null if none).
	 */
	public static String checkCode(String cookie) {
		String id = webapp.getSessionHandler().getSessionIdManager().getId(cookie.substring(cookie.indexOf('=') + 1));
		HttpSession session = webapp.getSessionHandler().getSession(id);
		return session == null ? null : (String) session.getAttribute(ValidateCode.SESSION_KEY);
	}

	/** Posts body as a form (application/x-www-form-urlencoded, UTF-8). */
	public static Response post(String path, String body) throws Exception {
		return post(path, body, "application/x-www-form-urlencoded; charset=UTF-8");
	}

	/** Posts body with the given content type, e.g. the argument literal of a .rcp call as text/plain. */
	public static Response post(String path, String body, String contentType) throws Exception {
		return send("POST", path, body, contentType, null);
	}

	/** Posts in the session of cookie (JSESSIONID=...), as a browser that keeps it. */
	public static Response post(String path, String body, String contentType, String cookie) throws Exception {
		return send("POST", path, body, contentType, cookie);
	}

	private static Response send(String method, String path, String body, String contentType, String cookie) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(start() + path).openConnection();
		con.setRequestMethod(method);
		if (cookie != null)
			con.setRequestProperty("Cookie", cookie);
		if (body != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", contentType);
			OutputStream out = con.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		int status = con.getResponseCode();
		InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;)
				buf.write(b, 0, n);
			in.close();
		}
		String set = con.getHeaderField("Set-Cookie");
		if (set == null && CookieHandler.getDefault() != null) // the session a cookie handler of the test keeps
			for (String c : CookieHandler.getDefault().get(con.getURL().toURI(), new HashMap<String, List<String>>()).get("Cookie"))
				set = c.startsWith("JSESSIONID=") ? c : set;
		return new Response(status, buf.toString("UTF-8"), set == null ? null : set.split(";")[0]);
	}
}
