package com.zenmelin.framework.rpcfw.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The remote call being served by this thread. The API class is named by the path after the
 * servlet mapping (e.g. /rpc/com.example.DemoApiImpl), the call itself is the request body.
 */
public class RPCContext {
	private static final ThreadLocal<RPCContext> current = new ThreadLocal<RPCContext>();
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;
	private String requestStream = null;

	public static RPCContext getCurrentContext() {
		RPCContext context = current.get();
		if (context == null) {
			context = new RPCContext();
			current.set(context);
		}
		return context;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
		this.requestStream = null;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * The request body as text (UTF-8 unless the request names its charset).
	 */
	public String getRequestStream() throws IOException {
		if (requestStream == null) {
			InputStream in = request.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			String charset = request.getCharacterEncoding();
			requestStream = out.toString(charset != null ? charset : "UTF-8");
		}
		return requestStream;
	}

	/**
	 * Class name of the API object that serves the call: the request's path info.
	 */
	public String getRemoteAPI() {
		String path = request.getPathInfo();
		return path == null ? null : path.substring(1);
	}

	public void clear() {
		current.remove();
	}
}
