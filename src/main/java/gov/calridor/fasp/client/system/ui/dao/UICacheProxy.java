/*
 * Forwards every call made on a dynamic proxy to the ICache it wraps and passes back the result
 * unchanged.
 */
package gov.calridor.fasp.client.system.ui.dao;

import gov.calridor.framework.cache.ICache;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invocation handler behind UIConfigCacheDAO.getCache(): passes each ICache call to the UI cache.
 */
public class UICacheProxy implements InvocationHandler {

	private final ICache cache;

	public UICacheProxy(ICache cache) {
		this.cache = cache;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(cache, args);
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper so callers see the cache's own exception instead of
			// InvocationTargetException.
			throw e.getTargetException();
		}
	}
}
