/*
 * Handles the /test/datatable console page with a single data-table component. It does not call
 * the inherited loader; it adjusts the incoming config map and returns that same map. It copies
 * any tableinfo entry onto the request and fills in a default bo value when the caller gave none.
 */
package gov.calridor.fasp2.fw.ui.testpage;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestPage extends AbstractPageService{
	@PageConsole(appid="test",
			url="/test/datatable",jslib="/fasp/public/ui_template.js",config="{uidatatable:'uidatatable',tableinfo:{showserial:true,checkbox:true}}",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.template.uitemplate"),
			component={@PageComponent(serviceid="uidatatable",
					id="uidatatable",config="{tableinfo:'tableinfo',linkname:'/indi/mofdeptindiassign/manage/*'}")})
	public Map datatable(HttpServletRequest request, HttpServletResponse response,Map config) throws Exception {
		//如果有自定义参数 放入
		if (config.get("tableinfo") != null) {
			// Only a non-null tableinfo is copied, so a missing key leaves the request attribute
			// unset.
			request.setAttribute("tableinfo", config.get("tableinfo"));
		}
		//如果没有标识服务的 ，默认读取 demo的内容
		if (config.get("bo") == null) {
			// An explicit bo in the config is kept; demo.ui.bo is used only when the entry is
			// absent or null.
			config.put("bo", "demo.ui.bo");
		}
		return config;
	}
}
