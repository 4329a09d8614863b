/*
 * Registers the data backup and restore page. The annotation binds the page to its URL, scripts,
 * styles and two components (the tool buttons and the sysdatabak service). index only sets the
 * title and then hands the framework's config back.
 */
package gov.calridor.fasp2.fw.databak.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataBakPage extends AbstractPageService{
	@PageConsole(appid = "fasp", url = "/fasp/databak", config = "{main:sysdatabak}", jslib = "/fasp/public/ui_tabpanelbutton.js,"
			+ "/fasp/ltext/swfupload/jslib/fupload.js,"
			+ "/fasp/ltext/fuds-upload.js,"
			+ "/fasp/ltext/componentview/ltext_fileupload.js", csslib = "/fasp/ltext/style/fuds.css", region = "maindiv", supconsole = "/fasp/titlebtn", component = {
			@PageComponent(id = "toolbutton"),
			@PageComponent(serviceid = "fasp2.fw.sysdatabak", id = "sysdatabak"), })
	public Map index(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		// The title is read from this request attribute. config is returned unchanged for the
		// framework to render.
		request.setAttribute("fasp.title", "数据备份恢复");
		return config;
	}

}
