package com.zenmelin.framework.server;

import com.zenmelin.framework.appexception.PageAppException;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.exception.SendException;
import com.zenmelin.framework.init.ConsoleManager;
import com.zenmelin.framework.server.identify.ClientIdentify;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 页面请求 (*.page): finds the page of the url and builds it with PageBuilder.
 */
public class PageServlet extends HttpServlet {
	private static final long serialVersionUID = 4391186436367155532L;
	private static final Logger logger = Logger.getLogger(PageServlet.class);

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		response.setContentType("text/html;charset=UTF-8");
		String url = getPageUrl(request);
		try {
			Page page = ConsoleManager.getManeger().findPage(url, new ClientIdentify().identify(request));
			if (page == null) {
				throw new AppException(PageAppException.C10001404, PageAppException.M10001404 + ":" + url);
			}
			PageBuilder builder = new PageBuilder(page, request, response, this);
			builder.setContextPath(request.getContextPath());
			builder.buildHeadContent();
			builder.buildPageContent();
			builder.out();
		} catch (Throwable e) {
			logger.error(url, e);
			sendError(e, request, response);
		}
	}

	/**
	 * The page url is the request path inside the application without ".page",
	 * e.g. /demo/helloword1.page gives /demo/helloword1.
	 */
	public static String getPageUrl(HttpServletRequest request) {
		String url = request.getServletPath();
		if (request.getPathInfo() != null) {
			url += request.getPathInfo();
		}
		int i = url.lastIndexOf('.');
		return i > url.lastIndexOf('/') ? url.substring(0, i) : url;
	}

	/**
	 * Wraps the error so that SendException, which looks for an AppException among the causes,
	 * finds it, and always has a message to send.
	 */
	static void sendError(Throwable e, HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		String msg = e.getMessage() == null ? e.toString() : e.getMessage();
		SendException.sendError(new Exception(msg, e), request, response);
	}
}
