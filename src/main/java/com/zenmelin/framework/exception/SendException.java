/*
 * Turns a thrown error into an HTTP error response. It searches the cause chain for an
 * AppException, logs it with its code, and stores the message in the request attribute
 * "errorinfo". It then sets a status whose form depends on the request URI and the application
 * mode.
 */
package com.zenmelin.framework.exception;

import com.zenmelin.framework.springexp.LoadAppidFactory;


import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class SendException {

	/**
	 * The logger uses a fixed category name rather than this class, so its output follows that
	 * category's configuration.
	 */
	private static final Logger logger = Logger.getLogger("gov.calridor.fasp2.sec.syncuserinfo.filter.UserSyncFilter");
	
	/**
	 * An AppException found among the causes is reported with its code. Otherwise the top-level
	 * message is sent as is.
	 */
	public static void sendError(Throwable te, ServletRequest request,ServletResponse response)throws IOException
	{
		AppException tt = getAppException(te);
		if(tt != null)
		{
			sendError(tt,request, response);
		}
		else
		{
			// A SecAppException is logged unless its message contains that code string. Other
			// throwables without an AppException cause are not logged here.
			if(te.getClass().getName().equals("gov.calridor.fasp2.sec.appexception.SecAppException")){
				if(te.getMessage().indexOf("11016002")==-1)
					logger.error(te.getMessage(), te); 
			}
			sendError(te.getMessage(),request, response);
		}
	}
	/**
	 * Checks only the causes, never te itself, and returns the nearest AppException. It returns
	 * null once the chain ends.
	 */
	private static AppException getAppException(Throwable te)
	{
		Throwable  exception = te.getCause();
		if(exception==null)
			return null;
		if(exception instanceof AppException)
		{
			return (AppException)exception;
		}
		else
		{
			return getAppException(exception);
		}
	}
	private static void sendError(AppRuntimeException te, ServletRequest request,ServletResponse response)throws IOException
	{		
		sendError(te.getAppException(),request,response);		
	}
	
	private static void sendError(AppException te, ServletRequest request,ServletResponse response)throws IOException
	{
		logger.error("ERROR NO:"+te.getCode(),te);
		sendError("ERROR　"+te.getMessage(),request, response);
		
	}
	private static void sendError(String te, ServletRequest request,ServletResponse resp)throws IOException
	{
		HttpServletResponse response= (HttpServletResponse)resp;
		//设置响应的编码
		response.setContentType("text/plain;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		// The attribute is stored before the status is set, so later handling of this request can
		// read the message.
		request.setAttribute("errorinfo", te);
		//.rcp请求使用自定义状态码5000
		if(((HttpServletRequest)request).getRequestURI().endsWith( ".rcp" ))
		{
			// A non-standard status of 5000 carries the URL-encoded message as its reason phrase.
			// For example, "a b" is sent as "a+b", and a null message becomes an empty phrase.
			response.setStatus(5000,URLEncoder.encode(te == null ? "" : te, "UTF-8"));
		}
		else
		{
			if(LoadAppidFactory.newInstance().isCommon())//对于merge应用
			{
				// In merged mode the container's default 500 error is sent without the message
				// text.
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			else//单应用程序
			{
				//错误信息经URL编码后作为状态描述
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, URLEncoder.encode(te == null ? "" : te, "UTF-8"));
			}
		}
	}
	/**
	 * For example, "&#37;20" becomes "%20" and then decodes to a space.
	 */
	public static String messageDecode(String message) throws UnsupportedEncodingException{
		// Turns &#37; back into % before URL-decoding, for messages whose percent signs were
		// HTML-escaped.
		return URLDecoder.decode(message.replaceAll("&#37;", "%"), "UTF-8"); 
	}
}
