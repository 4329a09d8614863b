/*
 * Gives callers access to a remote API in two forms: a Java dynamic proxy and JavaScript source
 * text for browser callers. The proxy's calls go to a ProxyImp bound to a URL and to this factory.
 * createJavaScriptClient emits an object literal with the endpoint URL, one function per requested
 * method, and shared invoke and gb2utf8 helpers. createJavaScriptObject emits a constructor with
 * one property per public getter. create records the interface in rpcClass before building the
 * handler.
 */
package com.zenmelin.framework.rpcfw.proxy;

import com.zenmelin.framework.rpcfw.service.RPCRequest;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProxyFactory {

	/**
	 * Set by create before the handler is built.
	 */
	private Class rpcClass = null;

	/**
	 * 创建API对象
	 * 
	 * @throws MalformedURLException
	 */
	public Object create(String uri, Class rpcClass)
			throws MalformedURLException {
		setRpcClass(rpcClass);
		ProxyImp handler = new ProxyImp(new URL(uri), this);
		return Proxy.newProxyInstance(rpcClass.getClassLoader(),
				new Class[] { rpcClass }, handler);
	}
	
	/**
	 * 
	 * @param url
	 * @param methodMap key:methodName value:methodParam
	 * @throws IOException 
	 * @throws RuntimeException 
	 */
	public String createJavaScriptClient(String url,Map methodMap,Class clazz) throws IOException,RuntimeException,NoSuchMethodException{
		String classname = clazz.getName();
		// Short name after the last dot, e.g. a.b.Foo gives Foo; it names the generated JavaScript
		// variable.
		String shortname = (classname.indexOf('.')>=0?classname.substring(classname.lastIndexOf('.')+1):classname);
		StringBuffer sb = new StringBuffer("var "+shortname+" = {\n");
		sb.append("\turl:\""+url+"\",\n");
		Iterator i = methodMap.keySet().iterator();
		while(i.hasNext()){
			String methodname = (String)i.next();
			// Map values are argument arrays; null means a method with no arguments.
			Object[] args = (Object[])methodMap.get(methodname);
			if(args==null){
				args = new Object[]{};
			}
			Class[] parameterTypes = new Class[args.length];
			// A Class entry gives the type directly; any other value contributes its runtime
			// class. So a null entry throws NullPointerException, and a subclass value must equal
			// the declared type for getMethod to find it.
			for(int loop = 0;loop<args.length;loop++){
				Object arg = args[loop];
				if(arg instanceof Class){
					parameterTypes[loop] = (Class)arg;
				}else{
					parameterTypes[loop] = args[loop].getClass();
				}
			}
			// Throws NoSuchMethodException when no public method has exactly these parameter
			// types.
			Method method = clazz.getMethod(methodname, parameterTypes);
			RPCRequest request = new RPCRequest();
			request.setClass(clazz);
			request.setMethod(method);
			request.setParam(args);
			// For two arguments this emits name:function(arg0,arg1,callback,callerror){...}, with
			// the arguments collected into arrobj.
			sb.append("\t"+methodname+":function(");
			for (int loop = 0; loop < args.length; loop++) {
				sb.append("arg"+loop+",");
			}
			sb.append("callback,callerror){\n");
			sb.append("\t\tvar arrobj = new Array();\n");
			for (int loop = 0; loop < args.length; loop++) {
				sb.append("\t\tarrobj[" + loop + "] = arg"+loop+";\n");
			}
			sb.append("\t\tvar json = '{class:"+clazz.getName()+",method:" + request.getMethod() + ",paramtypes:"
					+ request.getParamType() + ",params:';\n");
			// Expects an Object.toJSON function in the page that loads this script.
			sb.append("\t\tjson += Object.toJSON(arrobj);\n");
			sb.append("\t\tjson += '}';\n");
			sb.append("\t\tthis.invoke(json,callback,callerror);\n");
			sb.append("\t},\n");
		}
		// invoke tries XMLHttpRequest, then the listed ActiveX ids, and POSTs the request text to
		// this.url. When the request completes, the decoded body goes to callback for status 200
		// and to callerror otherwise.
		sb.append(
				"\tinvoke:function(poststr,callback,callerror){var xmlHttp;var msxml_progid=['MSXML2.XMLHTTP.3.0','MSXML2.XMLHTTP','Microsoft.XMLHTTP'];"
				+"try{xmlHttp=new XMLHttpRequest();}catch(e){for(var i=0;i<msxml_progid.length;++i){try{xmlHttp=new ActiveXObject("
				+"msxml_progid[i]);break;}catch(e){}}}if(xmlHttp){xmlHttp.onreadystatechange=function(){"
				+"if(xmlHttp.readyState==4){if(xmlHttp.status==200){if(callback){callback("+shortname+".gb2utf8(xmlHttp.responseBody))"
				+"};}else{if(callerror){callerror("+shortname+".gb2utf8(xmlHttp.responseBody))};}}};xmlHttp.open(\"POST\",this.url,true);"
				+"xmlHttp.setRequestHeader(\"Content-Type\",\"application/x-www-form-urlencoded\");xmlHttp.send(poststr);}},\n");
		// As the last member it has no trailing comma, so the closing brace ends the literal; the
		// helper relies on execScript with VBScript, which Internet Explorer provides.
		sb.append("\tgb2utf8:function(data){var glbEncode=[];gb2utf8_data=data;execScript(\"gb2utf8_data = MidB(gb2utf8_data, 1)\",\"VBScript\");var t=escape(gb2utf8_data).replace(/%u/g,\"\").replace(/(.{2})(.{2})/g,\"%$2%$1\").replace(/%([A-Z].)%(.{2})/g,\"@$1$2\");t=t.split(\"@\");var i=0,j=t.length,k;while(++i<j){k=t[i].substring(0,4);if(!glbEncode[k]){gb2utf8_char=eval(\"0x\"+k);execScript(\"gb2utf8_char = Chr(gb2utf8_char)\",\"VBScript\");glbEncode[k]=escape(gb2utf8_char).substring(1,6);}t[i]=glbEncode[k]+t[i].substring(4);}gb2utf8_data=gb2utf8_char=null;return unescape(t.join(\"%\"));}\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * @param timeout
	 *            the timeout to set
	 */
	public void setTimeout(int timeout) {
	}

	public String createJavaScriptObject(Class clazz) {
		if(clazz==null){
			return null;
		}
		String classname = clazz.getName();
		// The generated function is named by the class's short name, by the same rule as in
		// createJavaScriptClient.
		StringBuffer sb = new StringBuffer("function "+(classname.indexOf('.')>=0?classname.substring(classname.lastIndexOf('.')+1):classname)+"(){\n");
		Method[] ms = clazz.getMethods();
		String name;
		for(int i = 0; i <ms.length;i++){
			Method method = ms[i];
			// Only public no-argument getters declared outside Object become properties; getFooBar
			// yields fooBar.
			if(method.getDeclaringClass()==Object.class){
				continue;
			}
			if(method.getParameterTypes().length>0){
				continue;
			}
			if(!method.getName().startsWith("get")){
				continue;
			}
			name = method.getName().substring(3);
			name = name.substring(0, 1).toLowerCase()+name.substring(1);
			Class returntype = method.getReturnType();
			// True for List and its supertypes such as Collection or Object. Those get an array
			// plus an appender, e.g. getItems gives this.items and this.appendItems.
			if (returntype.isAssignableFrom(List.class)) {
				sb.append("\tthis"+"."+name+" = new Array();\n");
				sb.append("\tthis"+".append"+name.substring(0, 1).toUpperCase()+name.substring(1)+" = function("+name+"){this"+"."+name+"[this"+"."+name+".length] = "+name+"};\n");
			} else {
				sb.append("\tthis"+"."+name+";\n");
			}
		}
		// Drops the trailing ;\n of the last property line before closing the function body.
		sb.setLength(sb.length()-2);
		sb.append("}");
		return sb.toString();
	}

	/**
	 * @return the timeout
	 */
	public int getTimeout() {
		return 0;
	}

	public Object create(String uri) {
		return null;
	}

	/**
	 * @return the rpcClass
	 */
	public Class getRpcClass() {
		return rpcClass;
	}

	/**
	 * @param rpcClass
	 *            the rpcClass to set
	 */
	public void setRpcClass(Class rpcClass) {
		this.rpcClass = rpcClass;
	}

}
