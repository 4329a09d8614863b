/*
 * Builds the CA table-title component as a MergeComponent holding a toolbar-button sub-component,
 * unless config turns the button off. Before delegating to the parent, it refreshes the
 * toolbar-button cache for the "cabtnbus" key.
 */
package gov.calridor.fasp2.ca.user.component;

import com.zenmelin.businessframework.common.defcomponent.MergeComponent;
import com.zenmelin.framework.annotation.PageComponent;

import gov.calridor.fasp2.fw.ui.UICacheFilterUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid="ca.tabletitle",
		viewid="ca.tabletitle",
		jsLib="/fasp/ca/ca.tabletitle.js",
		jsObjectName="Ext.lt.ca.tabletitle")

public class CaTableTitleService extends MergeComponent{

	public CaTableTitleService(){
	}
	
	@Override
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response,Map config) throws Exception {
		Object object=config.get("button");
		// Only an explicit false skips the toolbar, while a missing key proceeds. A value that is
		// not a Boolean throws ClassCastException.
		if (object != null && !(Boolean)object) {
    	    return config; 
        }
		Map comps=new HashMap();
        Map treecfg = new HashMap();
        // The toolbar sub-component is registered with an empty config map under the key
        // common.toolbutton.
        comps.put("common.toolbutton", treecfg);
        config.put("comps", comps);
        
        //增加工具栏按钮
        UICacheFilterUtil ca = UICacheFilterUtil.getUICacherFilter(this);
        // Reads the cached button list for "cabtnbus" and stores it back on the same
        // UICacheFilterUtil before super.loadComponent runs. The parent's return value is ignored,
        // and the mutated config is returned.
        List formList = ca.getUIToolButtonCache("cabtnbus");
        ca.setUIToolButtonCache(formList);
        
		super.loadComponent(request, response, config);
		return config;
	}

}
