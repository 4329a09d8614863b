/*
 * Registers the page title component. It passes the title from a request attribute to the client
 * script through the config map.
 */
package gov.calridor.fasp2.fw.faspui;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 页面TITLE组件
 *
 */
@PageComponent(serviceid="fasp.title",viewid="fasp_title",jsLib="/fasp/public/fasp_title.js",jsObjectName="Ext.lt.fasp.title")
public class FaspTitleService extends AbstractComponentService {

	@SuppressWarnings("unchecked")
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Copies the request attribute fasp.title into config under the key value. If the
		// attribute is absent, value is stored as null. A null config throws here.
		config.put("value", request.getAttribute("fasp.title"));
		return config;
	}
}
