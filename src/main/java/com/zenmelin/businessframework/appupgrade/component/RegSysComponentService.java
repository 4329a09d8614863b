/*
 * Page component for the product registration step of a first install. When the "fasp" version is
 * still "V0_0_0_0" and upgrades are not locked, it returns the static UpgradeEnvironment.initSys
 * list as page data. It fills that list with five default entries first if it is empty. Otherwise
 * it redirects to the install page. recordRegSys replaces the same static list with submitted
 * rows, so later page loads show the submitted rows instead of the defaults.
 */
package com.zenmelin.businessframework.appupgrade.component;

import com.zenmelin.businessframework.appupgrade.service.IUpgradeService;
import com.zenmelin.businessframework.appupgrade.util.UpgradeEnvironment;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.component.ComponentMethodValue;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "regsyscomponent", viewid = "regsys", jsLib = "/fasp/install/registersys.js", jsObjectName="Ext.lt.initsys.registerproduct")
public class RegSysComponentService extends AbstractComponentService{

	/**
	 * Source of the installed "fasp" version and the upgrade lock flag that decide whether this
	 * page is shown.
	 */
	IUpgradeService upgradeService=(IUpgradeService)ServiceFactory.getBean("common.appupgrade.upgradeService");

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception 
	{
		System.out.println("注册产品!");
		if(upgradeService.queryVersion("fasp").equals("V0_0_0_0")&&!upgradeService.isLocked()){
			RecordSet rs=null;
			// Seeds only when the list is null or empty, so rows saved by recordRegSys are kept
			// across reloads. This also means get(0) below always has an entry.
			if(UpgradeEnvironment.initSys== null || UpgradeEnvironment.initSys.size()==0)
			{
				UpgradeEnvironment.initSys= new ArrayList<HashMap >();
				UpgradeEnvironment.initSys.add(createRegSys("portal"));
				UpgradeEnvironment.initSys.add(createRegSys("fasp"));
				UpgradeEnvironment.initSys.add(createRegSys("common"));
				UpgradeEnvironment.initSys.add(createRegSys("xch"));
				UpgradeEnvironment.initSys.add(createRegSys("fuds"));
			}
			rs=new RecordSet();
			rs.setPerjson(false);
			rs.addAll(UpgradeEnvironment.initSys);
			// Column names come from the first entry's keys, so every entry is expected to share
			// those keys.
			rs.setColNames(UpgradeEnvironment.initSys.get(0).keySet());
			config.put("data", rs);
			
		}else{
			this.getResponse().sendRedirect("/common/install/init/install.page");
			// Null tells the caller there is no page data because the response has already been
			// redirected.
			return null;
		}
		return  config;
	}
	/**
	 * Each entry uses the current request's host and port. "xch" and "fuds" use their own appid as
	 * domainmark with islocal 0. Every other app uses the configured domain name with islocal 1.
	 */
	private HashMap createRegSys(String app) {
		HashMap m=new HashMap();
		m.put("domainport", this.getRequest().getServerPort());
		m.put("appid", app);
		m.put("domainip", this.getRequest().getServerName());
		
		if((app.equals("xch")||app.equals("fuds"))){
			m.put("domainmark", app);
			m.put("islocal",0);
		}else{
		m.put("domainmark",LoadAppidFactory.newInstance().getDomainName());
		m.put("islocal",1);
		}
		return m;
	}

	
	/**
	 * A null "data" list raises AppException "001" and leaves initSys unchanged. A non-null list,
	 * even an empty one, replaces it. An empty one makes the next load seed the defaults again.
	 */
	@ComponentMethodValue(forward="/common/install/init/registerfas.page")
	public void recordRegSys(HashMap params) throws Exception
	{
		
		List<HashMap> records=(List<HashMap>) params.get("data");
		if(records!=null){
			UpgradeEnvironment.initSys=records;
			return;
		}else{
			throw new AppException("001", "没有注册产品信息");
		}
	}

	


}
