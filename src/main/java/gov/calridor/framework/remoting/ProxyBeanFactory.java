/*
 * Static helpers that build Spring client proxy beans for Burlap, Hessian and HTTP invoker, each
 * given this codebase's extended proxy factory or request executor. The Burlap and Hessian
 * builders call prepare so their proxies exist on return, which is why they declare
 * MalformedURLException.
 */
package gov.calridor.framework.remoting;

import gov.calridor.framework.remoting.caucho.BurlapExProxyFactory;
import gov.calridor.framework.remoting.caucho.HessianExProxyFactory;
import gov.calridor.framework.remoting.httpinvoker.HttpInvokerExRequestExecutor;

import java.net.MalformedURLException;

import org.springframework.remoting.caucho.BurlapProxyFactoryBean;
import org.springframework.remoting.caucho.HessianProxyFactoryBean;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

class ProxyBeanFactory {
	
	public static BurlapProxyFactoryBean getBurlapProxyFactoryBean(Class serviceInterface,String serverUrl,boolean zip) throws MalformedURLException {
		BurlapProxyFactoryBean factory = new BurlapProxyFactoryBean();
		factory.setProxyFactory(new BurlapExProxyFactory());
		factory.setServiceInterface(serviceInterface);
		factory.setServiceUrl(serverUrl);
		// prepare builds the underlying Burlap proxy now, so a bad URL fails here rather than at
		// first use.
		factory.prepare();
		return factory;
	}
	
	public static HessianProxyFactoryBean getHessianProxyFactoryBean(Class serviceInterface,String serverUrl,boolean zip) throws MalformedURLException {
		HessianProxyFactoryBean factory = new HessianProxyFactoryBean();
		factory.setProxyFactory(new HessianExProxyFactory());
		factory.setServiceInterface(serviceInterface);
		factory.setServiceUrl(serverUrl);
		// Same as the Burlap builder: the Hessian proxy is built before returning.
		factory.prepare();
		return factory;
	}
	
	public static HttpInvokerProxyFactoryBean getHttpInvoerProxyFactoryBean(Class serviceInterface,String serverUrl,boolean zip){
		HttpInvokerProxyFactoryBean factory = new HttpInvokerProxyFactoryBean();
		HttpInvokerExRequestExecutor httpInvokerExRequestExecutor=new HttpInvokerExRequestExecutor();
		httpInvokerExRequestExecutor.setZip(zip);
		// The zip flag is applied through this executor.
		factory.setHttpInvokerRequestExecutor(httpInvokerExRequestExecutor);
		factory.setServiceInterface(serviceInterface);
		factory.setServiceUrl(serverUrl);
		// afterPropertiesSet has not been called on this bean; its proxy is built when that runs.
		return factory;
	}
}
