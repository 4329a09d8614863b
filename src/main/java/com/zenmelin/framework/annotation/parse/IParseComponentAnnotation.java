package com.zenmelin.framework.annotation.parse;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.ComponentService;

import java.util.Map;

/**
 * 解析组件类
 *
 */
public interface IParseComponentAnnotation {
	
	/**
	 * 获取该页面的是哪些组件名字
	 * 
	 * 
	 */
	public Map<String, PageComponent> getPageComponent();
	
	/**
	 * 解析该类组件内容
	 * 
	 */
	public void parseComponent(Class<? extends ComponentService> cs,String beanName);
}
