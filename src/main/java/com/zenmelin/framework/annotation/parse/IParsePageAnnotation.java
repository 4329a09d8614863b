package com.zenmelin.framework.annotation.parse;

import com.zenmelin.framework.server.PageService;

import java.util.List;
import java.util.Map;

/**
 * 解析Page注解
 * @PageConsole
 *
 */
public interface IParsePageAnnotation {
	
	/**
	 * 解析当前类
	 * @param cs
	 */
	public void parseConsole(Class<? extends PageService> cs);
	
	/**
	 * 获取页面对象
	 * @return
	 */
	public List<Map<String, Object>> getPageConsole();
}
