package com.zenmelin.framework.rpcfw.proxy;

import com.zenmelin.framework.rpcfw.RPCException;
import com.zenmelin.framework.rpcfw.service.RPCRequest;
import com.zenmelin.framework.rpcfw.service.RPCResponse;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client side of a remote API: each call is POSTed as an RPCRequest to the RPCServlet at url, and
 * its RPCResponse gives the return value or the exception to throw.
 */
public class ProxyImp implements InvocationHandler {
	private URL url = null;
	private ProxyFactory factory = null;

	public ProxyImp(URL url, ProxyFactory factory) {
		this.url = url;
		this.factory = factory;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// toString, equals, hashCode are the proxy's own
		if (method.getDeclaringClass() == Object.class) {
			return method.invoke(this, args);
		}
		RPCRequest request = new RPCRequest();
		request.setClass(factory.getRpcClass());
		request.setMethod(method);
		request.setParam(args == null ? new Object[0] : args);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(request.getRequestStream().getBytes("UTF-8"));
		out.close();
		RPCResponse response;
		InputStream in = conn.getInputStream();
		try {
			response = new RPCResponse(in, "UTF-8");
		} finally {
			in.close();
		}
		if (response.isException()) {
			Object e = response.getReturnObject();
			throw e instanceof Throwable ? (Throwable) e : new RPCException(response.getReturnValue());
		}
		return response.getReturnObject();
	}
}
