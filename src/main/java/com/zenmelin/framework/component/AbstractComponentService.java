package com.zenmelin.framework.component;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.init.ConsoleManager;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.rpcfw.termial.RCPConsoleManager;
import com.zenmelin.framework.server.PageBuilderOut;
import com.zenmelin.framework.server.ServerContext;

import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Base of the component services: keeps the request context of the current page build or
 * component call.
 */
public abstract class AbstractComponentService implements ComponentService {

	private ServerContext serverContext = null;
	private PageBuilderOut po = null;
	private Component component = null;
	/**
	 * Progress console of the current component call.
	 */
	protected RCPConsole console = null;

	/**
	 * Default load: hands the config on unchanged.
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return config;
	}

	public void setServerContext(ServerContext context) {
		this.serverContext = context;
		// the console the dispatcher opened for this call (none while a page is built)
		this.console = context == null || context.getRequest() == null ? null
				: RCPConsoleManager.getConsole(context.getRequest());
	}

	public HttpServletRequest getRequest() {
		return serverContext == null ? null : serverContext.getRequest();
	}

	public HttpServletResponse getResponse() {
		return serverContext == null ? null : serverContext.getResponse();
	}

	public HttpSession getSession() {
		return getRequest().getSession();
	}

	public Servlet getPageServlet() {
		return serverContext == null ? null : serverContext.getServlet();
	}

	public PageBuilderOut getPo() {
		return po;
	}

	public void setPo(PageBuilderOut po) {
		this.po = po;
	}

	/**
	 * The console of this call; once reset to null, the one the manager keeps for the request.
	 */
	public RCPConsole getConsole() {
		if (console == null && getRequest() != null) {
			console = RCPConsoleManager.getConsole(getRequest());
		}
		return console;
	}

	public void setConsole(RCPConsole console) {
		this.console = console;
	}

	public Component getComponent() {
		return component;
	}

	public void setComponent(Component component) {
		this.component = component;
	}

	/**
	 * Another component by its service id, bound to this request and page output.
	 */
	public AbstractComponentService getComponent(String serviceid) throws Exception {
		Component c = ConsoleManager.getManeger().getComponentByServiceid(serviceid);
		if (c == null) {
			throw new AppException("component not found: " + serviceid);
		}
		AbstractComponentService cs = (AbstractComponentService) c.getComponentServiceInstance();
		cs.setServerContext(serverContext);
		cs.setPo(po);
		return cs;
	}

	/**
	 * Calls this service's public method with the given name and number of arguments.
	 */
	public Object runFunction(String methodname, Object[] params) throws Exception {
		int n = params == null ? 0 : params.length;
		for (Method m : this.getClass().getMethods()) {
			if (m.getName().equals(methodname) && m.getParameterTypes().length == n) {
				return m.invoke(this, params);
			}
		}
		throw new NoSuchMethodException(this.getClass().getName() + "." + methodname);
	}
}
