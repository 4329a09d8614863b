/*
 * Base for formula functions: holds the raw argument strings, the evaluation context and a map of
 * already-parsed nested functions, and turns each argument into a value on demand. An argument
 * starting with "@para" is looked up in that map and called with the same context; any other
 * argument is evaluated as an EL expression.
 */
package com.zenmelin.businessframework.common.express;

import java.util.Map;

import org.apache.log4j.Logger;

public abstract class AbstractFunction implements Function {

	protected static final Logger _logger = Logger
			.getLogger(AbstractFunction.class);

	protected String[] _params = null;

	protected Map _context = null;
	
	protected Map _fns = null;

	public void setParams(String[] params) {
		_params = params;
	}

	/**
	 * Returns a fresh instance from the no-arg constructor, so params, context and nested
	 * functions start out null.
	 */
	public Function cloneFunction() throws Exception {
		return (Function) this.getClass().newInstance();
	}

	public void setContext(Map context) {
		_context = context;
	}

	public void setFunctions(Map fn) {
		_fns = fn;
	}

	/**
	 * Arguments are 1-based: getParam(1) reads _params[0], and an index outside 1.._params.length
	 * throws.
	 */
	protected String getParam(int i) {
		if (i < 1 || i > _params.length)
			throw new RuntimeException("指定的参数不存在，函数拥有" + (_params.length)
					+ "个参数，期望获取第" + i + "个参数");
		return getString(_params[i - 1].trim());
	}

	protected String getString(String name) {
		Object o = getObject(name);
		if (o == null)
			return null;
		return o.toString();
	}

	protected Object getParamObj(int i) {
		if (i < 1 || i > _params.length)
			throw new RuntimeException("指定的参数不存在，函数拥有" + (_params.length)
					+ "个参数，期望获取第" + i + "个参数");
		return getObject(_params[i - 1].trim());
	}

	protected Object getObject(String name) {
		if (name.indexOf("@para")==0)
			return ((Function)_fns.get(name)).call(_context);
		return ELExpress.evaluate(name.trim(), _context);
	}

	public Object call(Map context) throws RuntimeException {
		setContext(context);
		return call();
	}
	
	public String getProduct(){
		return "PORTAL_FRAMEWORK_VERSION";
	}
	
	public String getShowName(){
		return null;
	}

}
