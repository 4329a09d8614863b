/*
 * Holds the settings of one page entry as strings, plus a configuration map built from the config
 * string. init() parses config once through ObjectWriter into configObj and then stores the url
 * under "pageurl". A blank config, or one that fails to parse, gives an empty map instead.
 * getConfigMap returns null until init has run. Several setters ignore null or blank input so
 * earlier values survive, and getPage falls back to a default JSP path. clone gives a copy with
 * its own map.
 */
package com.zenmelin.framework.server;

import com.zenmelin.framework.appexception.PageAppException;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;

import java.io.Serializable;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Page implements Serializable {
	private static final long serialVersionUID = 3811981984789147893L;
	private static Logger logger = Logger.getLogger(Page.class);
	private static final String DEFAULT_PAGE = "/template/template_defautl.jsp";
	
	private String template = null;
	private String identifier = null;
	private String config = null;
	private String func = null;
	private String page = null;
	private String url = null;
	private String jsLib = null;
	private String cssLib = null;
	private String objLib = null;
	private String templateservice = null;
	private String supConsole = null;
	private String appid = null;
	/**
	 * Default method name; setMethod keeps it whenever it is passed null or blank text.
	 */
	private String method = "loadComponent";
	private String consoleservice = null;
	private String region = null;
	private int isexpand = 0;
	
	/**
	 * Stays null until init() runs; clone and getConfigMap depend on that call having been made.
	 */
	private Map configObj = null;
	
	private boolean annotation = false;
	
	/**
	 * Marks that configObj is built. After the first init, later changes to config or url are not
	 * reflected in configObj.
	 */
	private boolean isInit = false;
	
	public void init() throws AppException{
		// Repeat calls return at once, so the map keeps what the first call produced.
		if(isInit)return;
		try {
			if(config != null && !"".equals(config.trim())){
				ObjectWriter write = new ObjectWriter();
				// The parsed result is cast to Map. A config that parses to something else raises
				// ClassCastException, which the generic catch below turns into an empty map.
				configObj = (Map)write.getObjectWithOutStructure(config);
			}
			else{
				configObj = new HashMap();
			}
		} catch (ParseException e) {
			// Parse failures are only logged as warnings, not rethrown, so init still finishes
			// with an empty map.
			logger.warn("无法解析模板配置信息",new AppException(PageAppException.C10001002,PageAppException.M10001002));
			configObj = new HashMap();
		}catch(Exception e){
			logger.warn("创建模板配置信息对象时出错",new AppException(PageAppException.C10001002,PageAppException.M10001002));
			configObj = new HashMap();
		}
		// Written after parsing, so it replaces any "pageurl" key taken from config. It records
		// url as it was when init ran.
		configObj.put("pageurl", getUrl());
		isInit = true;
	}
	
	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getSupConsole() {
		return supConsole;
	}

	public void setSupConsole(String supConsole) {
		this.supConsole = supConsole;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		// Text such as "  " trims to length 0 and is ignored, leaving the previous or default
		// method.
		if(method!=null && method.trim().length()>0){
			this.method = method;
		}
	}

	public String getTemplateservice() {
		return templateservice;
	}

	public void setTemplateservice(String templateservice) {
		// Same rule as setMethod: null or blank input leaves templateservice unchanged.
		if(templateservice!=null && templateservice.trim().length()>0){
			this.templateservice = templateservice;
		}
	}

	public String getJsLib() {
		return jsLib;
	}

	public void setJsLib(String jsLib) {
		this.jsLib = jsLib;
	}

	public String getCssLib() {
		return cssLib;
	}

	public void setCssLib(String cssLib) {
		this.cssLib = cssLib;
	}

	public String getObjLib() {
		return objLib;
	}

	public void setObjLib(String objLib) {
		this.objLib = objLib;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public Map getConfigMap(){
		return this.configObj;
	}
	
	public String getFunc() {
		return func;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	/**
	 * Other values are wrapped in single quotes, but config is appended raw, as the string was
	 * given.
	 */
	public String toString(){
		return new StringBuilder("{url:'").append(url)
							   .append("',identifier:'").append(identifier)
							   .append("',template:'").append(template)
							   .append("',config:").append(config)
							   .append("}")
							   .toString();
	}

	public String getPage() {
		// Callers never get null here; an unset page reads as DEFAULT_PAGE.
		if(page==null)return DEFAULT_PAGE;
		return page;
	}

	public void setPage(String page) {
		// Passing null stores the default path itself rather than null.
		if(page==null)this.page=DEFAULT_PAGE;
		else this.page = page;
	}

	/**
	 * Clears the field; getPage still reports DEFAULT_PAGE afterwards.
	 */
	public void setPage(){
		this.page = null;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Copies all fields; throws NullPointerException if init() has not yet built
	 * configObj.
	 */
	public Page clone(){
		Page p = new Page();
		p.annotation = this.annotation;
		p.appid = this.appid;
		p.config = this.config;
		p.configObj = new HashMap();
		// Entries go into a fresh map, so adding or removing keys on the copy leaves the original
		// map alone. The values themselves are shared.
		p.configObj.putAll(this.configObj);
		p.consoleservice = this.consoleservice;
		p.jsLib = this.jsLib;
		p.cssLib = this.cssLib;
		p.func = this.func;
		p.identifier = this.identifier;
		// Copying the flag means init() on the copy returns at once and does not re-parse config.
		p.isInit = this.isInit;
		p.isexpand = this.isexpand;
		p.method = this.method;
		p.objLib = this.objLib;
		p.page = this.page;
		p.region = this.region;
		p.supConsole = this.supConsole;
		p.template = this.template;
		p.templateservice = this.templateservice;
		p.url = this.url;
		return p;
	}

	public String getConsoleservice() {
		return consoleservice;
	}

	public void setConsoleservice(String consoleservice) {
		// Null or blank input is ignored, as in setMethod.
		if(consoleservice!=null && consoleservice.trim().length()>0){
			this.consoleservice = consoleservice;
		}
	}

	public boolean isAnnotation() {
		return annotation;
	}

	public void setAnnotation(boolean annotation) {
		this.annotation = annotation;
	}

	public int getIsexpand() {
		return isexpand;
	}

	public void setIsexpand(int isexpand) {
		this.isexpand = isexpand;
	}
}
