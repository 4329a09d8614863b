/*
 * Records the @PageComponent annotation of component classes by bean name in one static map behind
 * a singleton. parseComponent ignores classes without the annotation, and getPageComponent returns
 * the live map, so callers see every later registration.
 */
package com.zenmelin.framework.annotation.parse;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.ComponentService;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 解析@PageComponent注解
 * 
 * 
 */
public class ParseComponentAnnotation implements IParseComponentAnnotation {
	private static Logger logger = Logger.getLogger(ParseComponentAnnotation.class);
	private static ParseComponentAnnotation pca = new ParseComponentAnnotation();
	private static Map<String, PageComponent> pageComponent = new HashMap<String, PageComponent>();

	private ParseComponentAnnotation()
	{

	}

	public static ParseComponentAnnotation getInstance()
	{
		return pca;
	}

	public Map<String, PageComponent> getPageComponent()
	{
		return pageComponent;
	}

	public void parseComponent(Class<? extends ComponentService> cs,String beanName)
	{
		if (!cs.isAnnotationPresent(PageComponent.class))
		{
			return;
		}

		PageComponent pc = cs.getAnnotation(PageComponent.class);
		// Registering a second class under the same bean name replaces the first one's annotation.
		pageComponent.put(beanName, pc);
	}
}
