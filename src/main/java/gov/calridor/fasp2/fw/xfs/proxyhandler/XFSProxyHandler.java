/*
 * Acts as a dynamic-proxy handler that forwards each call to the wrapped target set by setObject,
 * which must be set before any call. Target methods annotated with XFSTYPE are wrapped in a
 * before/after exchange with an IXFSHandler created for that call. The annotation lookup is cached
 * once per Method.
 */
package gov.calridor.fasp2.fw.xfs.proxyhandler;

import gov.calridor.fasp2.fw.xfs.annotation.XFSSycnTypeEnum;
import gov.calridor.fasp2.fw.xfs.annotation.XFSTYPE;
import gov.calridor.fasp2.xch.core.faspservice.service.FASPServiceThreadObjManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *<b>功能说明：</b><br>
 *  通用代理处理器 <br>
 */
public class XFSProxyHandler implements InvocationHandler {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(XFSProxyHandler.class);
	
	private String beanName = null;
	
	public String getBeanName() {
		return beanName;
	}
	
	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}
	
	private Object _proxy = null;
	
	public Object getObject() {
		return _proxy;
	}
	
	public void setObject(Object obj) {
		this._proxy = obj;
	}
	
	// 方法的缓存
	private final Map<Method, Object> methodCache = new ConcurrentHashMap<Method, Object>();
	
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// 当方法不需要执行代理动作，缓存 "1"
		Object fobj = methodCache.get(method);
		if (fobj == null) {
			// The annotation is read from the target class's public method, not from the proxied
			// interface method, so it must sit on the implementation.
			Method m1 = _proxy.getClass().getMethod(method.getName(), method.getParameterTypes());
			fobj = m1.getAnnotation(XFSTYPE.class);
			if (fobj == null)
				fobj = "1";
			// "1" marks a method with no annotation, so later calls skip the reflective lookup.
			methodCache.put(method, fobj);
		}
		if (!"1".equals(fobj)) {
			XFSTYPE xt = (XFSTYPE) fobj;
			IXFSHandler xfsh = getIXFSHandler();
			XFSSycnTypeEnum xte = xt.type();
			try {
				/* 若方法需要执行代理动作，根据 XFSTYPE 注解调用 IXFSHandler.before:要处理的方法参数，beanName,要处理的method name，XFSSycnTypeEnum类型 */
				XFSSycnHandlerEnum xhe = xfsh.before(beanName, method.getName(), args, xte);
				// The before result decides the path: TRUE runs the target and lets afrer shape
				// the result; RUNING or SKIP just runs it; any other value skips the target.
				if (xhe == XFSSycnHandlerEnum.TRUE) {
					/* 真实处理方法参数 */
					Object ret = invokeTarget(method, args);
					/* 处理方法要返回的结果 */
					return xfsh.afrer(beanName, method.getName(), args, xte, ret);
				} else if (xhe == XFSSycnHandlerEnum.RUNING || xhe == XFSSycnHandlerEnum.SKIP) {
					return invokeTarget(method, args);
				} else {
					return Object.class.equals(method.getReturnType()) ? new Object() : null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				// Runs after every annotated call, whether it returns or throws.
				xfsh.clear();
			}
		} else {
			return invokeTarget(method, args);
		}
	}
	
	private Object invokeTarget(Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(_proxy, args);
		} catch (InvocationTargetException e) {
			// Rethrows the target's own exception instead of the reflection wrapper.
			throw e.getTargetException();
		}
	}
	
	/**
	 * 根据线程变量的情况初始化不同的实现对象。
	 * 
	 * @return
	 */
	private IXFSHandler getIXFSHandler() {
		// A send handler is used when the thread has no service object, and a receive handler
		// otherwise.
		if (FASPServiceThreadObjManager.getInstance().get() == null) {
			return new XFSSendHandler();
		} else {
			return new XFSReceiveHandler();
		}
	}
	
}
