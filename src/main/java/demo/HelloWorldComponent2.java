/*
 * Demo component registered as helloworldcmp2. It shares its script file with helloworldcmp1 but
 * uses its own object name.
 */
package demo;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid="helloworldcmp2",jsLib="/demo/helloworldcomponent.js",jsObjectName="demo.HelloWorld2")
public class HelloWorldComponent2 extends AbstractComponentService {
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		System.out.println("大家好：HelloWorld1");
		// The only entry this component adds to the config map.
		config.put("word", "Hello");
		return config;
	}
}
