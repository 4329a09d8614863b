/*
 * Page component registered under the service id defcomp whose loading step does no work:
 * loadComponent hands back the same config map it was given, unchanged.
 */
package com.zenmelin.businessframework.common.defcomponent;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "defcomp")
public class DefComponent extends AbstractComponentService {

	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return config;
	}

}
