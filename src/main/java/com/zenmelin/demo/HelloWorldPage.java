/*
 * Demo page service whose loadComponent prints a greeting to standard output and returns the
 * received config map as is.
 */
package com.zenmelin.demo;

import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HelloWorldPage extends AbstractPageService {

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		System.out.println("大家好：HelloWorldPageConsole");
		return config;
	}

}
