/*
 * Number mapper whose every method, including the extra readObject and readParamType helpers,
 * throws at once with the same message, so no number is converted or written.
 */
package com.zenmelin.framework.rpcfw.mapper;

import com.zenmelin.framework.rpcfw.RPCException;
import com.zenmelin.framework.rpcfw.protocol.ProtocolObject;
import com.zenmelin.framework.rpcfw.service.RPCRequest;

import java.io.IOException;

public class NumberMapper implements Mapper{

	public void readObject(Object obj, RPCRequest req) throws IOException {
		throw new IOException("尚未实现");
	}

	public void readParamType(Object obj, RPCRequest req) throws IOException {
		throw new IOException("尚未实现");
	}

	@Override
	public Object writeObject(Class clazz, ProtocolObject subclassType, Object value)throws RPCException {
		// Throws RPCException rather than IOException, matching the throws clause the Mapper
		// contract declares for writeObject.
		throw new RPCException("尚未实现");
	}
	@Override
	public void readObjectStructure(Class clazz, Object object, ObjectReader reader) throws IOException {
		throw new IOException("尚未实现");
		
	}
	@Override
	public void readObjectValue(Object object, ObjectReader reader) throws IOException {
		throw new IOException("尚未实现");
		
	}

}
