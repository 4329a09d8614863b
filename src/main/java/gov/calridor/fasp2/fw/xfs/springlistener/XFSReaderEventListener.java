/*
 * Replaces beans whose class carries the XFS annotation with a JDK dynamic proxy whose calls go
 * through XFSProxyHandler; other beans pass through unchanged.
 */
package gov.calridor.fasp2.fw.xfs.springlistener;

import com.zenmelin.framework.springexp.listener.FaspDefaultReaderEventListener;

import gov.calridor.fasp2.fw.xfs.annotation.XFS;
import gov.calridor.fasp2.fw.xfs.proxyhandler.XFSProxyHandler;

import java.lang.reflect.Proxy;

public class XFSReaderEventListener extends FaspDefaultReaderEventListener {
	
	@Override
	public Object createBean(String beanName, Object o) {
		if(!o.getClass().isAnnotationPresent(XFS.class))
			return o;
		else
			return createProxy(beanName, o);
	}
	
	private Object createProxy(String beanName, Object o) {
		XFSProxyHandler handler = new XFSProxyHandler();
		handler.setBeanName(beanName);
		handler.setObject(o);
		// The proxy implements only the interfaces the class declares directly, so callers must
		// reach the bean through one of them, not through its concrete class.
		Object ret = Proxy.newProxyInstance(o.getClass().getClassLoader(), o.getClass().getInterfaces(), handler);
		registrationService(beanName, ret);
		return ret;
	}
	
	private void registrationService(String beanName, Object o) {
	}
}
