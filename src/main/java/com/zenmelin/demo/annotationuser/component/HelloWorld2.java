/*
 * Page component registered as helloworldann2 with view helloworldsend, also naming a script file
 * and script object; loading prints a greeting line and adds hello to the config.
 */
package com.zenmelin.demo.annotationuser.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid="helloworldann2",
			viewid="helloworldsend",
			jsLib="/demo/helloworld1.js",
			jsObjectName="Ext.lt.demo.HelloWorld")
public class HelloWorld2 extends AbstractComponentService
{

	public HelloWorld2()
	{
	}

	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception
	{
		System.out.println("大家好：HelloWorld2");
		// Changes and returns the caller's map rather than a copy.
		config.put("hello", "world");
		
		return config;
	}
}
