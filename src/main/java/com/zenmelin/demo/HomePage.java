package com.zenmelin.demo;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HomePage extends AbstractPageService {

	@Override
	@PageConsole(      
		appid="home"
		,jslib="/fasp/ltext/ltext_template.js"
		,url="/common/home"
		,config="{main:[homeId]}"
		,component=@PageComponent(
			serviceid="homeServiceid",
			id="homeId",
			config="{name:'h1'}",
			viewid="home1",
			serviceclass="com.zenmelin.demo.HomePage",
			jsLib="/demo/home.js",
			jsObjectName="Ext.lt.demo.home"
		)
	)
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,Map config) throws Exception {
		System.out.println("大家好--->：  HomePage");
		// getCookies returns null when the request has no cookies, hence the check.
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {  
				System.out.println(cookie.getName());
			}
		}
		UserDTO userDTO = SecureUtil.getCurrentUser();
		// Cookie names are printed before the login check, so they are logged even for requests that
		// then fail. A request with no current user ends in an AppException.
		if(userDTO==null){
			throw new AppException("用户没有登录!");
		}
		return config;
	}

}
