/*
 * Builds the data for the tool button bar. The button list in config.data is indexed by guid,
 * arranged according to a visible/non-visible split from getUserFunction, and wrapped with display
 * flags in a new data map. When the visible split is empty the list is passed through as is;
 * otherwise child buttons are grouped after their parent, non-visible ones go into a 其他 group and
 * a >> edit entry is appended. getComponetCfg ties the component to its cache-backed configuration
 * object.
 */
package gov.calridor.fasp2.busfw.ui.toolbutton;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.busfw.ui.AbstractUIComponentService;
import gov.calridor.fasp2.busfw.ui.config.IUIComponetconfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

@PageComponent(serviceid="busfwtoolbutton",viewid="toolbuttonbar",
		jsLib="/busfw/common/ui/ui_toolbuttonbar.js",
		jsObjectName="Ext.lt.ui.toolbuttonbar")
public class ToolButtonService extends AbstractUIComponentService{
	
	/**
	 * Set through setCacheconfig; getComponetCfg dereferences it, so it must be set before that
	 * call.
	 */
	private IFunctionUIconfig cacheconfig =null;
	private CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao(); 
	private Logger log = Logger.getLogger(ToolButtonService.class);
	@SuppressWarnings("unchecked")
	@Override
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response, Map config) throws Exception {
		config = super.loadComponent(request, response, config);//初始化config
		Map tm = new HashMap();
		Map promp = new HashMap();
		Map result = new LinkedHashMap();
		if(config.get("className")!=null)
		tm.put("className", config.get("className"));
		tm.put("title", config.get("title"));
		// querybanner and background default to true when missing; a value present in config, even
		// false, is kept.
		tm.put("querybanner", config.get("querybanner")==null?true:config.get("querybanner"));
		tm.put("background", config.get("background")==null?true:config.get("background"));
		List<Map> list = (List<Map>)config.get("data");
		List li2 = new ArrayList();
		if(list!=null){
		for(Map inmap : list){
			// Indexes buttons by guid; a later button with the same guid replaces the earlier one.
			String guid = (String)inmap.get("guid");
			promp.put(guid, inmap);
		}
		Map mp =  getUserFunction(request);//分解按钮功能树
		Map visimp = (Map)mp.get("visiable");
		if(visimp.isEmpty())
			li2 = list;
		else{
		Map nonvisimp = (Map)mp.get("nonvisiable");		
		
		for(Iterator i = visimp.entrySet().iterator();i.hasNext();){
			Map.Entry entry=(Map.Entry)i.next();
			String guid = (String)entry.getKey();
			Map demp = (Map)entry.getValue();
			Object superguid = demp.get("superguid");
			// Children are collected in a list under their parent guid, headed by the parent's
			// button map. Example: visible order A, B (super A), C (super A) stores A first as a
			// Map, then B replaces it with [A, B], and C is appended to that list, ending as [A,
			// B, C].
			if(superguid!=null){
				List li = new ArrayList();
				Object obj = result.get(superguid.toString());
				if(obj!=null && !(obj instanceof Map))
					li = (List)result.get(superguid.toString());//获取地结点下的数据如果有创建
				if(li.size()==0)
					li.add((Map)promp.get(superguid.toString()));//获取顶级结点
				li.add((Map)promp.get(guid));//给当前结点增加数据
				result.put(superguid.toString(), li);
			}else{
				// containsKey keeps a top-level button from overwriting a list its children
				// already built.
				if(!result.containsKey(guid))
					result.put(guid, (Map)promp.get(guid));
			}
		}
		
		for(Iterator i = result.entrySet().iterator();i.hasNext();){
			Map.Entry entry=(Map.Entry)i.next();
			li2.add(entry.getValue());
		}
		
		if(!nonvisimp.isEmpty()){
		Map othermp = new HashMap();
		othermp.put("name", "其他");
		othermp.put("title", "其他");
		othermp.put("icon", "");
		List li3 = new ArrayList();
		li3.add(othermp);
		for(Iterator i=nonvisimp.entrySet().iterator();i.hasNext();){
			Map.Entry entry=(Map.Entry)i.next();
			String guid = (String)entry.getKey();
				li3.add((Map)promp.get(guid));								
		}
		li2.add(li3);//获得存储其他的li3
		}
		// The >> entry with action editToolbutton is appended only on this grouping branch, not
		// when the list is passed through.
		Map othermp = new HashMap();
		othermp.put("name", ">>");
		othermp.put("title", ">>");
		othermp.put("icon", "");
		othermp.put("action", "editToolbutton");
		li2.add(othermp);
		}
		}
		// config.data is replaced: it held the button list and now holds tm, with the buttons
		// under buttons; with no data list, buttons is empty.
		tm.put("buttons", li2);
		config.put("data", tm);
		return config;
	}
	
	private boolean hasFuncRight(String funcRight,String menuid){
		return true;
	}
	
	/**按钮功能树分解，返回可视按钮和按钮中的二级按钮(子结点菜单),***/
	private Map getUserFunction(HttpServletRequest request){
		parseUrl2Linkname();//取得当前页面的绑定值
		Map hm = new LinkedHashMap();
		Map hm2 = new LinkedHashMap();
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

	@Override
	public IUIComponetconfig getComponetCfg() throws AppException {
		cacheconfig.initCachserver(getAppid());
		return cacheconfig;
	}
}
