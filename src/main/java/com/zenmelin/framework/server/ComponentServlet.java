/*
 * Dispatches component calls. It reads the argument list from the body, resolves the component
 * from serverid, and picks a method on its service by name and arguments. It then converts the
 * arguments to that method's parameter types and invokes it with a console open. If the call wrote
 * a file through its console, that file is the response. Otherwise the result, after any method
 * annotation processing, is written as a literal, and every failure is logged and sent through
 * PageServlet.sendError.
 */
package com.zenmelin.framework.server;

import com.zenmelin.framework.annotation.component.ComponentMethod;
import com.zenmelin.framework.annotation.component.ComponentMethodValue;
import com.zenmelin.framework.annotation.parse.ParseMethodAnnotation;
import com.zenmelin.framework.appexception.PageAppException;
import com.zenmelin.framework.component.Component;
import com.zenmelin.framework.component.ComponentMonitor;
import com.zenmelin.framework.component.ComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.init.ConsoleManager;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;
import com.zenmelin.framework.rpcfw.termial.RCPConsoleManager;
import com.zenmelin.framework.server.identify.ClientIdentify;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.SimpleTypeConverter;
import org.springframework.util.ClassUtils;

/**
 * 组件请求 (*.rcp?serverid=&method=): calls a public method of a component service.
 * serverid is either "pageurl/id" (a component placed on a page) or a service id / bean name.
 * The request body, when given, is the argument list as a literal array, e.g. [{a:1},'x'].
 * The result is written as a literal, text/plain.
 */
public class ComponentServlet extends HttpServlet {
	private static final long serialVersionUID = -2217467468164633411L;
	private static final Logger logger = Logger.getLogger(ComponentServlet.class);

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Set before the body is read or any parameter is parsed, so both are decoded as UTF-8.
		request.setCharacterEncoding("UTF-8");
		String serverid = null;
		String methodname = null;
		try {
			// the body is read before any parameter, so a form post is not taken for arguments
			List args = readArguments(request);
			serverid = request.getParameter("serverid");
			methodname = request.getParameter("method");
			Component com = findComponent(serverid, request);
			if (com != null) {
				com.init();
			}
			// A component with neither a bean name nor a service class has no service to call, so
			// it gets the same error as a missing one.
			if (com == null || com.getBeanName() == null && com.getServiceClass() == null) {
				throw new AppException(PageAppException.C10001004, PageAppException.M10001004 + ":" + serverid);
			}
			ComponentService service = com.getComponentServiceInstance();
			Method m = findMethod(service.getClass(), methodname, args);
			if (m == null) {
				throw new AppException(PageAppException.C10001404, PageAppException.M10001404 + ":" + serverid + "." + methodname);
			}
			Object[] params = new Object[args.size()];
			SimpleTypeConverter converter = new SimpleTypeConverter();
			for (int i = 0; i < params.length; i++) {
				// Spring's converter turns each parsed argument into the chosen parameter type,
				// for example the text '5' for an int parameter becomes 5, which the fallback
				// method from findMethod relies on.
				params[i] = converter.convertIfNecessary(args.get(i), m.getParameterTypes()[i]);
			}
			long start = System.currentTimeMillis();
			Object result;
			boolean fileSent;
			// Opened only after the arguments have converted, and the finally below closes it
			// whether or not the call throws.
			RCPConsoleManager.openConsole(request, response);
			try {
				service.setServerContext(new ServerContext(request, response, this));
				result = m.invoke(service, params);
			} finally {
				// a call that wrote a file through its console answers with that file
				fileSent = RCPConsoleManager.closeConsole(request);
				ComponentMonitor.getInstance().logger(com, methodname, System.currentTimeMillis() - start);
			}
			// closeConsole has already written the file to the response, so the return value must
			// not be written as well.
			if (fileSent) {
				return;
			}
			if (m.isAnnotationPresent(ComponentMethod.class) || m.isAnnotationPresent(ComponentMethodValue.class)) {
				result = ParseMethodAnnotation.getInstance().parseComponentMethod(m, result, request);
			}
			String value = new ObjectReader(result).getObjectValue();
			response.setContentType("text/plain;charset=UTF-8");
			PrintWriter out = response.getWriter();
			out.write(value);
			out.flush();
		} catch (Throwable e) {
			// Reflection wraps the service's own exception, so it is unwrapped for the log and the
			// error page.
			if (e instanceof InvocationTargetException) {
				e = ((InvocationTargetException) e).getTargetException();
			}
			logger.error(serverid + "." + methodname, e);
			PageServlet.sendError(e, request, response);
		}
	}

	private Component findComponent(String serverid, HttpServletRequest request) throws AppException {
		if (serverid == null) {
			return null;
		}
		// A slash marks the pageurl/id form: the text before the last slash is the page url and
		// the rest is the component id, so /demo/page1/grid1 gives /demo/page1 and grid1.
		int i = serverid.lastIndexOf('/');
		if (i >= 0) {
			return ConsoleManager.getManeger().getComponentByRCP(serverid.substring(0, i),
					serverid.substring(i + 1), new ClientIdentify().identify(request));
		}
		return ConsoleManager.getManeger().getComponentByServiceid(serverid);
	}

	/**
	 * The public method of that name and argument count; among overloads, the one whose parameter
	 * types take the arguments as they are.
	 */
	private static Method findMethod(Class clz, String name, List args) {
		// The first method with the same name and count is kept as a fallback for when no overload
		// takes the arguments as they are, leaving conversion to the caller.
		Method found = null;
		for (Method m : clz.getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.size()) {
				if (takes(m.getParameterTypes(), args)) {
					return m;
				}
				found = found == null ? m : found;
			}
		}
		return found;
	}

	private static boolean takes(Class[] types, List args) {
		for (int i = 0; i < types.length; i++) {
			// A null argument fits any parameter type here.
			if (args.get(i) != null && !ClassUtils.isAssignableValue(types[i], args.get(i))) {
				return false;
			}
		}
		return true;
	}

	private static List readArguments(HttpServletRequest request) throws Exception {
		String type = request.getContentType();
		StringBuilder sb = new StringBuilder();
		// Form and multipart posts carry parameters rather than arguments, so their body is left
		// unread and the call gets no arguments.
		if (type == null || !type.startsWith("application/x-www-form-urlencoded") && !type.startsWith("multipart/")) {
			BufferedReader reader = request.getReader();
			char[] buf = new char[4096];
			for (int n; (n = reader.read(buf)) != -1;) {
				sb.append(buf, 0, n);
			}
		}
		String body = sb.toString().trim();
		if (body.length() == 0) {
			return new ArrayList();
		}
		// The body must parse to a list, so [{a:1},'x'] gives two arguments, and anything else
		// fails the cast and is reported as an error.
		return (List) new ObjectWriter().getObjectWithOutStructure(body);
	}
}
