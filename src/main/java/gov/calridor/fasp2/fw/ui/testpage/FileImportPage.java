/*
 * Declares one console page whose annotation binds a URL to three components (file import, Excel
 * export and a data table) plus the template function that lays them out. At request time the
 * handler only names the data source for the table. It then lets the inherited loadComponent build
 * the page from the annotated configuration.
 */
package gov.calridor.fasp2.fw.ui.testpage;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileImportPage extends AbstractPageService{
	@PageConsole(appid="indi",page="/template/template_defautl.jsp",
			url="/demo/ui/test/fileimport",config="{uidatatable:'uidatatable'}",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.template.fileimport"),
			component={@PageComponent(serviceid="fileimport",id="fileimport",config="{binid:'asdasd',callback:'aaaaaa'}"),@PageComponent(serviceid="excelexport",id="excelexport",config="{filename:'asdasd'}")	
					,@PageComponent(serviceid="uidatatable",id="uidatatable",config="{title:'表格测试',checkbox:true}")})
	public Map testPage(HttpServletRequest request, HttpServletResponse response,Map config) throws Exception {
		// The attribute key equals the uidatatable component id and the config entry
		// uidatatable:'uidatatable', and it is set before the inherited loadComponent call so it
		// is already on the request while components load.
		request.setAttribute("uidatatable", "/demo/ui/testtable/*");
		return super.loadComponent(request, response, config);
	}
}
