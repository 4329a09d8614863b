/*
 * Supplies data for the left-tree page component: loadComponent merges a request-scoped attribute
 * map into the given config and adds the node to select from the guid request parameter. The
 * component has no configuration object.
 */
package gov.calridor.fasp2.busfw.ui.lefttree;

import com.zenmelin.framework.annotation.PageComponent;

import gov.calridor.fasp2.busfw.ui.AbstractUIComponentService;
import gov.calridor.fasp2.busfw.ui.config.IUIComponetconfig;

import java.io.Serializable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;


@PageComponent(serviceid = "busfwlefttree", 
	viewid = "lefttree", 
	jsLib = "/busfw/common/ui/ui_lefttree.js", 
	jsObjectName = "Ext.lt.ui.lefttree")
public class LeftTreeService extends AbstractUIComponentService implements Serializable, Cloneable{

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception{
		// map is the same object as config, so the caller's config is changed in place and
		// returned.
		Map map = config;
		if(config.get("dataid") != null){
			// dataid names a request attribute holding a Map whose entries overwrite matching
			// config keys; when dataid is set, leftconfig is not consulted.
			map.putAll((Map)request.getAttribute(config.get("dataid").toString()));
		}else{			
			if(request.getAttribute("leftconfig") != null) map.putAll((Map)request.getAttribute("leftconfig"));
		}
		String guid = request.getParameter("guid");
		// selectNode is always set, and it is null when the request has no guid parameter.
		map.put("selectNode", guid);
		return map;
	}

	@Override
	public IUIComponetconfig getComponetCfg() {
		return null;
	}
}
