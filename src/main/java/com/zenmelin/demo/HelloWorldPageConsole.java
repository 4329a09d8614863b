/*
 * Demo page service that prints the same greeting as HelloWorldPage and returns the config map it
 * was given, unchanged.
 */
package com.zenmelin.demo;

import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HelloWorldPageConsole extends AbstractPageService {

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		System.out.println("大家好：HelloWorldPageConsole");
		return config;
	}

}
