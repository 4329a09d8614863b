/*
 * Page service whose h1 method is bound by its PageConsole annotation to url /h1 with the
 * HelloWorld template, listing the components placed on that page.
 */
package com.zenmelin.demo.annotationuser.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HelloWorldPage extends AbstractPageService
{
	public HelloWorldPage()
	{
	}
	
	/**
	 * All three components use service helloworldann1; c2 and c3 override the view with
	 * helloworldsend, sit in region main and carry their own name config, while the config string
	 * refers to helloworld1 and c2 only.
	 */
	@PageConsole(appid="demo",
				jslib="/demo/demotemplate.js",
				url="/h1",
				config="{title:[helloworld1],demo_main:[c2]}",
				template="HelloWorld",
				component={
					@PageComponent(serviceid="helloworldann1",id="helloworld1"),
					@PageComponent(serviceid="helloworldann1",viewid="helloworldsend",id="c2",region="main",config="{name:'h2'}"),
					@PageComponent(serviceid="helloworldann1",viewid="helloworldsend",id="c3",region="main",config="{name:'h3'}")
				}
	)
	public Map h1(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception
	{
		// Returns the config unchanged after a console print.
		System.out.println("my is h1");
		return config;
	}
}
