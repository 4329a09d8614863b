/*
 * A page component whose load step increments a class-wide counter, logs, and returns the caller's
 * config with that count under "index". Its save method returns true only when the name equals
 * "admin"; the annotation pairs key "true" with one alert and gives a keyless second alert.
 */
package com.zenmelin.demo.comp;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.component.ComponentMethod;
import com.zenmelin.framework.annotation.component.ComponentMethodValue;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid="HComp",
		 viewid="HComp",
		 jsLib="/demo/hcmp.js",
		 jsObjectName="Ext.lt.demo.HComp")
public class HComp extends AbstractComponentService {
	/**
	 * Static, so the count is shared across all instances and loads.
	 */
	private static int i = 0;
	
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		i++;
		System.out.println("this is hcomp");
		// Writes into the passed-in map itself, which is then returned; the second load puts 2.
		config.put("index", i);
		return config;
	}

	@ComponentMethod({
		@ComponentMethodValue(key="true",alert="保存成功！"),
		@ComponentMethodValue(alert="保存失败！")
	})
	public boolean save(String name){
		// Throws NullPointerException when name is null.
		if(name.equals("admin")){
			return true;
		}else{
			return false;
		}
	}
}
