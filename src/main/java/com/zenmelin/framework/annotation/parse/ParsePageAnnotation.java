/*
 * Collects page descriptors from @PageConsole annotations on PageService classes into one list
 * held by a singleton. parseConsole(Class) first takes every public method carrying the
 * annotation. If the class itself is annotated, it then applies that annotation to the class's own
 * public handler-shaped methods. Each candidate needs a non-blank url and appid, otherwise it is
 * skipped with a warning. Accepted ones become a map of class name, annotation and method name,
 * which getPageConsole exposes as the live list.
 */
package com.zenmelin.framework.annotation.parse;

import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.init.PageCacheKeyEnum;
import com.zenmelin.framework.server.PageService;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 解析Page注解类
 *
 */
public class ParsePageAnnotation implements IParsePageAnnotation
{
	 private static Logger logger = Logger.getLogger(ParsePageAnnotation.class);
	 private static IParsePageAnnotation ppa=new ParsePageAnnotation();
	 /**
	  * Every parseConsole call appends to this list, so parsing a class twice duplicates its
	  * entries.
	  */
	 private final List<Map<String, Object>> pc = new ArrayList<Map<String, Object>>();
	
    private ParsePageAnnotation()
    {
    	
    }
	
	public static IParsePageAnnotation getInstance()
	{
		return ppa;
	}
	
	private void parseConsole(Class<? extends PageService> cs,PageConsole pageConsole,Method method)
	{
		// Both url and appid must be non-blank; otherwise a warning is logged and the method is
		// skipped.
		if(pageConsole.url().trim().length()==0)
		{
			logger.warn(cs.getName()+"对象中方法："+method.getName()+"没有配置url属性");
			return;
		}
		if(pageConsole.appid().trim().length()==0)
		{
			logger.warn(cs.getName()+"对象中方法："+method.getName()+"缺少产品标识");
			return;
		}
		Map<String,Object> m=new HashMap<String,Object>();
		// Class and method are stored by name under the PageCacheKeyEnum names, with the
		// annotation itself kept as is.
		m.put(PageCacheKeyEnum.CLASS.name(), cs.getName());
		m.put(PageCacheKeyEnum.PAGECONSOLE.name(), pageConsole);
		m.put(PageCacheKeyEnum.METHOD.name(), method.getName());
		pc.add(m);
	}

	public void parseConsole(Class<? extends PageService> cs) {
		// getMethods also covers public inherited methods.
		for (Method method : cs.getMethods()) {
			if (method.isAnnotationPresent(PageConsole.class)) {
				PageConsole pc = method.getAnnotation(PageConsole.class);
				parseConsole(cs, pc, method);
			}
		}
		// A class-level @PageConsole is served by the page method the class itself declares.
		PageConsole cpc = cs.getAnnotation(PageConsole.class);
		for (Method method : cpc == null ? new Method[0] : cs.getDeclaredMethods()) {
			// Only public methods declared by the class itself with exactly (HttpServletRequest,
			// HttpServletResponse, Map) qualify. One that also has its own @PageConsole is added
			// twice, once per annotation.
			if (Modifier.isPublic(method.getModifiers()) && Arrays.equals(method.getParameterTypes(), new Class[] { HttpServletRequest.class, HttpServletResponse.class, Map.class })) {
				parseConsole(cs, cpc, method);
			}
		}
	}

	public List<Map<String, Object>> getPageConsole() 
	{
		return pc;
	}

}
