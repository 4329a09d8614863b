/*
 * Declares the pages of the install wizard. Each handler's PageConsole annotation binds it to a
 * URL, the shared model_template.jsp page and one component. Each handler tags the request with a
 * funcid and returns the incoming config unchanged. Only finishInstall does more: it refuses to
 * complete while the database user grant flag is false. Changing an annotation's url, serviceid or
 * component id changes which request reaches the handler and which component renders it.
 */
package com.zenmelin.businessframework.appupgrade.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.start.CheckStartService;
import com.zenmelin.framework.start.StartInfo;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AppInstallPage extends AbstractPageService {
	
	/**
	 * 产品注册
	 */
	@PageConsole(appid="common",
			page="/fasp/install/model_template.jsp",
			url="/common/install/init/registerproduct",
			config="{main:'regsyscom'}",
			pageTempltate=
			@PageTemplate(funcShow="Ext.lt.initsys.template"),
			component=
			@PageComponent(serviceid="regsyscomponent",
			id = "regsyscom",config="{name:'R1'}"))
    public Map registersys(HttpServletRequest request,
                           HttpServletResponse response, Map config)
            throws Exception {
		// funcid is the only value a handler sets on the request. The other pages use 103, 105 and
		// 107, and finishInstall reuses 105.
		request.setAttribute("funcid", "101");
		return config;
    }
	
	/**
	 * FASP框架注册
	 */
	@PageConsole(appid="common",
			page="/fasp/install/model_template.jsp",
			url="/common/install/init/registerfas",
			config="{main:'regfascom'}",
			pageTempltate=
			@PageTemplate(funcShow="Ext.lt.initsys.template"),
			component=
			@PageComponent(serviceid="regfascomponent",
			id = "regfascom",config="{name:'R1'}"))
    public Map registerfas(HttpServletRequest request,
                         HttpServletResponse response, Map config)
            throws Exception {
		request.setAttribute("funcid", "103");
		return config;
   }
	
	/**
	 * 系统数据库升级
	 */
	@PageConsole(appid="common",
			page="/fasp/install/model_template.jsp",
			url="/common/install/init/sysupgradeproduct",
			config="{main:'sysUp'}",
			pageTempltate=
			@PageTemplate(funcShow="Ext.lt.initsys.template"),
			component=
			@PageComponent(serviceid="sysUpcomponent",
			id = "sysUp",config="{name:'R1'}"))
    public Map sysUpgradeProduct(HttpServletRequest request,
                               HttpServletResponse response, Map config)
            throws Exception {
		request.setAttribute("funcid", "105");
		return config;
    }
	
	/**
	 * 系统数据初始化
	 */
	@PageConsole(appid="common",
			page="/fasp/install/model_template.jsp",
			url="/common/install/init/sysinitialize",
			config="{main:'sysInitialize'}",
			pageTempltate=
			@PageTemplate(funcShow="Ext.lt.initsys.template"),
			component=
			@PageComponent(serviceid="sysInitialize",
			id = "sysInitialize",config="{name:'R1'}"))
    public Map sysParamInitialize(HttpServletRequest request,
                                  HttpServletResponse response, Map config)
            throws Exception {
		request.setAttribute("funcid", "107");
		return config;
    }
	
	/**
	 * 完成安装
	 */
	@PageConsole(appid="common",
			page="/fasp/install/model_template.jsp",
			url="/common/install/init/install",
			config="{main:'fini'}",
			pageTempltate=
			@PageTemplate(funcShow="Ext.lt.initsys.template"),
			component=
			@PageComponent(serviceid="sysUpcomponent",
			id = "fini",config="{name:'R1'}"))
	public Map finishInstall(HttpServletRequest request,
			HttpServletResponse response, Map config)  throws Exception{
		//检查配置文件校验证数据库访问权限
		if(!StartInfo.DB_USER_GRANT){
			// The start check runs only when the grant flag is false. The flag is then read a
			// second time, so the page stops only if it is still false after checkStart.
			CheckStartService.newInstance().checkStart();
			if(!StartInfo.DB_USER_GRANT){
				// Error code 002 asks the user to add the missing database privileges and refresh
				// the page. When it is thrown, no funcid is set and no config is returned.
				throw new AppException("002", "数据库权限不足，请补充！补充后请刷新当前页!");
			}
		}
		// Reuses funcid 105 and the sysUpcomponent service of the system upgrade page, so the two
		// differ here only in url and in the component id fini.
		request.setAttribute("funcid", "105");
		return config;

	}
}
