/*
 * Spring FactoryBean that builds a client proxy for the configured interface over Burlap, Hessian
 * or HttpInvoker. Callers set the interface, URL, protocol and headers, then call
 * afterPropertiesSet. That call validates the settings and builds the matching Spring proxy
 * factory bean. It gives that bean a header-adding LT factory or executor, loaded with the
 * collected headers plus the Procotol header. Headers are copied only at that point, so headers
 * set later never reach the proxy.
 */
package gov.calridor.fasp.sertest.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.remoting.caucho.BurlapProxyFactoryBean;
import org.springframework.remoting.caucho.HessianProxyFactoryBean;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;
import org.springframework.remoting.support.UrlBasedRemoteAccessor;

/**
 * 调用服务代理，对外提供了可以外设httpheader的集合----用来存放请求服务的请求参数 <br>
 * 
 */
public class LTRpcProxyFactoryBean  extends UrlBasedRemoteAccessor implements FactoryBean  {
	
	/**
	 * This is the same header name SerExporter reads to choose its exporter.
	 */
	public static final String head_procotol="Procotol";
	
	/**
	 * The server compares these values exactly and case-sensitively, so both sides must use the
	 * same strings.
	 */
	public static final String procotol_Burlap="Burlap";
	public static final String procotol_Hessian="Hessian";
	public static final String procotol_HttpInvoker="HttpInvoker";
	
   /**
    * Only the field for the chosen protocol is filled, by afterPropertiesSet; the other two stay
    * null.
    */
   private HttpInvokerProxyFactoryBean httpInvokerProxyFactoryBean;
   
   private HessianProxyFactoryBean hessianProxyFactoryBean;
   
   private BurlapProxyFactoryBean burlapProxyFactoryBean;
   
   private String procotol;
   
	public String getProcotol() {
	return procotol;
}


public void setProcotol(String procotol) {
	this.procotol = procotol;
}


	/**
	 * 存放请求头参数的集合
	 */
	private Map<String,String> headMap=new HashMap<String,String>();

	
	
	public void setRequestHeader(String key,String value){
		headMap.put(key, value);
	}
	
	/**
	 * This stays null until afterPropertiesSet succeeds, so getObject returns null before then.
	 */
	private Object serviceProxy;
	


   public Class getObjectType(){
      return getServiceInterface();
   }

   /**
    * Returning true is consistent with getObject, which hands back the single proxy built by
    * afterPropertiesSet each time.
    */
   public boolean isSingleton(){
      return true;
   }

   public Object getObject(){
      return serviceProxy;
   }


	/**
	 * The checks run in order: the interface first, then the protocol's presence, then its value.
	 * Each failure throws IllegalArgumentException before any proxy is built.
	 */
	public void afterPropertiesSet() {
		
		if(this.getServiceInterface()==null){
			throw new IllegalArgumentException("属性[serviceInterface]必须设置");
		}
		if(this.getProcotol()==null){
			throw new IllegalArgumentException("属性[procotol]必须设置");
		}
		// The comparison is case-sensitive; for example, "hessian" fails this check.
		if(!(procotol_Burlap.equals(this.getProcotol()) ||
				procotol_Hessian.equals(this.getProcotol()) ||
				procotol_HttpInvoker.equals(this.getProcotol()))){
			throw new IllegalArgumentException("属性[procotol]设置的值不正确");
		}
		
		if(procotol_Burlap.equals(this.getProcotol())){
			burlapProxyFactoryBean=new BurlapProxyFactoryBean();
			LTBurlapProxyFactory ltpf=new LTBurlapProxyFactory();
			Iterator<String> it_key=headMap.keySet().iterator();
			while(it_key.hasNext()){
				String key=it_key.next();
				String value=headMap.get(key);
				ltpf.addRequestHeader(key, value);
			}
			// Procotol is added after the user headers, so a user-set "Procotol" key is
			// overwritten with the configured protocol.
			ltpf.addRequestHeader(head_procotol, getProcotol());
			burlapProxyFactoryBean.setProxyFactory(ltpf);
			burlapProxyFactoryBean.setServiceUrl(this.getServiceUrl());
			burlapProxyFactoryBean.setServiceInterface(this.getServiceInterface());
			// The Spring bean creates its proxy here; calling getObject before this would give
			// null.
			burlapProxyFactoryBean.afterPropertiesSet();
			serviceProxy= burlapProxyFactoryBean.getObject();
			return ;
		}
	    
	    if(procotol_Hessian.equals(this.getProcotol())){
	    	hessianProxyFactoryBean=new HessianProxyFactoryBean();
			LTHessianProxyFactory ltpf=new LTHessianProxyFactory();
			Iterator<String> it_key=headMap.keySet().iterator();
			while(it_key.hasNext()){
				String key=it_key.next();
				String value=headMap.get(key);
				ltpf.addRequestHeader(key, value);
			}
			ltpf.addRequestHeader(head_procotol, getProcotol());
			hessianProxyFactoryBean.setProxyFactory(ltpf);
			hessianProxyFactoryBean.setServiceUrl(this.getServiceUrl());
			hessianProxyFactoryBean.setServiceInterface(this.getServiceInterface());
			hessianProxyFactoryBean.afterPropertiesSet();
			serviceProxy= hessianProxyFactoryBean.getObject();
			return;
	    }
	    
	    if(procotol_HttpInvoker.equals(this.getProcotol())){
	    	httpInvokerProxyFactoryBean = new HttpInvokerProxyFactoryBean();
	    	// HttpInvoker takes its headers through a request executor instead of a proxy factory;
	    	// otherwise the steps mirror the branches above.
	    	LTSimpleHttpInvokerRequestExecutor e=new LTSimpleHttpInvokerRequestExecutor();
			Iterator<String> it_key=headMap.keySet().iterator();
			while(it_key.hasNext()){
				String key=it_key.next();
				String value=headMap.get(key);
				e.addRequestHeader(key, value);
			}
			e.addRequestHeader(head_procotol, getProcotol());
			httpInvokerProxyFactoryBean.setHttpInvokerRequestExecutor(e);
			httpInvokerProxyFactoryBean.setServiceUrl(this.getServiceUrl());
			httpInvokerProxyFactoryBean.setServiceInterface(this.getServiceInterface());
			httpInvokerProxyFactoryBean.afterPropertiesSet();
			serviceProxy= httpInvokerProxyFactoryBean.getObject();
			return;
	    }
	}

}
