/*
 * Component service without a PageComponent annotation on the class; its load prints a greeting
 * line and puts hello=world into the passed config.
 */
package com.zenmelin.demo.annotationuser.component;

import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HelloWorld3 extends AbstractComponentService
{

	public HelloWorld3()
	{
	}

	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception
	{
		System.out.println("大家好：HelloWorld3");
		config.put("hello", "world");
		
		return config;
	}

}
