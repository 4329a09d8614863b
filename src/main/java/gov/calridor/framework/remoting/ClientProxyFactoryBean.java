/*
 * Spring factory bean that builds one client proxy for serviceInterface after its properties are
 * set. It passes the joined URL and the zip flag to the matching ProxyBeanFactory method, then
 * runs that factory's afterPropertiesSet and keeps the result. getObject returns this same proxy
 * on every call.
 */
package gov.calridor.framework.remoting;

import java.net.MalformedURLException;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.remoting.caucho.BurlapProxyFactoryBean;
import org.springframework.remoting.caucho.HessianProxyFactoryBean;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * Client proxy of a v1 remote service at hostUrl + serviceUrl, by type "httpinvoker" (zipped
 * replies when zip), "burlap" or else Hessian.
 */
public class ClientProxyFactoryBean implements FactoryBean, InitializingBean {

	private String type;

	private String hostUrl;

	private String serviceUrl;

	private boolean zip;

	private Class serviceInterface;

	private Object proxy;

	public void setType(String type) {
		this.type = type;
	}

	public void setHostUrl(String hostUrl) {
		this.hostUrl = hostUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public void setZip(boolean zip) {
		this.zip = zip;
	}

	public void setServiceInterface(Class serviceInterface) {
		this.serviceInterface = serviceInterface;
	}

	public void afterPropertiesSet() {
		// Plain concatenation, so the slash between the two parts must be in one of them; a null
		// part becomes the text "null".
		String url = hostUrl + serviceUrl;
		// The match ignores case. A null or unknown type falls through to Hessian.
		if ("httpinvoker".equalsIgnoreCase(type)) {
			HttpInvokerProxyFactoryBean factory = ProxyBeanFactory.getHttpInvoerProxyFactoryBean(serviceInterface, url, zip);
			factory.afterPropertiesSet();
			proxy = factory.getObject();
			// The http invoker path sits outside the try, so it returns here rather than running
			// the branches below.
			return;
		}
		try {
			if ("burlap".equalsIgnoreCase(type)) {
				BurlapProxyFactoryBean factory = ProxyBeanFactory.getBurlapProxyFactoryBean(serviceInterface, url, zip);
				factory.afterPropertiesSet();
				proxy = factory.getObject();
			} else {
				HessianProxyFactoryBean factory = ProxyBeanFactory.getHessianProxyFactoryBean(serviceInterface, url, zip);
				factory.afterPropertiesSet();
				proxy = factory.getObject();
			}
		} catch (MalformedURLException e) {
			// A malformed URL becomes an unchecked exception with the cause attached, so creating
			// this bean fails.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public Object getObject() {
		// Null until afterPropertiesSet has run.
		return proxy;
	}

	public Class getObjectType() {
		// Reports the interface, which is known before the proxy exists.
		return serviceInterface;
	}

	public boolean isSingleton() {
		return true;
	}
}
