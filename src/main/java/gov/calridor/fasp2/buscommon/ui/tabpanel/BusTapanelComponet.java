/*
 * Lets a request stop a tab panel from being drawn. A map stored under the NO_DRAWED request
 * attribute supplies objid and nodraw. Its nodraw value is copied into the component config when
 * the config has no objid or when its objid matches.
 */
package gov.calridor.fasp2.buscommon.ui.tabpanel;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid="tabpanel",viewid="bustabpanel",
		jsLib="/busfw/common/ui/ui_tabpanelbutton.js",
		jsObjectName="Ext.lt.tabpanelbutton")
public class BusTapanelComponet extends AbstractComponentService {

	
	private static final long serialVersionUID = -6689587942413751771L;

	public static final String NO_DRAWED = "TABPANEL_NO_DRAWED";

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		Object obj = request.getAttribute(NO_DRAWED);
		if(obj != null){
			Map<String,Object> tm = (Map<String,Object>)obj;
			// A config without objid takes any marker. Otherwise the objids must match as strings.
			// For example, config objid "tab1" with marker objid "tab1" copies nodraw, while
			// marker objid "tab2" leaves the config unchanged.
			if(config.get("objid") == null || (config.get("objid")!=null && config.get("objid").equals(tm.get("objid").toString()))){
				config.put("nodraw", tm.get("nodraw").toString());
			}
		}
		return config;
	}	
}
