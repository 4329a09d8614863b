/*
 * Serves the custom sort page. The annotation puts a checkbox left tree in the lefttreediv region
 * next to customsortService. loadComponent gets the BO from ServiceFactory and loads the value
 * ranges for the csid request parameter. It cuts each range down to guid, code, name and
 * superguid, and places the list under "datas" in the leftconfig request attribute, along with the
 * SYSTEM_STYLE config value.
 */
package gov.calridor.fasp2.gl.customsort;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CustomsortPage extends AbstractPageService {
	@PageConsole(
			appid = "fasp",
			jslib = "/gl/customsort/customsort.js",
			url = "/fasp/gl/customsort/customsort", 
			page = "/gl/customsort/customsort.jsp",
			config = "{lefttreediv:'lefttreediv'}",
			pageTempltate=@PageTemplate(
					 funcShow="Ext.lt.sort.custom"),
	component = {
		@PageComponent(serviceid = "busfwlefttree", 
						id="lefttreediv",
						region="lefttreediv",
						config="{selectmode:'checkbox',datas:list}"),
		@PageComponent(serviceid = "customsortService", 
          			   id ="customsortService")
	})
	
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		//取左树的数据
		CustomsortBO bo = (CustomsortBO)ServiceFactory.getBean("fasp2.gl.customsort.CustomsortBO");

		// The request value is passed to getElementVaule unchanged.
		String csid = request.getParameter("csid");
		List treedatas = bo.getElementVaule(csid);
		List list = new ArrayList();
		for (int i = 0; i < treedatas.size(); i++) {
			Map  map = (Map)treedatas.get(i);
			// Only these four keys are copied into each new map, so no other fields of a range
			// reach the page.
			Map newMap = new HashMap();
			newMap.put("guid", map.get("guid"));
			newMap.put("code", map.get("code"));
			newMap.put("name", map.get("name"));
			newMap.put("superguid", map.get("superguid"));
			list.add(newMap);
		}
		
		Map map = new HashMap();
		map.put("datas", list);
		// The list goes under "datas", the name the tree's config "datas:list" uses.
		request.setAttribute("leftconfig", map);
		String systemStyle = GlobalConfig.getConfigData("SYSTEM_STYLE");
		request.setAttribute("SYSTEM_STYLE", systemStyle);
		return config;
	}

}
