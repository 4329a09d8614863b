/*
 * Serves the /fasp/timer page, which places an edit form and the timer task component in maindiv
 * under the /fasp/title parent console. The handler overrides loadComponent and stores a title and
 * a JSON string of sample schedule fields as request attributes. It then returns the config
 * unchanged without calling the inherited loader. TimerService.loadComponent later picks up the
 * initdatas attribute.
 */
package gov.calridor.fasp2.fw.ui.timer;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestPage extends AbstractPageService{
	@Override
	@PageConsole(appid="fasp",url="/fasp/timer",
			jslib = "/fasp/public/ui_template.js,/fasp/public/timertaskpage.js",
			supconsole="/fasp/title",
			config="{main:editform}}",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.template.DefaultTemplate"),
			region="maindiv",
			component={@PageComponent(serviceid="editform",config= "{columnsize:1}",id="editform"),
			@PageComponent(serviceid="timertaskpage",id="timertaskpage")})
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,Map config) throws Exception {
		request.setAttribute("title", "定时任务测试页面")	;
		// Sample values are period seasonJob, hour 2, minute 3 and second 4, with day "1,11," and
		// month "1,4,7,10," as comma lists ending in a comma. Unused fields stay empty strings.
		Map datas = new HashMap();
		datas.put("period", "seasonJob");
		datas.put("hour", "2");
		datas.put("minute", "3");
		datas.put("second", "4");
		datas.put("week", "");
		datas.put("day","1,11,");
		datas.put("month", "1,4,7,10,");
		datas.put("unit", "");
		datas.put("interval", "");
		request.setAttribute("initdatas",TimerService.Map2JSON(datas));
		System.out.println(TimerService.Map2JSON(datas));
		return config;
	}
	
}
