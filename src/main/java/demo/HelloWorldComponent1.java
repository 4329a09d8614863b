/*
 * Demo component registered as helloworldcmp1, with a JavaScript library and object name. Loading
 * it prints a greeting and returns the config map unchanged.
 */
package demo;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid="helloworldcmp1",jsLib="/demo/helloworldcomponent.js",jsObjectName="demo.HelloWorld1")
public class HelloWorldComponent1 extends AbstractComponentService {
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		System.out.println("大家好：HelloWorld1");
		return config;
	}
}
