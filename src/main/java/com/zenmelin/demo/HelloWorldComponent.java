/*
 * Demo component that prints a greeting, adds the entry hello=world to the config map it receives
 * and returns that same map.
 */
package com.zenmelin.demo;

import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HelloWorldComponent extends AbstractComponentService {

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		System.out.println("大家好：");
		config.put("hello", "world");
		return config;
	}

}
