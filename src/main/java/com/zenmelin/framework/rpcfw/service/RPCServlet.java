/*
 * Handles each HTTP request by binding it to the current RPCContext, running a new RPCCall and
 * writing the response text as UTF-8 plain text. An RPCException is logged and rethrown as an
 * IOException carrying its message.
 */
package com.zenmelin.framework.rpcfw.service;

import com.zenmelin.framework.rpcfw.RPCException;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 远程服务器主Servlet
 */
public class RPCServlet extends HttpServlet {
	private static final long serialVersionUID = 1895607467611294178L;
	Logger logger = Logger.getLogger(RPCServlet.class);

	public void service(HttpServletRequest request, HttpServletResponse res) throws IOException {
		res.setContentType("text/plain;charset=UTF-8");
		RPCContext context = RPCContext.getCurrentContext();
		context.setRequest(request);
		context.setResponse(res);
		// A new RPCCall for each request, because the call keeps methodName as instance state.
		RPCCall remoteCall = new RPCCall();
		try {
			RPCResponse rpcresponse = remoteCall.invoke(context);
			OutputStream out = res.getOutputStream();
			// Encoded as UTF-8 to match the declared content type.
			out.write(rpcresponse.getReturnValue().getBytes("UTF-8"));
			out.flush();
			out.close();
		} catch (RPCException e) {
			logger.error(e);
			throw new IOException(e.getMessage());
		}
		context.clear();
	}

}
