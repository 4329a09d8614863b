/*
 * Static helpers for servlets. One sets response headers that stop browsers from caching. The
 * other turns a request's path details, headers, parameters and attributes into one bracketed text
 * line for debugging.
 */
package com.zenmelin.framework.util;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Web工具类
 */
public class WebUtils {
	
	private WebUtils() {}
	
    /**
     * 清空浏览器端缓存
     * 
     * @param response 返回信息
     */
    public static void clearBrowerCache(HttpServletResponse response) {
        // setHeader replaces any earlier value with the same name, so after the next line the
        // response carries Cache-Control: no-store.
        response.setHeader("Cache-Control", "no-cache");
        response.setHeader("Cache-Control", "no-store");
        // An Expires date of 0 is the epoch, a time already past, so the response counts as
        // expired at once.
        response.setDateHeader("Expires", 0);
        response.setHeader("Pragma", "no-cache");
    }
    
    /**
     * 转存HttpServletRequest对象，该方法在Debug模式下输出HttpServletRequest对象以供分析
     * 
     * @param request  Servlet请求
     * @return         转存内容
     */
    public static String getSnoop(HttpServletRequest request) {
        // A missing value such as a null query string is appended as the text "null".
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
        
        // getHeader and getParameter return only the first value, so extra values of a repeated
        // header or parameter do not appear.
        Enumeration headerNames = request.getHeaderNames();
        while (headerNames.hasMoreElements()) {
            String header = (String) headerNames.nextElement();
            snoop.append(", header[" + header + "]=");
            snoop.append(request.getHeader(header));
        }

        Enumeration parameterNames = request.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String parameter = (String) parameterNames.nextElement();
            snoop.append(", parameter[" + parameter + "]=");
            snoop.append(request.getParameter(parameter));
        }

        Enumeration attributeNames = request.getAttributeNames();
        while (attributeNames.hasMoreElements()) {
            String attribute = (String) attributeNames.nextElement();
            snoop.append(", attribute[" + attribute + "]=");
            snoop.append(request.getAttribute(attribute));
        }
        
        snoop.append("]");
        return snoop.toString();
    }
}
