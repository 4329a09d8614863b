/*
 * Demo template service whose loadComponent prints a greeting to standard output and returns the
 * config map it received without changing it.
 */
package com.zenmelin.demo;

import com.zenmelin.framework.server.AbstractTemplateService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DemoTemplateService extends AbstractTemplateService {

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		System.out.println("大家好：我是DemoTemplateService，我被你们执行了！");
		return config;
	}

}
