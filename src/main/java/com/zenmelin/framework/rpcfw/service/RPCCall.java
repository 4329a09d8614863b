/*
 * Serves one remote call. It parses the request text, looks up the API object by the context's
 * remote API name, resolves the method from the method entry, rebuilds arguments through mappers,
 * invokes the method and wraps the result or error in an RPCResponse. Parse and API lookup
 * failures are thrown as RPCException; method lookup, argument rebuild and invocation failures are
 * returned inside the response instead. methodName keeps the name resolved by the latest invoke.
 */
package com.zenmelin.framework.rpcfw.service;

import com.zenmelin.framework.rpcfw.RPCException;
import com.zenmelin.framework.rpcfw.mapper.Mapper;
import com.zenmelin.framework.rpcfw.mapper.MapperFactory;
import com.zenmelin.framework.rpcfw.protocol.ProtocolArray;
import com.zenmelin.framework.rpcfw.protocol.ProtocolObject;

import java.lang.reflect.Method;

import org.apache.commons.lang3.ClassUtils;
import org.apache.log4j.Logger;

public class RPCCall {
	Logger logger = Logger.getLogger(RPCCall.class);
	RPCContext context = null;
	private String methodName;
	
	public RPCResponse invoke(RPCContext context) throws RPCException{
		ProtocolObject req = null;
		Object apiObject = null;
		Object returnValue = null;
		Class returnClass = null;
		try {
			// RPCRequest.setMethod writes array parameter types unquoted, e.g. {m:[java.lang.String,[C]}
			req = new ProtocolObject(context.getRequestStream().replaceAll("(?<=[\\[,])(\\[+(?:[BCDFIJSZ]|L[\\w.$]+;))(?=[,\\]])", "'$1'"));
		}catch(Exception e) {
			throw new RPCException(e);
		}
		String api = context.getRemoteAPI();
		try {
			apiObject = RemoteAPIContent.getAPI(api);
		} catch (ClassNotFoundException e) {
			throw new RPCException(e);
		}
		// The class check is optional; when given, the API object must be an instance of that
		// loaded type.
		if(req.getString("class")!=null){
			if(!checkAPI(apiObject,req.getString("class"))){
				throw new RPCException("API Object don't implement Remote API Interface !");
			}
		}
		Method m = null;
		try {
			// method holds one key, the method name, whose array lists the parameter type names
			// passed to getMethod.
			ProtocolObject methodObject = req.getProtocolObject("method");
			methodName = String.valueOf(methodObject.keys().next());
			ProtocolArray params = methodObject.getProtocolArray(methodName);
			Class[] paramTypes = new Class[params.length()];
			String paramType;
			for(int i=0;i<params.length();i++){
				paramType = params.getString(i);
				try {
					paramTypes[i] = MapperFactory.forName(paramType);
				}catch(Exception e) {
					throw new RPCException("Param "+(i)+" is "+paramType+" not find",e);
				}
			}
			m = apiObject.getClass().getMethod(methodName,paramTypes);
		}catch(Exception e) {
			returnValue = new RPCException("Method "+req.getProtocolObject("method").toString()+" not find !",e);
			return buildResponse(returnValue);
		}
		Object[] params = null;
		try {
			ProtocolArray paramTypeList = req.getProtocolArray("paramtypes");
			ProtocolArray paramValueList = req.getProtocolArray("params");
			params = new Object[paramTypeList.length()];
			Class[] expectedTypes = m.getParameterTypes();
			// paramtypes needs one entry per declared parameter; each entry is an object keyed by
			// a type name and holds that type's structure for the mapper.
			if(paramTypeList.length()!=expectedTypes.length){
				throw new RPCException("Param count does not match method "+methodName);
			}
			Mapper mapper = null;
			Class paramClass = null;
			String paramType = null;
			for(int i=0;i<paramTypeList.length();i++){
				paramType = String.valueOf(paramTypeList.getProtocolObject(i).keys().next());
				mapper = MapperFactory.getMapper(paramType);
				paramClass = MapperFactory.forName(paramType);
				// Accepts Object, any assignable class, or the wrapper of a primitive parameter;
				// e.g. an expected int with java.lang.Integer passes.
				if(paramClass!=Object.class && !expectedTypes[i].isAssignableFrom(paramClass) && ClassUtils.primitiveToWrapper(expectedTypes[i])!=paramClass){
					throw new RPCException("Param "+(i)+" type "+paramType+" does not match method "+methodName);
				}
				params[i] = mapper.writeObject(paramClass,paramTypeList.getProtocolObject(i).getProtocolObject(paramType),paramValueList.get(i));
			}
		}catch(Exception e) {
			returnValue = new RPCException("rebuild params error"+e.getMessage(),e);
			return buildResponse(returnValue);
		}
		try {
			// The return type is read before invoking, so a thrown exception is still wrapped with
			// the declared return class, while the response text records the exception's own
			// class.
			returnClass = m.getReturnType();
			returnValue = m.invoke(apiObject, params);
		} catch (Exception ie) {
			logger.error(ie);
			returnValue = ie;
		}
		return buildResponse(returnClass,returnValue);
	}
	
	private RPCResponse buildResponse(Object returnValue) throws RPCException{
		// Takes the class from the value itself, as for the error values built in invoke.
		return buildResponse(returnValue.getClass(),returnValue);
	}
	
	private synchronized RPCResponse buildResponse(Class returnClass,Object returnValue) throws RPCException{
		RPCResponse response = new RPCResponse();
		response.setReturnValue(returnClass,returnValue);
		return response;
	}
	
	private boolean checkAPI(Object apiObject,String className){
		try {
			// Loads through the thread's context class loader; an unknown name is logged and
			// reported as false, which makes invoke reject the call.
			Class clazz = Thread.currentThread().getContextClassLoader().loadClass(className);
			return clazz.isAssignableFrom(apiObject.getClass());
		}catch(ClassNotFoundException ce){
			logger.error("Remote API Interface not Found !", ce);
		}
		return false;
	}
	
	public void construct() {
	}

	/**
	 * @return the context
	 */
	public RPCContext getContext() {
		return context;
	}

	/**
	 * @param context the context to set
	 */
	public void setContext(RPCContext context) {
		this.context = context;
	}

	/**
	 * @return the methodName
	 */
	public String getMethodName() {
		return methodName;
	}
}
