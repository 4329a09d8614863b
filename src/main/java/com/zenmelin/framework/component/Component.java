/*
 * Resolves a configured service name to either a bean known to ServiceFactory or a class loaded by
 * name, then hands out ComponentService instances linked back to this component. init does the
 * resolution once and records it in a flag. getComponentServiceInstance calls init, then takes the
 * instance from the bean registry or creates it by reflection. clone carries the resolution state
 * across, so a copy does not resolve again.
 */
package com.zenmelin.framework.component;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class Component implements Cloneable,Serializable {
	private static final long serialVersionUID = 3002354627492770638L;
	private static final Logger logger=Logger.getLogger(Component.class);
	private String id = null;
	private String name = null;
	private String service = null;
	private String jsLib = null;  
	private String jsObjectName = null;

	private String identifier = null;
	/**
	 * Set by init when service is not a bean name; replaced by the bean's runtime class whenever a
	 * bean instance is fetched.
	 */
	private Class serviceClass = null;

	private String beanName=null;
	private String appid = null;
	
	private String type = null;
	/**
	 * Guards init so resolution runs at most once per instance until it is cleared again.
	 */
	private boolean isInit=false;
	private String remark=null;
	
	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	
	/**
	 * A bean lookup wins over class loading: when ServiceFactory holds a bean named by service,
	 * only beanName is set. A failed Class.forName is logged, serviceClass stays null, and isInit
	 * is still set to true.
	 */
	public void init() throws AppException {
		
		if(this.isInit){
			return;
		}
		if(ServiceFactory.containsBean(this.service)){
			this.beanName=this.service;
		}else{
		try {
			serviceClass = Class.forName(this.service);
		} catch (Exception e) {
			logger.error("加载component 没有找到对象 ：" + service);
			
		} 
		}
		isInit=true;
	}
	
	
	@Override
	public Component clone(){
		// Fields are copied one by one into a new instance, including isInit and serviceClass, so
		// the copy reuses the earlier resolution.
		Component c=new Component();
		c.appid=this.appid;
		c.beanName=this.beanName;
		c.id=this.id;
		c.identifier=this.identifier;
		c.isInit=this.isInit;
		c.jsLib=this.jsLib;
		c.jsObjectName=this.jsObjectName;
		c.name=this.name;
		c.service=this.service;
		c.serviceClass=this.serviceClass;
		c.type=this.type;
		return c;
	}
	
	public ComponentService getComponentServiceInstance()  throws InstantiationException,
	IllegalAccessException, AppException {
		// When beanName is still null here, serviceClass must be a loadable class with an
		// accessible no-argument constructor for newInstance to work.
		this.init();
		ComponentService cs = null;
		try {
			if(this.beanName!=null){
				cs=ServiceFactory.getComponentBean(beanName);
				serviceClass=cs.getClass();
			}else
			{
				cs = (ComponentService) serviceClass.newInstance();
			}
		} catch (NullPointerException e) {
			logger.error(this.toString());
			this.isInit=false;
			this.init();
			try {
				if(this.beanName!=null){
					cs=ServiceFactory.getComponentBean(beanName);
					serviceClass=cs.getClass();
				}else
				{
					cs = (ComponentService) serviceClass.newInstance();
				}
			} catch (NullPointerException es) {
			throw es;
			}
		} 
		if (!ComponentService.class.isAssignableFrom(serviceClass)) {
		}
		try {
			// The service receives this instance, not a copy; a failure here is only logged and
			// the service is still returned.
			cs.setComponent(this);
		} catch (Exception e) {
			logger.error("无法复制Componet对象" + serviceClass, e);
		}
		return cs;

	}
	
	

	@Override
	public String toString() {

		// With id "a" and service "x.Y", the text starts 'ID:'a',Class:'x.Y' and ends with '}.
		return new StringBuilder().append("'ID:'").append(this.id)
				.append("',Class:'").append(this.service)
				.append("',jsObjectName:'").append(jsObjectName)				
				.append("',beanName:'").append(beanName)
				.append("',serviceClass:'").append(serviceClass)
				.append("'}").toString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getJsLib() {
		return jsLib;
	}

	public void setJsLib(String jsLib) {
		this.jsLib = jsLib;
	}

	public String getJsObjectName() {
		return jsObjectName;
	}

	public void setJsObjectName(String jsObjectName) {
		this.jsObjectName = jsObjectName;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public Class getServiceClass() {
		return serviceClass;
	}

	public void setServiceClass(Class serviceClass) {
		this.serviceClass = serviceClass;
	}

	public String getBeanName() {
		return beanName;
	}

	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
