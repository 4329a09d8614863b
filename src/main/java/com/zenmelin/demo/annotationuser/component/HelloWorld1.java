/*
 * Page component registered as service helloworldann1 with view helloworld; loading prints a
 * greeting line and enriches the incoming config.
 */
package com.zenmelin.demo.annotationuser.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid="helloworldann1",
				viewid="helloworld")
public class HelloWorld1 extends AbstractComponentService
{
	public HelloWorld1()
	{
	}

	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception
	{
		System.out.println("大家好：HelloWorld1");
		// The same map is changed and returned, so the hello entry reaches whatever consumes the
		// loaded config.
		config.put("hello", "world");
		
		return config;
	}
}
