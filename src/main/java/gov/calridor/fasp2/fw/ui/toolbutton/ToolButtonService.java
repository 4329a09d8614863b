/*
 * Builds the toolbar's client-side configuration. The base service fills the component config
 * first; loadComponent then places the title, style flags and button list under "data" →
 * "buttons". When the user-function lookup reports visible buttons, each child is grouped with its
 * parent in a nested list, hidden buttons are gathered into an "其他" group, and a ">>" edit entry
 * ends the bar. getComponetCfg returns the injected config service after binding its cache to the
 * current appid.
 */
package gov.calridor.fasp2.fw.ui.toolbutton;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.ui.AbstractUIComponentService;
import gov.calridor.fasp2.fw.ui.config.IUIComponetconfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 按钮区初始化
 */
@SuppressWarnings({"rawtypes","unchecked"})
@PageComponent(serviceid="toolbutton",viewid="toolbuttonbar",
		jsLib="/fasp/public/ui_toolbuttonbar.js",
		jsObjectName="Ext.lt.ui.toolbuttonbar")
public class ToolButtonService extends AbstractUIComponentService{
	// Injected through setCacheconfig, and getComponetCfg dereferences it, so it must be set
	// before the framework asks for the component config.
	private IFunctionUIconfig cacheconfig = null;
	/**公用DAO*/
	private final CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
	private final Logger log = Logger.getLogger(ToolButtonService.class);
	/**
	 * 加载按钮区组件,按用户可见性组织按钮层级
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws Exception
	 */
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		 config =  super.loadComponent(request, response, config);

		 //获取参数
		 Map tm = new HashMap();
		 Map promp = new HashMap();
		 Map result =  new LinkedHashMap();
		 if(config.get("className")!=null)tm.put("className",config.get("className"));
		 tm.put("title",config.get("title"));
		 // querybanner and background default to true only when the config omits them; a supplied
		 // value, even false, is kept.
		 tm.put("querybanner",config.get("querybanner") == null ? true:config.get("querybanner"));
		 tm.put("background",config.get("background") == null ? true:config.get("background"));
		 List<Map> list = (List)config.get("data");
		 
		 //新建按钮层级
		 List li2 = new ArrayList();
		 if(list!=null){
			 for(Map inmap:list){
				 String guid = (String)inmap.get("guid");
				 // Indexes the configured buttons by guid so the grouping below can look each one
				 // up; a later entry with the same guid replaces an earlier one.
				 promp.put(guid,inmap);
			 }
			 Map mp = getUserFunction(request);
			 Map visimp = (Map)mp.get("visiable");
			 // With no visible-button entries, the configured list is used unchanged and no groups
			 // or extra buttons are added.
			 if(visimp.isEmpty())li2 = list;
			 else {
				 Map nonvisimp = (Map)mp.get("nonvisiable");
				 Iterator i = visimp.entrySet().iterator();
				 while(i.hasNext()){
					 Map.Entry entry = (Map.Entry)i.next();
					 String guid = (String)entry.getKey();//UI按钮ID
					 Map demp = (Map)entry.getValue();//UI
					 Object superguid = demp.get("superguid");
					 // Example with visible A (no superguid), then B and C (superguid A). A stores
					 // its map under A. For B the stored value is a Map, so li starts empty and
					 // gets A then B, giving [A, B]. For C the stored value is that list, so C is
					 // appended, giving [A, B, C]. The LinkedHashMap keeps first-insertion order
					 // on the bar.
					 if(superguid != null){
						List li = new ArrayList();
						Object obj = result.get(superguid.toString());
						if(obj!= null && !(obj instanceof Map))
							li = (List)result.get(superguid.toString());
						if(li.size()==0)
							li.add(promp.get(superguid.toString()));
						li.add(promp.get(guid));
						result.put(superguid.toString(), li);
					 }else if(!result.containsKey(guid)){
						 result.put(guid, promp.get(guid));
					 }
				 }
				 
				 Iterator i1 = result.entrySet().iterator();
				 while(i1.hasNext()){
					 Map.Entry entry = (Map.Entry)i1.next();
					 li2.add(entry.getValue());
				 }
				if(!nonvisimp.isEmpty()){
					Map othermp = new HashMap();   	
					othermp.put("name", "其他");   	
					othermp.put("title", "其他");    	
					othermp.put("icon", "");   	
					List li3 = new ArrayList();  	 
					li3.add(othermp);   	 
					Iterator i2 = nonvisimp.entrySet().iterator();   	
					while(i2.hasNext()){   	 
						Map.Entry entry = (Map.Entry)i2.next();   		 
						String guid = (String)entry.getKey();
						li3.add(promp.get(guid));   	 
					}
					li2.add(li3);
				}
				
				// Appended after any hidden-button group whenever grouping ran, so the grouped bar
				// always ends with the ">>" entry whose action is editToolbutton.
				Map othermp = new HashMap();   	
				othermp.put("name", ">>");   	
				othermp.put("title", ">>");    	
				othermp.put("icon", "");   	
				othermp.put("action","editToolbutton");
				li2.add(othermp);
			 }
			 
		 }
		 tm.put("buttons",li2);
		 config.put("data",tm);
		return config;
	}
	
	/**
	 * 校验功能权限,目前始终返回true
	 * @param funcRight
	 * @param menuid
	 * @return
	 */
	private boolean hasFuncRight(String funcRight,String menuid){
		return true;
	}
	
	/**
	 * 获取用户可见与不可见的按钮集合
	 * @param request
	 * @return
	 */
	private Map getUserFunction(HttpServletRequest request){
		parseUrl2Linkname();
		Map hm = new LinkedHashMap();
		Map hm2 =  new LinkedHashMap();
		Map mp = new HashMap();
		mp.put("visiable", hm);
		mp.put("nonvisiable", hm2);
		return mp;
	}
	
	public IFunctionUIconfig getCacheconfig() {
		return cacheconfig;
	}

	public void setCacheconfig(IFunctionUIconfig cacheconfig) {
		this.cacheconfig = cacheconfig;
	}
	
	public IUIComponetconfig getComponetCfg() throws AppException {
		// Rebinds the cache service for the current appid on every call, so the returned config
		// uses the matching local or remote cache.
		cacheconfig.initCachserver(getAppid());
		return cacheconfig;
	}

}
