/*
 * Registers the sort settings data table component together with its table scripts. loadComponent
 * copies the columndatas request attribute into the config.
 */
package gov.calridor.fasp2.gl.customsort;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * 排序设置数据表
 */

@PageComponent(
        serviceid = "uidatasortid",
        viewid = "uidatasortviewid",
        jsLib="/busfw/ltext/datatable3.0.js,/busfw/ltext/editdatatable.js,/gl/customsort/uidatatablesort.js",
        jsObjectName="Ext.lt.sort.datatable")
public class DatatablesortComponentService extends AbstractComponentService{
	
	@Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response,
            Map config) throws Exception {
		
		// Reads the request attribute, not a parameter; it is null if nothing earlier in the
		// request set it.
		config.put("columndatas", request.getAttribute("columndatas"));
		return config;
		
    }

}
