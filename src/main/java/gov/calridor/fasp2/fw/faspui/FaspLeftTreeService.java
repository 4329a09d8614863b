/*
 * Registers a left-tree page component with its own service id, view id and script libraries. It
 * adds nothing to loading and hands the work to the parent tree service.
 */
package gov.calridor.fasp2.fw.faspui;

import com.zenmelin.framework.annotation.PageComponent;

import gov.calridor.fasp2.fw.ui.lefttree.LeftTreeService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid="fasp.uilefttree",viewid="fasp_uilefttree",
		jsLib="/fasp/public/fasp_ui_lefttree.js,/fasp/public/ui_lefttree.js",
		jsObjectName="Ext.lt.fasp.uilefttree")
public class FaspLeftTreeService extends LeftTreeService {

	@SuppressWarnings("unchecked")
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// The map the parent returns replaces the passed one, so the caller gets the parent's
		// result object, which may not be the original config.
		config = super.loadComponent(request, response, config);
		return config;
	}
}
