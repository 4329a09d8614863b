/*
 * Adds and deletes application rows in fw_t_sysapp through the shared DAO. After each write it
 * resets the whole appid registry, not just one app, so cached app data is reloaded. A failed
 * write or reset is caught and reported as response status 5000 with the exception message.
 */
package com.zenmelin.businessframework.appupgrade.component;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.AbstractLoadAppid;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TableComponent extends AbstractComponentService{

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception{
		
	
		// Adds nothing to the inherited load; it only passes the call through.
		return super.loadComponent(request, response, config);
	}
	Fasp2DaoSupport dao=(Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");

	
	/**
	 * Takes appid, appname, status and developer from the map; a missing key is passed to the
	 * insert as null.
	 */
	public void regPro(HashMap map) throws AppException {
		
		try {
			
			 dao.update("insert into  fw_t_sysapp (appid,appname,status,developer) values(?,?,?,?)"
					, new Object[]{map.get("appid"),map.get("appname"),map.get("status"),map.get("developer")});
			 ((AbstractLoadAppid)LoadAppidFactory.newInstance()).reset();
		} catch (Exception e) {
			this.getResponse().setStatus(5000, e.getMessage());
		}
	}
	
	/**
	 * Resets the registry after the delete, so the removed app no longer appears in cached data.
	 */
	public void removePro(String app) {
		try {
			
			dao.update("delete fw_t_sysapp where appid=?",app);
			 ((AbstractLoadAppid)LoadAppidFactory.newInstance()).reset();
		} catch (Exception e) {
			this.getResponse().setStatus(5000, e.getMessage());
		}
	}
}
