package com.zenmelin.framework.init;

/**
 * Prefixes for cache keys. Each key is built as name() + "@" + id, so renaming a constant orphans
 * the entries already cached under the old name.
 */
public enum PageCacheKeyEnum {
	
	/**
	 * 模板
	 */
	TEMPLATE,
	
	CONSOLE,
	
	/**
	 * 组件服务
	 */
	SERVICE,
	
	/**
	 * view
	 */
	VIEW,
	/**
	 * component
	 */
	COMPONENT,
	
	/**
	 * 页面访问url key
	 */
	URL,
	/**
	 * 页面id key
	 */
	ID,
	
	/**
	 * 原始console对象，下划线转驼峰后的console对象
	 */
	IDECONSOLE,
	/**
	 * 原始组件对象，下划线转驼峰后的console对象
	 */
	IDECOMPONENT,
	/**
	 * jsobject 名称
	 */
	JSOBJNAME,
	/**
	 * jslib 
	 */
	JSLIB,
	/**
	 * csslib
	 */
	CSSLIB,
	/**
	 * obj
	 */
    OBJLIB,
    /**
	 * className
	 */
	CLASS,	
	/**
	 * service id
	 */
	SERVICEID,
	/**
	 * serviceclass
	 */
	SERVICECLASS,
	/**
	 * 页面
	 */
	PAGECONSOLE,
	/**
	 * 通配页面
	 */
	WILDCARDPAGECONSOLE,
	/**
	 * method
	 */
	METHOD,
	/**
	 * viewid
	 */
	VIEWID,
	/**
	 * 组件配置
	 */
	CONSOLECONFIG;
}
