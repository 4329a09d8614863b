/*
 * Maps Byte values for the RPC protocol by writing a fixed structure entry and the value's string
 * form to an ObjectReader, and by parsing a value's string back into a Byte.
 */
package com.zenmelin.framework.rpcfw.mapper;

import com.zenmelin.framework.rpcfw.RPCException;
import com.zenmelin.framework.rpcfw.protocol.ProtocolObject;

import java.io.IOException;

public class ByteMapper implements Mapper{

	@Override
	public void readObjectStructure(Class clazz,Object object, ObjectReader reader) throws IOException {
		reader.writeStructure("'"+Byte.class.getName()+"':{}");
	}


	@Override
	public void readObjectValue(Object object, ObjectReader reader) throws IOException {
		reader.writeValue(String.valueOf(object));
	}
	@Override
	public Object writeObject(Class clazz, ProtocolObject subclassType, Object value)throws RPCException {
		if(value==null) return null;
		Byte byteValue=null;
		try{
			 // Text that is out of range or not numeric, such as "300" or "abc", throws here and
			 // leaves null.
			 byteValue = new Byte(value.toString());
		}catch (Exception e) {
		}
		return byteValue;
	}

}
