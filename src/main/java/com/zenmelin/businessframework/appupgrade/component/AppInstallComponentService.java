/*
 * Routes install and upgrade actions for one application, chosen by the request parameter appid,
 * which defaults to fasp. Nearly every action resolves that appid and hands the work to the
 * install service that InstallServiceFactory returns for it. The request-based loadComponent fills
 * the page config with the install flag, the app name, the current database version and the
 * highest available version. For fasp at V0_0_0_0, loadComponent(appid) sends the user to the
 * product and then the FAS registration pages until UpgradeEnvironment holds both lists. The
 * no-argument loadComponent can first write datasource settings into FaspDatasource's static
 * fields, which are shared beyond this request.
 */
package com.zenmelin.businessframework.appupgrade.component;

import com.zenmelin.businessframework.appupgrade.service.FaspDatasource;
import com.zenmelin.businessframework.appupgrade.service.IUpgradeService;
import com.zenmelin.businessframework.appupgrade.update.InstallServiceFactory;
import com.zenmelin.businessframework.appupgrade.util.UpgradeEnvironment;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.install.IVersion;
import com.zenmelin.framework.springexp.AbstractLoadAppid;
import com.zenmelin.framework.springexp.IfmisInitClasspathXmlApplicationContext;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 升级与安装组件
 */

@PageComponent( serviceid = "sysUpcomponent", viewid = "sysupgrade", jsLib = "/fasp/install/doinstall.js", jsObjectName = "Ext.lt.fasp.install" )
public class AppInstallComponentService extends AbstractComponentService {
	
	/**
	 * Looked up from ServiceFactory when the component is constructed, and used here only for the
	 * fasp version check.
	 */
	IUpgradeService upgradeService = (IUpgradeService) ServiceFactory
			.getBean("common.appupgrade.upgradeService");
	public AppInstallComponentService() {
		super();
	}

	@Override
	public Map loadComponent(HttpServletRequest req, HttpServletResponse resp, Map config) throws Exception {
		// The flag stays a string; a missing or blank value becomes "false".
		String isInstall = getRequest().getParameter("install");
		if (isInstall == null || isInstall.trim().length() == 0) {
			isInstall = "false";
		}
		config.put("isInstall", isInstall);
		String appid = getAppid();
		// The version recorded in the app's DTO is preferred; otherwise the row of fw_t_sysversion
		// with a matching appid is used, with underscores turned into dots, e.g. V1_2_0_3 becomes
		// V1.2.0.3.
		CommonDTO dto = LoadAppidFactory.newInstance().getDTOByAppid(appid);
		if(dto!=null){
			config.put("appname", dto.get("appname"));
			try {
				if(dto.get("dbversion") == null){
					// All rows are read and filtered in Java; if several rows match the appid, the
					// last one wins.
					List<Map> list = CommonJdbcDaoSupport.instanceDao().queryForList("select * from fw_t_sysversion");
					
					for(Map m : list){
						Object key = m.get("appid");
						if(key.equals(appid)){
							config.put("dbversion", m.get("version").toString().replaceAll("_", "."));
						}
					}
				}else{
					config.put("dbversion", dto.get("dbversion"));
				}
				// Any exception in this block is discarded, so the page still loads with only the
				// keys already put.
				String higtestVersion = getHighestVersion().get(appid);
				config.put("higtestVersion", higtestVersion.replaceAll("_", "."));
			} catch (Exception e) {
			}
		}
		config.put("app", appid);
		return config;
	}
	
	public Map  loadComponent(String appid) throws Exception{
		
		if("fasp".equals(appid)){
			String ve = upgradeService.queryVersion("fasp");
			// The redirects happen before the delegate is called, and null is returned so the
			// caller gets no component map.
			if(ve.equals("V0_0_0_0")){
				if(UpgradeEnvironment.initSys == null || UpgradeEnvironment.initSys.size() == 0 ){
					getResponse().sendRedirect("/common/install/init/registerproduct.page");
					return null;
				}
				if(UpgradeEnvironment.initFas == null || UpgradeEnvironment.initFas.size() == 0 ){
					getResponse().sendRedirect("/common/install/init/registerfas.page");
					return null;
				}
			}
		}
		return InstallServiceFactory.instance(appid).loadComponent(appid);
	}

	public void downFile(HashMap map) {
		
	}
	
	/**
	 * 加载升级页面
	 * @param appid
	 */
	public Map loadUpgradePage(String appid){
		// On an exception the caller gets a map holding only the message under "Error"; on a
		// redirect it gets null.
		Map result = new HashMap();
		try {
			result = loadComponent(appid);
		} catch (Exception e) {
			
			result.put("Error", e.getMessage());
		}
		return result;
	}
	
	
	/**
	 *查询服务器端最新的版本 
	 */
	public Map<String,String> getHighestVersion(){
		String appid = getAppid();
		return InstallServiceFactory.instance(appid).getHighestVersion(appid);
	}
	
	/**
	 * 最新版本的状态
	 */
	public Map<String,Boolean> isNewVersionAvailable(){
		String appid = getAppid();
		String version = getRequest().getParameter("version");
		// A missing or blank version becomes V0_0_0_0, the same value the fasp not-installed check
		// uses.
		if(version == null || version.trim().length() == 0){
			version = "V0_0_0_0";
		}
		return  InstallServiceFactory.instance(appid).isNewVersionAvailable(appid,version);
	}
	
	/**
	 * 加载安装组件,请求中带有数据源参数时先设置数据源
	 */
	public Map loadComponent() throws Exception{
		String appid = getAppid();
		// All three settings are overwritten only when n1 is present, and n2 or n3 may then be
		// null; being static, they remain in effect for later requests.
		if(getRequest().getParameter("n1") != null){
			FaspDatasource.url = getRequest().getParameter("n1");
			FaspDatasource.pwd = getRequest().getParameter("n2");
			FaspDatasource.name =getRequest().getParameter("n3") ;
		}
		return InstallServiceFactory.instance(appid).loadComponent(appid);
	}
	
	public void runSql() throws AppException{
		String appid = getAppid();
		InstallServiceFactory.instance(appid).runSql(appid);
	}
	
	
	public boolean isLock() throws AppException{
		String app = getAppid();
		return InstallServiceFactory.instance(app).isLock(app);
	}
	
	/**
	 * 停止服务
	 */
	public void stop() throws AppException{
		String app = getAppid();
		InstallServiceFactory.instance(app).stop(app);
	}
	
	
	public void nest() throws AppException{
		String app = getAppid();
		InstallServiceFactory.instance(app).nest(app);
	}
	
	public Map<String,Object> getRunInfo(){
		String app = getAppid();
		return InstallServiceFactory.instance(app).getRunInfo(app);
	}
	
	/**
	 * Always reports true; the delegate's exceptions still propagate.
	 */
	public boolean sync(){
		String app = getAppid();
	    InstallServiceFactory.instance(app).sync(app);
		return true;
	}
	
	public boolean syncRange(){
		String app = getAppid();
		// isSyn defaults to "0", while dsGuid is passed through as is and may be null.
		String isSyn = getIsSyn();
		String dsGuid = getDsGuid();
	    InstallServiceFactory.instance(app).syncRange(app,isSyn,dsGuid);
		return true;
	}
	
	public boolean syncDel(){
		String app = getAppid();
        String viewName = getRequest().getParameter("viewName");
        InstallServiceFactory.instance(app).syncDel(app,viewName);
		return true;
	}
	/**
	 * Resets the appid loader's state through the shared factory instance, cast to
	 * AbstractLoadAppid.
	 */
	public void back(){
		((AbstractLoadAppid) LoadAppidFactory.newInstance()).reset();
	}
	
	public void  compileSchema(){
		String app = getAppid();
        InstallServiceFactory.instance(app).compileSchema(app);
	}
	
	public Map<String, String> getDBInfo(){
		String app = getAppid();
        return InstallServiceFactory.instance(app).getDBInfo(app);
	}
	
	public String getVersion(){
		String app = getAppid();
        return InstallServiceFactory.instance(app).getVersion(app);
	}
	
	
	/**
	 * fasp and nest come from framework constants; "version" is added only when a bean named
	 * version.<appid> exists, and lookup errors are ignored.
	 */
	public Map<String,String> getVersion2(){
		String appid = getAppid();
		Map<String,String> map = new HashMap();
		map.put("fasp", IfmisInitClasspathXmlApplicationContext.FASP_VERSION);
		map.put("nest", IfmisInitClasspathXmlApplicationContext.NEST_VERSION);
		try {
			IVersion v = (IVersion)ServiceFactory.getBean("version."+appid);
			if(v != null)
				map.put("version", v.getVersion());
        } catch (Exception e) {
        }
		return map;
	}
	
	/**
	 * The shared appid resolution used by every action here, with fasp as the fallback.
	 */
	String getAppid(){
		String app = getRequest().getParameter("appid");
		if (app == null || app.trim().length() == 0) {
			app = "fasp";
		}
		return app;
	}
	
	String getIsSyn(){
		String isSyn = getRequest().getParameter("isSyn");
		if (isSyn == null || isSyn.trim().length() == 0) {
			isSyn = "0";
		}
		return isSyn;
	}
	
	String getDsGuid(){
		return getRequest().getParameter("dsGuid");
	}
}
