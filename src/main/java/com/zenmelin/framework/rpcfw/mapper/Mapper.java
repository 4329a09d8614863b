/*
 * Contract for per-type RPC converters: writeObject builds an object from an incoming value, and
 * the read methods emit an object's value or type structure to an ObjectReader.
 */
package com.zenmelin.framework.rpcfw.mapper;

import com.zenmelin.framework.rpcfw.RPCException;
import com.zenmelin.framework.rpcfw.protocol.ProtocolObject;

import java.io.IOException;

public interface Mapper {

	/**
	 * 把JSON格式中的reqParam的值转换成指定类型的obj方法返回
	 */
	public Object writeObject(Class clazz,
			ProtocolObject subclassType,Object value) throws RPCException;
	
	public void readObjectValue(Object object,ObjectReader reader) throws IOException;
	public void readObjectStructure(Class clazz,Object object,ObjectReader reader) throws IOException;
}
