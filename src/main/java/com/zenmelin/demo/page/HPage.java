/*
 * Page service that binds url /hcmp in app demo to a page holding the single HComp component and
 * returns the config unchanged.
 */
package com.zenmelin.demo.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HPage extends AbstractPageService {

	/**
	 * The config string places the component whose id is HComp under main, matching the id given
	 * in the component list.
	 */
	@PageConsole(url="/hcmp",
				 appid="demo",
				 config="{main:HComp}",
				 component={
					@PageComponent(serviceid="HComp",id="HComp")
				}
	)
	public Map index(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		return config;
	}

}
