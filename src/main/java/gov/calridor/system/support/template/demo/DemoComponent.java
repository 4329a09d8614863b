/*
 * Supplies the demo.readme component used by the demo pages: loading it records the readme JSP
 * path in the page config.
 */
package gov.calridor.system.support.template.demo;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid="demo.readme",viewid="fasp.component.demo.readme",
		jsLib="/nofile.js", 
		jsObjectName="fasp.component.demo.readme")
public class DemoComponent extends AbstractComponentService{

	/**
	 * Works on the caller's map in place, so config must be non-null and writable; an existing
	 * readmefile entry is replaced.
	 */
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse responce, Map config) throws Exception {
		/**
		 * 这里将readmefile放入config的Map中
		 */
		config.put("readmefile", "/template/default/readme.jsp");
		return config;
	}

}
