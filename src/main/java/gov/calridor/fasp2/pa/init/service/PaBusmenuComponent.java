/*
 * Backs the page-menu maintenance page. loadComponent fills the page config with the appid from a
 * request attribute and that app's business entities. The other public methods take a HashMap of
 * page parameters, throw an exception with a fixed code when a required key is missing, and
 * otherwise delegate to the injected IPaBusinessBO. bo must be set through setBo before any call,
 * since every method uses it.
 */
package gov.calridor.fasp2.pa.init.service;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.ComConsoleConfig;

import gov.calridor.fasp2.busfw.ui.UIComponetType;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;
import gov.calridor.fasp2.pa.console.dto.PaMouldDTO;
import gov.calridor.fasp2.pa.console.service.IPAConsoleManager;
import gov.calridor.fasp2.pa.exception.PaInitAppException;
import gov.calridor.fasp2.pa.rule.PaRuleType;
import gov.calridor.fasp2.pa.rule.dto.PaRuleDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/*
 * 功能页面维护
 */
@PageComponent(
		serviceid = "pabusmouldmenu",
		jsLib = "/pa/pa_busmouldmenu.js," +
		"/busfw/common/ui/ui_toolbuttonbar.js," +
		"/busfw/common/poptree.js," +
		"/busfw/common/ui/ui_editpanel.js," +	
		"/busfw/common/ui/ui_editformpanel.js," + 
		"/pa/pa_uiconfig.js",
		jsObjectName = "Ext.lt.pa.mouldmenu.editmenu")
public class PaBusmenuComponent extends AbstractComponentService {
	
	private Logger log = Logger.getLogger(PaBusmenuComponent.class);
	/**
	 * Business object that every method delegates to; it stays null until injected.
	 */
	public IPaBusinessBO bo = null;
	
	/**
	 * Puts the PA_BUSMOULDMENU_APPID request attribute under "appid" and that app's entity list
	 * under "tablecode", returning the same config map it was given.
	 */
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		//获得appid及其业务实体
		String  appid= (String) request.getAttribute("PA_BUSMOULDMENU_APPID");
		config.put("appid",appid);
		config.put("tablecode", bo.getBusEntity(appid));
		return config;
	}
	/**
	 * 获取基础控制台
	 * @param config 含appid
	 * @throws AppException
	 */
	public List getSupConsole(HashMap config)throws AppException{
		List<Map> list = null;
		if(config.get("appid") == null){
			throw new AppException("11030523","获取基础模板异常！");
		}else{
			String appid = (String) config.get("appid");
			list = bo.getBaseSupConsole(appid);
		}
		return list;
	}
	
	
	/**
	 * 删除功能页面
	 * @param params 含menuid
	 * @throws AppException
	 */
	public void deleteBusMouldMenu(HashMap params)throws AppException{
		if(params.get("menuid") == null){
			throw new PaInitAppException("11030526","删除功能页面异常！");
		}else{
			bo.deletePAMouldMenu((String)params.get("menuid"));
		}
	}
	
	/**根据url获取功能页面下的业务组件
	  *@param params 含功能模板的url
	  *@return List<PaRuleDTO> 业务组件规则
	 */
	public List getBusPaRule(HashMap params)throws AppException{
		// The url is used twice: to load the rules and to find each rule's console component
		// config.
		if(params.get("url") == null){
			throw new PaInitAppException("11030521","获取业务组件异常！");
		}
		List<PaRuleDTO> list = bo.getPaRules((String)params.get("url"));
		List<PaRuleDTO> list2 = new ArrayList<PaRuleDTO>();
		IPAConsoleManager pa = bo.getPAconsoleManager();
		// Each rule DTO is enriched in place, so the returned list carries the added keys: cmpname
		// and cmpid come from the UI component type of the console config for this page and rule
		// id, and rulename is an empty string when the ruleid matches no PaRuleType.
		for(PaRuleDTO dto:list){
			String id = dto.getId();
			ComConsoleConfig com = pa.findComConsoleConfigByPage((String)params.get("url"),id);
			UIComponetType type = UIComponetType.toUIComponetType(com.getComponentid());
			dto.put("cmpname", type.getName_CH());
			dto.put("cmpid", type.getName());//控制台对应
			PaRuleType t  = PaRuleType.toPaRuleType(dto.getRuleid());
			dto.put("rulename", t==null?"":t.getName_CH());
			list2.add(dto);
		}
		return list;
	}
	
	/**获取基础UI配置
	 * @param params 含uicmp、uicmpid、menuurl、menuid、tablecode、toggle、btnrule
	 * @return Map 基础UI配置
	 */
	public Map getUIconfig(HashMap params)throws Exception {
		Map hm = new HashMap();
		// Only uicmp and menuid are required; menuid loads the mould that supplies the fallback
		// table code.
		if(params.get("uicmp") == null || params.get("menuid") == null){
			throw new PaInitAppException("11030524","获取基准UI配置异常！");
		}else{
			String uicmp = (String)params.get("uicmp");
			String uicmpid = (String)params.get("uicmpid");
			String menuurl = (String)params.get("menuurl");
			String menuid = (String)params.get("menuid");
			Object tablecode = params.get("tablecode");
			// toggle defaults to false when absent and otherwise must be a Boolean; an absent
			// btnrule becomes an empty string, which matches no rule type and so gives null.
			boolean toggle = params.get("toggle")==null?false:(Boolean)params.get("toggle");
			String btnrule = params.get("btnrule")==null?"":params.get("btnrule").toString();
			PaRuleType type = PaRuleType.toPaRuleType(btnrule);
			PaMouldDTO dto = bo.getPaMouldByMenuid(menuid);
			// A null or empty tablecode falls back to the mould's table code, e.g. no tablecode
			// with menuid m1 uses the tablecode of m1's mould.
			List<UIconfigDTO> list = bo.getBaseUIconfig(uicmp,uicmpid,menuurl, tablecode == null || tablecode.equals("")?dto.getTablecode():(String)tablecode,toggle,type);
			hm.put("uiconfig", list);
			hm.put("uicmp", uicmp);
			hm.put("uicmpid", uicmpid);
			return hm;
		}
	}
	
	/**
	 * 保存功能页面
	 * @param HashMap
	 * @throws AppException
	 */
	public void saveBusMenu(HashMap params) throws AppException{
		if (params==null) {
			throw new PaInitAppException("11030518","保存业务类型异常!");
		}else{
			// Any failure from the save is logged and rethrown as AppException 11030525, so the
			// caller sees only the fixed code.
			try{
				bo.saveBusPamenu(params);
			}catch(Exception e){
				log.error(">>保存单据功能菜单出现异常：错误信息如下:"+e);
				throw new AppException("11030525","保存单据功能页面出现异常！");
			}
		}
	}

	/**
	 * 菜单路径校验唯一性
	 * @param params
	 */
	public boolean validateBusMenu(HashMap params) throws AppException{
		// Only valitype is checked here; the whole map goes to the business object unchanged.
		if(params == null || params.get("valitype") == null){
			throw new PaInitAppException("11030528","校验唯一性失败！");
		}else{
			return bo.validateBusMenu(params);
		}
	}

	
	public IPaBusinessBO getBo() {
		return bo;
	}
	public void setBo(IPaBusinessBO bo) {
		this.bo = bo;
	}
	

}
