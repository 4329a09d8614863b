/*
 * Registers the publish-log page component with the framework under its service id, view id and
 * script object. When the component loads, it hands the page's config back unchanged.
 */
package gov.calridor.fasp2.mu.publishlog.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 发布内容Service
 */
@PageComponent(serviceid = "mu.PublishLogService"
		, viewid = "fasp2.mu.publishlog.publishlogservice"
		, jsLib = "/fasp/mu/publishlog/publishlogservice.js"
		, jsObjectName = "Ext.lt.mu.PublishLogPage")
public class PublishLogService extends AbstractComponentService {

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// No server-side data is added, so the script object gets the config as declared.
		return config;
	}

}
