/*
 * Loads several page components in one pass, each keyed by its service id under the config entry
 * "comps", and lets a caller invoke a named method on any one of them. Each child's script
 * libraries are registered on the page object, and its sub-config is replaced by whatever that
 * child's loadComponent returns, so the returned config carries the results through the nested
 * map.
 */
package com.zenmelin.businessframework.common.defcomponent;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.component.Component;
import com.zenmelin.framework.component.ComponentService;
import com.zenmelin.framework.exception.AppException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.SimpleTypeConverter;

public class MergeComponent extends AbstractComponentService {

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		Map _cfg = (Map) config.get("comps");
		Set<String> keys = _cfg.keySet();
		for (String key : keys) {
			ComponentService cs = this.getComponent(key);
			Component com = cs.getComponent();
			// 加载Js
			if (com.getJsLib() != null) {
				// The script library setting is a comma-separated list, so "a.js,b.js" registers
				// two entries.
				String[] js = com.getJsLib().split(",");
				for (String j : js) {
					getPo().setJs(j);
				}
			}
			_cfg.put(key, cs.loadComponent(request, response, (Map) _cfg
					.get(key)));
		}
		return config;
	}

	public Object runFunction(HashMap ms) throws SecurityException,
			IllegalArgumentException, AppException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException,
			InstantiationException, ClassNotFoundException, Exception {
		String serviceid = (String) ms.get("serviceid");
		String mothedname = (String) ms.get("mothedname");
		// Spring's SimpleTypeConverter coerces the raw params value into an Object array before
		// delegating.
		Object[] params = new SimpleTypeConverter().convertIfNecessary(ms.get("params"), Object[].class);
		return this.getComponent(serviceid).runFunction(mothedname, params);
	}
}
