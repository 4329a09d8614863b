/*
 * Registers the voucher-viewing page through the PageConsole annotation, binding its JSP, script,
 * URL and the glrecordService component. recordAction only copies the SYSTEM_STYLE configuration
 * value into a request attribute of the same name and returns config unchanged, so the page's data
 * comes from that component.
 */
package gov.calridor.fasp2.gl.record.lookpage;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.GlobalConfig;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RecordPage extends AbstractPageService {
	
	@PageConsole(component = @PageComponent(serviceid = "glrecordService", id = "glrecordService"), appid = "fasp", page = "/gl/record/lookglrecord.jsp", jslib = "/gl/record/lookglrecord.js", config = "{uidatatable:'uidatatablearea'}", url = "/fasp/gl/record/lookglrecord", pageTempltate = @PageTemplate(funcShow = "Ext.lt.gl.drawRecord"))
	public Map<String, Object> recordAction(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {
		//读取系统风格配置，供页面使用
		String systemStyle = GlobalConfig.getConfigData("SYSTEM_STYLE");
		request.setAttribute("SYSTEM_STYLE", systemStyle);
		return config;
	}
}
