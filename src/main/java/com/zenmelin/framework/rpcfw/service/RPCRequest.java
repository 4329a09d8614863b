/*
 * Assembles the text of one remote call as {class:..., method:..., paramtypes:[...],
 * params:[...]}, which RPCCall parses on the server. setClass, setMethod and setParam fill in the
 * parts, and getRequestStream joins them. Each argument's value and structure come from
 * ObjectReader. setParam appends to its buffers, so it should be called once per request.
 */
package com.zenmelin.framework.rpcfw.service;

import com.zenmelin.framework.rpcfw.mapper.ObjectReader;

import java.io.IOException;
import java.lang.reflect.Method;

public class RPCRequest {
	private String className = null;
	private String method = null;
	private String[] paramTypes = null;
	private StringBuffer paramStream = null;
	private StringBuffer paramTypeStream = null;

	public RPCRequest() {
		super();
		paramStream = new StringBuffer(1024);
		paramTypeStream = new StringBuffer(1024);
	}

	public void setClass(Class clazz) {
		className = clazz.getName();
	}

	/**
	 * @return the method
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * @param method
	 *            the method whose name and parameter types are set
	 */
	public void setMethod(Method method) {
		// For void save(String,int) this gives {save:[java.lang.String,int]}; a method with no
		// parameters gives {save:[]}.
		StringBuffer methodBuffer = new StringBuffer("{" + method.getName());
		Class[] params = method.getParameterTypes();
		methodBuffer.append(":[");
		for (int i = 0; i < params.length; i++) {
			methodBuffer.append(params[i].getName()).append(',');
		}
		// Removes the trailing comma, but only when at least one type was written.
		if (params.length > 0) {
			methodBuffer.setLength(methodBuffer.length() - 1);
		}
		methodBuffer.append("]}");
		setMethodName(methodBuffer.toString());
	}

	/**
	 * @param clazzs
	 *            the paramTypes to set
	 */
	public void setParamType(Class[] clazzs) {
		paramTypes = new String[clazzs.length];
		for (int i = 0; i < clazzs.length; i++) {
			paramTypes[i] = clazzs[i].getName();
		}

	}

	/**
	 * 打包请求参数
	 * 
	 * @param params
	 * @throws IOException
	 */
	public void setParam(Object[] params) throws IOException {
		paramStream.append('[');
		paramTypeStream.append('[');
		ObjectReader or;
		for (int i = 0; i < params.length; i++) {
			or = new ObjectReader(params[i]);
			paramStream.append(or.getObjectValue());
			paramTypeStream.append(or.getObjectStructure());
			// A comma goes after every element but the last, so both arrays stay aligned by index:
			// two arguments give [v0,v1] and [s0,s1].
			if (params.length - i != 1) {
				paramStream.append(',');
				paramTypeStream.append(',');
			}
		}
		paramStream.append(']');
		paramTypeStream.append(']');
	}

	public String getParamType() {
		return paramTypeStream.toString();
	}

	public String getParamStream() {
		return paramStream.toString();
	}

	public String getRequestStream() {
		// Any part that was never set is written as null.
		return "{class:" + className + ",method:" + method + ",paramtypes:"
				+ getParamType() + ",params:" + getParamStream() + "}";
	}

	/**
	 * @param method
	 *            the method to set
	 */
	public void setMethodName(String method) {
		this.method = method;
	}

}
