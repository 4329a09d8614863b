package com.zenmelin.framework.annotation.parse;

import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 解析组件生成的Js方法
 *
 */
public interface IParseMethodAnnotation {
	/**
	 * 解析组件方法
	 * 此方法使用了缓存处理
	 * @param m
	 * @param value
	 * @param request
	 * @return
	 */
	public Map parseComponentMethod(Method m,Object value,HttpServletRequest request);
}
