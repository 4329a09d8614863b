/*
 * Page component behind the SSO management view, passing every call through to the injected
 * SSOManagerDAO and SSOComponent. loadComponent fills the page config with all registered
 * applications and the application data list. deleteApp and saveApp report success as errorcode 0,
 * or the SSOAppException code and message. getSSOURL and getUseableAppdata ask SSOComponent for a
 * new tokenid and vcode on each call.
 */
package gov.calridor.fasp2.portal.component.sso;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.portal.appexception.SSOAppException;
import gov.calridor.fasp2.portal.component.message.MsgDAO;
import gov.calridor.fasp2.portal.dao.SSOManagerDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@PageComponent(serviceid = "ssomanager", viewid = "ssomanager", jsLib = "/fasp/public/ui_toolbuttonbar.js,/portal/js/portal_sso.js", jsObjectName = "Ext.lt.portal.sso.manager")
public class SSOManagerComponent extends AbstractComponentService { 
	private static Log logger = LogFactory.getLog(MsgDAO.class);
	private SSOManagerDAO dao = null;
	private SSOComponent ssocmp = null;
	
	/**
	 * Puts every registered app, wrapped in a RecordSet, under applist, and the DAO's appdata list
	 * under appdata, both in the config map passed in.
	 */
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,Map config) throws Exception{
		List ssoapps = this.dao.getAllSSOApps();
		RecordSet rs = new RecordSet(ssoapps);
		List appdata = this.dao.getAppdata();
		config.put("applist", rs);
		config.put("appdata", appdata);
		return config;
	}
	
	/**
	 * Only SSOAppException is turned into an error map; any other exception thrown by the DAO
	 * reaches the caller.
	 */
	public Map<String,Object> deleteApp(ArrayList ids){
		Map<String, Object> m = new HashMap<String, Object>();
		try{
			this.dao.deleteApp(ids);
			m.put("errorcode", "0");
		}catch(SSOAppException e){
			logger.error("删除单点登录系统时出错",e);
			m.put("errorcode", e.getCode());
			m.put("msg",e.getMessage());
		}
		return m;
	}
	
	public Map<String,Object> saveApp(ArrayList<Map<String,String>> list){
		Map<String, Object> m = new HashMap<String, Object>();
		Map<String, String> app = null;
		List<String> ids = new ArrayList<String>();
		for(int i = 0; i < list.size(); i++){
			app = list.get(i);
			// Rows without a guid get one from StringUtil.createUUID8 before saving, so the input
			// maps change in place and come back under appids with their guids.
			if(app.get("guid")==null)	app.put("guid", StringUtil.createUUID8());
			ids.add(app.get("guid"));
		}
		
		try {
			this.dao.saveAllApps(list);
			m.put("errorcode", "0");
			m.put("appids", list);
		}catch(SSOAppException e){
			logger.error("保存单点登录系统时出错",e);
			m.put("errorcode", e.getCode());
			m.put("msg",e.getMessage());
		}
		return m;
	}
	
	/**
	 * Same tokenid=..&vcode=.. format as SSOComponent.getParameterString, built from a fresh
	 * getParameter call for the app's appid.
	 */
	public String getSSOURL(HashMap<String,String> app){
		String appid = app.get("appid");
		Map<String,String> params = this.ssocmp.getParameter(appid);
		return "tokenid="+params.get("tokenid")+"&vcode="+params.get("vcode");
	}
	
	public List<Map<String,String>> getUseableAppdata(){
		List<Map<String,String>> list = this.dao.getUseableAppdata();
		for(int i = 0; i < list.size();i++){
			Map<String,String> app = list.get(i);
			// Each usable app gets its own newly generated signature under param0 every time this
			// method runs.
			Map<String,String> param0 = this.ssocmp.getParameter(app.get("appid"));
			app.put("param0","tokenid="+param0.get("tokenid")+"&vcode="+param0.get("vcode"));
		}
		return list;
	}
	
	public SSOManagerDAO getDao() {
		return dao;
	}

	public void setDao(SSOManagerDAO dao) {
		this.dao = dao;
	}

	public SSOComponent getSsocmp() {
		return ssocmp;
	}

	public void setSsocmp(SSOComponent ssocmp) {
		this.ssocmp = ssocmp;
	}

	
	
}
