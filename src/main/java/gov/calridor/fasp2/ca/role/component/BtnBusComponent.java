/*
 * Loads a toolbar-only merged component. It registers an empty common.toolbutton config under
 * comps, removes every cached toolbar button named 取消 for cabtnbus, writes the filtered list back
 * to the cache, and then lets MergeComponent load with the adjusted config.
 */
package gov.calridor.fasp2.ca.role.component;

import com.zenmelin.businessframework.common.defcomponent.MergeComponent;
import com.zenmelin.framework.annotation.PageComponent;

import gov.calridor.fasp2.fw.ui.UICacheFilterUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "ca.btnbus", viewid = "ca.btnbusview", id = "cabtnbus", 
			   jsLib = "/fasp/ca/role/btnbus.js",
			   jsObjectName = "Ext.lt.btnbus")
public class BtnBusComponent extends MergeComponent{
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
        Boolean b = (Boolean)config.get("search");
		Map comps = new HashMap();		
		Map	treecfg = new HashMap();	
		comps.put("common.toolbutton", treecfg);
		config.put("comps", comps);
		
		// 去掉“取消”按钮
		UICacheFilterUtil ca = UICacheFilterUtil.getUICacherFilter(this);
		List formList = ca.getUIToolButtonCache("cabtnbus");
		// The iterator's remove lets entries be dropped during the walk. Every match is removed,
		// not only the first.
		Iterator iterator = formList.iterator();
		while(iterator.hasNext()){
			Map map = (Map)iterator.next();
			if("取消".equals(map.get("name"))){
				iterator.remove();
			}
		}
		// Written back before super.loadComponent runs.
		ca.setUIToolButtonCache(formList);; 
	
		super.loadComponent(request, response, config);
		return config;
	}
}
