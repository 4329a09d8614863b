/*
 * Demo page handlers. Each @PageConsole maps a URL under app "demo" to a method that takes the
 * request, the response and a config map and returns the map. The handlers differ in what they
 * add: nothing, a setting entry, a wildcard URL with a component, or a "main" key.
 */
package demo;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DemoPage extends AbstractPageService {
	
	@PageConsole(appid="demo",url="/demo/helloword1")
	public Map HelloWordPage1(HttpServletRequest request,HttpServletResponse response,Map config)throws Exception{
		// Writes to stdout only; the config map is returned unchanged.
		System.out.println("这是一个页面");
		return config;
	}
	@PageConsole(appid="demo",url="/demo/helloword2",component={@PageComponent(serviceid="helloworldcmp1",id="helloworldcmp1")})
	public Map HelloWordPage2(HttpServletRequest request,HttpServletResponse response,Map config)throws Exception{
		config.put("页面设置", "设置内容");
		return config;
	}
	/**
	 * The URL pattern has a '*' segment where the other handlers use fixed paths.
	 */
	@PageConsole(appid="demo",url="/demo/*/helloword3",component={@PageComponent(serviceid="helloworldcmp1",id="helloworldcmp1")})
	public Map HelloWordPage3(HttpServletRequest request,HttpServletResponse response,Map config)throws Exception{
		return config;
	}
	@PageConsole(appid="demo",url="/demo/helloword4",config="{main:'helloworldcmp2'}",component={@PageComponent(serviceid="helloworldcmp2",id="helloworldcmp2")})
	public Map HelloWordPage4(HttpServletRequest request,HttpServletResponse response,Map config)throws Exception{
		// Sets "main" to the same component id that the annotation's config string names.
		config.put("main", "helloworldcmp2");
		return config;
	}
}
