/*
 * Two handlers declare consoles that give only an appid, a parent console through supconsole and a
 * url; the first parent path is the url declared in TestTemplatePage. Each handler fills request
 * attributes and then delegates to the inherited loadComponent.
 */
package gov.calridor.fasp2.busfw.ui.testpage;

import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestToolbarPage extends AbstractPageService {
	//测试select
	@PageConsole(appid="indi",
			supconsole="/demo/template/testtoolbarpage",
			url="/demo/ui/test/index"
			)
	public Map testPage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception  {
		request.setAttribute("pageid", "/indi/mofdeptindiassign/manage/*");

		// Builds a one-row sample record set, {fundtype: "123"}, and stores it as datalist after
		// JsonUtils converts the list of maps.
		Map hm = new HashMap();
		hm.put("fundtype", "123");
		List<Map> list = new ArrayList<Map>();
		list.add(hm);
		request.setAttribute("datalist", JsonUtils.ListToRecordSet(list));

		request.setAttribute("toolbuttonbar", "/demo/ui/test/*");
		request.setAttribute("querypanel", "/demo/ui/test/*");
		request.setAttribute("editformpanel", "/demo/ui/test/*");

		return super.loadComponent(request, response, config);
	}
	//测试toolbar,queryform,editform
		@PageConsole(appid="indi",
				supconsole="/template/testtoolbarpage",
				url="/indi/mofdeptindiassign/manage/index2"
				)
		public Map testPage2(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception  {
			request.setAttribute("pageid", "/indi/mofdeptindiassign/manage/*");
			return super.loadComponent(request, response, config);
		}
}
