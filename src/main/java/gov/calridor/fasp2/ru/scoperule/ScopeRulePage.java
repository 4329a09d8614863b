/*
 * Registers the scope rule management page. The annotation on index binds its URL, JSP, script and
 * four page components: the toolbar, the edit form, the rule table and fasp2.scopePageService.
 * index only turns on checkboxes for the table through a request attribute, and getSysApp lists
 * the applications that have a name.
 */
package gov.calridor.fasp2.ru.scoperule;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.springexp.LoadAppidFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 类功能说明 管理范围规则页面
 */
public class ScopeRulePage extends AbstractPageService {
	@PageConsole(
			url = "/fasp/ru/scoperule/scoperule",
			page = "/ru/scoperule/scoperule.jsp",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.scoperule.templent"),
			jslib = "/ru/scoperule/scoperule.js",
			appid = "fasp",
			config = "{toolbutton:toolbutton,editform:editform,uidatatableru:uidatatableru}",
			component = {
					@PageComponent(serviceid = "busfwtoolbutton", id = "toolbutton"),
					@PageComponent(serviceid = "busfweditform", config = "{columnsize:1}", id = "editform"),
					@PageComponent(serviceid = "uiRuledatatable", id = "uidatatableru", config = "{iscanedit:false,radio:true,appid:'fasp'}"),
                    @PageComponent(serviceid = "fasp2.scopePageService", id = "pageservice")
			})

	@SuppressWarnings("unchecked")
	public Map index(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		// Exposed to the page as the "tableinfo" request attribute; config is returned unchanged.
		Map<String, Object> tableInfoMap = new HashMap<String, Object>();
		tableInfoMap.put("checkbox", true);
		request.setAttribute("tableinfo", tableInfoMap);
		return config;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List getSysApp() throws AppException {
		List relist = new ArrayList();
		Map<String, CommonDTO> map = LoadAppidFactory.newInstance().getAllApp();
		for (Map.Entry<String, CommonDTO> entry : map.entrySet()) {
			Map m = entry.getValue();
			// Entries whose appname is null or an empty string are dropped. The kept values are
			// the CommonDTO objects themselves, in the iteration order of the map from getAllApp.
			if (m.get("appname") != null && !"".equals(m.get("appname"))) {
				relist.add(entry.getValue());
			}
		}
		return relist;
	}
}
