/*
 * Holds the request, response and servlet of one component call, handed to the service before it
 * runs. The two-argument constructor leaves the servlet null.
 */
package com.zenmelin.framework.server;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request, response and servlet a component service runs in.
 */
public class ServerContext {

	/**
	 * Fixed at construction, and ComponentServlet makes a new one for each call.
	 */
	private final HttpServletRequest request;
	private final HttpServletResponse response;
	private final Servlet servlet;

	public ServerContext(HttpServletRequest request, HttpServletResponse response) {
		this(request, response, null);
	}

	public ServerContext(HttpServletRequest request, HttpServletResponse response, Servlet servlet) {
		this.request = request;
		this.response = response;
		this.servlet = servlet;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public Servlet getServlet() {
		return servlet;
	}
}
