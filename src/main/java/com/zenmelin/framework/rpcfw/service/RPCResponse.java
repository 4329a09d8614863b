/*
 * Holds a call result in the text form {class:...,valuetype:...,value:...} and is used on both
 * ends of a call. On the serving side, setReturnValue(Class,Object) appends that text as built by
 * ObjectReader. On the calling side, the stream constructor reads the whole text and maps value
 * back to an object with the mapper for its class. It sets isException when that class is a
 * Throwable.
 */
package com.zenmelin.framework.rpcfw.service;

import com.zenmelin.framework.rpcfw.RPCException;
import com.zenmelin.framework.rpcfw.mapper.Mapper;
import com.zenmelin.framework.rpcfw.mapper.MapperFactory;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.rpcfw.protocol.ProtocolObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class RPCResponse {
	private static  String default_charset = "UTF-8";
	private final static int buf_size = 4096;
	Logger logger = Logger.getLogger(RPCResponse.class);
	private String classType = null;
	private StringBuffer returnValue = new StringBuffer(1024);
	private boolean  isException = false;
	private Object returnObject = null;

	public RPCResponse() {
		super();
	}
	
	public RPCResponse(InputStream is) throws IOException {
		this(is,default_charset);
	}
	
	public RPCResponse(InputStream is,String charset) throws IOException {
		super();
		if(charset==null){
			charset = default_charset;
		}
		// A null charset falls back to UTF-8, and the stream is read to the end in 4096-char
		// chunks before parsing.
		BufferedReader in = new BufferedReader(new InputStreamReader(is,charset));
		char[] buf = new char[buf_size];
		int ret = 0;
		while((ret=in.read(buf, 0, buf_size))!=-1){
			returnValue.append(buf, 0, ret);
		}
		try {
			ProtocolObject res = new ProtocolObject(returnValue.toString());
			classType = res.getString("class");
			Class clazz = MapperFactory.forName(classType);
			this.isException = Throwable.class.isAssignableFrom(clazz);
			Mapper mapper = MapperFactory.getMapper(clazz);
			ProtocolObject valuetype = res.getProtocolObject("valuetype");
			// valuetype is an object whose first key names the type; its structure and the raw
			// value go to the mapper.
			returnObject = mapper.writeObject(clazz, valuetype.getProtocolObject(valuetype.keys().next().toString()), res.get("value"));
		}catch(Exception e){
			// Any parse or mapping failure becomes the return object and is flagged as an
			// exception rather than thrown.
			e.printStackTrace();
			this.isException = true;
			returnObject = e;
		}
	}
	
	public void setReturnValue(String value ) {
		// Appends rather than replaces, so each call adds to the stored text.
		returnValue.append(value);
	}
	
	public String getReturnValue() {
		return returnValue.toString();
	}
	
	public boolean isException(){
		return isException;
	}
	
	public Object getReturnObject(){
		return returnObject;
	}
	
	public void setReturnValue(Class returnClass,Object returnValue) throws RPCException {
		ObjectReader reader = null;
		if (returnValue == null) {
			// A null result keeps the declared class with an empty structure and value, e.g.
			// {class:java.lang.String,valuetype:{java.lang.String:{}},value:{}}.
			setReturnValue("{class:"+returnClass.getName()+",valuetype:{"+returnClass.getName() + ":{}},value:{}}");
		} else {
			try {
				reader = new ObjectReader(returnValue);
				setReturnValue("{class:" + returnValue.getClass().getName() + ",valuetype:" + reader.getObjectStructure() + ",value:" + reader.getObjectValue() + "}");
			}catch(IOException ioe) {
				throw new RPCException("returnValue don't to Protocol Stream !",ioe);
			}
		}
	}
}
