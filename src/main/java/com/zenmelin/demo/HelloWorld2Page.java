package com.zenmelin.demo;

import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HelloWorld2Page extends AbstractPageService {

	/**
	 * The page is mapped to "/www3" with "/h1" as its parent console.
	 */
	@PageConsole(url="/www3",appid="common",supconsole="/h1",jslib="/demo/demotemplate.js")
	public Map aaa(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		return config;
	}


}
