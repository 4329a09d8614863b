/*
 * Drives the fiscal registration step of a first install, keeping the choices in static
 * UpgradeEnvironment fields between requests. loadComponent sends the user to the install page
 * when fasp is past "V0_0_0_0" or upgrades are locked, and to product registration when no product
 * data is recorded. Otherwise it fills the page with every admdiv entry, the previously chosen
 * entries and the year. recordRegFas stores the submitted selection, year and tablespace, after
 * which the framework forwards to the install page, completing the order product registration,
 * fiscal registration, install.
 */
package com.zenmelin.businessframework.appupgrade.component;

import com.zenmelin.businessframework.appupgrade.service.IUpgradeService;
import com.zenmelin.businessframework.appupgrade.util.ReadAdmdiv;
import com.zenmelin.businessframework.appupgrade.util.UpgradeEnvironment;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.component.ComponentMethodValue;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 注册财政初始化
 */

@SuppressWarnings("rawtypes")
@PageComponent( serviceid = "regfascomponent", viewid = "regfas", jsLib = "/fasp/install/registerfas.js", jsObjectName = "Ext.lt.initsys.registerfas" )
public class RegFasComponentService extends AbstractComponentService {

	IUpgradeService upgradeService = (IUpgradeService) ServiceFactory.getBean("common.appupgrade.upgradeService");

    public RegFasComponentService() {
        super();
    }

    @Override
    @SuppressWarnings("unchecked")
	public Map  loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		System.out.println("注册财政!");
		// Either condition alone redirects, and null is returned so no page model is built.
		if(!upgradeService.queryVersion("fasp").equals("V0_0_0_0") || upgradeService.isLocked()){
			getResponse().sendRedirect("/common/install/init/install.page");
			return null;
		}
		if(UpgradeEnvironment.initSys == null || UpgradeEnvironment.initSys.size() == 0 ){
			getResponse().sendRedirect("/common/install/init/registerproduct.page");
			return null;
		}
		
		ReadAdmdiv rd = new ReadAdmdiv();
		List list = rd.getAdmdiv();
		config.put("alldata", JsonUtils.ListToRecordSet(list));
		// Previously chosen entries are sent only when some exist, so a first visit has no data
		// key.
		if(UpgradeEnvironment.initFas != null && UpgradeEnvironment.initFas.size() > 0 ){
			config.put("data", JsonUtils.ListToRecordSet(UpgradeEnvironment.initFas));
		}
		// The year defaults to the current calendar year as a string and is written back, so later
		// visits and recordRegFas start from it.
		if(UpgradeEnvironment.initYear == null){
			UpgradeEnvironment.initYear = Calendar.getInstance().get(Calendar.YEAR)+"";
		}
		config.put("year", UpgradeEnvironment.initYear);
		
		
		
		return config;
	}
    
    @ComponentMethodValue(forward = "/common/install/init/install.page")
	public void recordRegFas(HashMap hm) throws Exception{
    	// A null map leaves earlier values in place; a missing key overwrites its field with null.
    	if(hm != null){
    		UpgradeEnvironment.initFas = (List<HashMap>)hm.get("fas");
    		UpgradeEnvironment.initYear = (String)hm.get("year");
    		UpgradeEnvironment.initTableSpace = (String)hm.get("tablespace");
    	}
	}
    
}
