/*
 * Holds one component's placement on a console page, namely its component id, region, URL and raw
 * config text, and parses that text into a map on demand. init parses once and swaps any failure
 * for an empty map instead of throwing. clone yields an initialised copy with its own shallow map.
 * getComponent resolves the component id through ConsoleManager.
 */
package com.zenmelin.framework.server;

import com.zenmelin.framework.component.Component;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.init.ConsoleManager;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;

import java.io.Serializable;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ComConsoleConfig implements Cloneable,Serializable{
	private static Logger logger = Logger.getLogger(ComConsoleConfig.class);
	private static final long serialVersionUID = 1L;
	private String url;
	private String config;
	private String componentid;
	private String region;
	private String id;
	private String appid;
	
	private Map configObj = null;
	
	/**
	 * Set only once configObj holds a map, so later init calls return at once.
	 */
	private boolean isInit = false;
	
	public void init() throws AppException{
		if(isInit)return;
		try {
			// Null or blank text, such as "  " which trims to "", yields an empty map without
			// parsing.
			if(config != null && !"".equals(config.trim())){
				ObjectWriter write = new ObjectWriter();
				configObj = (Map)write.getObjectWithOutStructure(config);
			}
			else{
				configObj = new HashMap();
			}
		} catch (ParseException e) {
			// Parse errors are logged as warnings, not thrown, so callers always end with a map.
			logger.warn("无法解析配置信息",e);
			configObj = new HashMap();
		}catch(Exception e){
			logger.warn("创建配置信息对象时出错",e);
			configObj = new HashMap();
		}
		isInit = true;
	}
	
	public ComConsoleConfig clone(){
		ComConsoleConfig ccc = new ComConsoleConfig();
		ccc.setUrl(this.getUrl());
		ccc.setComponentid(this.getComponentid());
		ccc.setConfig(this.getConfig());
		Map m = new HashMap();
		// A config never initialised has no map yet. init is forced so that putAll below has
		// entries to copy.
		if(this.configObj==null){
			try {
				this.isInit=false;
				this.init();
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		// Copies entries only; values inside the map stay shared between the original and the
		// copy.
		m.putAll(this.configObj);
		ccc.setConfigObj(m);
		ccc.setId(this.getId());
		ccc.setRegion(this.getRegion());
		ccc.setUrl(this.getUrl());
		// Marks the copy initialised so that its own init will not reparse config and replace the
		// copied map.
		ccc.isInit=true;
		return ccc;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public String getComponentid() {
		return componentid;
	}
	
	/**
	 * Resolved through the console manager on every call rather than kept on this object.
	 */
	public Component getComponent() throws AppException{
		return ConsoleManager.getManeger().getComponentByComid(componentid);
	}

	public void setComponentid(String componentid) {
		this.componentid = componentid;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public Map getConfigObj() {
		return configObj;
	}

	public void setConfigObj(Map configObj) {
		this.configObj = configObj;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}
}
