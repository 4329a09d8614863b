/*
 * Helpers for servlet code. One sets response headers meant to stop the browser caching a page.
 * The other builds a one-line text dump of a request's paths, query string, headers, parameters
 * and attributes. Both are static and keep no state.
 */
package gov.calridor.fasp.client.common.utils;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebUtils {
	public WebUtils() {
		super();
	}

	/**
	 * The headers go on the response object, so call this before the response is committed or they
	 * will not reach the client.
	 */
	public static void clearBrowerCache(HttpServletResponse response) {
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Cache-Control", "no-store");
		response.setDateHeader("Expires", 0);
		response.setHeader("Pragma", "no-cache");
	}


	/**
	 * Output looks like [HttpServletRequest:contextPath=..., method=..., header[Name]=value,
	 * parameter[name]=value, attribute[name]=value], and absent values such as a missing query
	 * string appear as the text null.
	 */
	public static String getSnoop(HttpServletRequest request) {
		StringBuffer snoop = new StringBuffer();
		snoop.append("[HttpServletRequest:");
		snoop.append("contextPath=");
		snoop.append(request.getContextPath());
		snoop.append(", characterEncoding=");
		snoop.append(request.getCharacterEncoding());
		
		snoop.append(", method=");
		snoop.append(request.getMethod());
		snoop.append(", pathInfo=");
		snoop.append(request.getPathInfo());
		snoop.append(", pathTranslated=");
		snoop.append(request.getPathTranslated());
		snoop.append(", servletPath=");
		snoop.append(request.getServletPath());
		snoop.append(", queryString=");
		snoop.append(request.getQueryString());
		

		
		Enumeration names = request.getHeaderNames();
		while(names.hasMoreElements()){
			String name = (String)names.nextElement();
			snoop.append(new StringBuilder(", header[").append(name).append("]=").toString());
			snoop.append(request.getHeader(name));
		}		
		names = request.getParameterNames();
		while(names.hasMoreElements()){
			String name = (String)names.nextElement();
			snoop.append(new StringBuilder(", parameter[").append(name).append("]=").toString());
			// getParameter returns only the first value of a multi-valued parameter, so any later
			// values are left out of the dump.
			snoop.append(request.getParameter(name));
		}		

		names = request.getAttributeNames();
		while(names.hasMoreElements()){
			String name = (String)names.nextElement();
			snoop.append(new StringBuilder(", attribute[").append(name).append("]=").toString());
			snoop.append(request.getAttribute(name));
		}
		
		
		snoop.append("]");
		return snoop.toString();
	}
}
