/*
 * Registers the SQL log query form as a page component whose behaviour comes from the listed
 * scripts; loadComponent returns the page config unchanged and adds no server data.
 */
package gov.calridor.fasp2.fw.log.logsql.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "fasp.sqllog.data.sqlqueryform", viewid = "fasp.sqllog.queryform.view", id = "fasp.sqllog.queryform.index", jsLib =
		"/fasp/log/sqllogqueryform.js,/fasp/public/ui_querypanel.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_toolbuttonbar.js" , jsObjectName = "Ext.lt.log.queryform")
public class SqlLogQueryFormComponent extends AbstractComponentService {
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return config;
	}
}
