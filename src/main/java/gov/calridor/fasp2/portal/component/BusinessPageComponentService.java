/*
 * Loads the business page component by putting an empty list under "data" in config. It reads
 * nothing from the request.
 */
package gov.calridor.fasp2.portal.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid="businesscomponent",
		viewid="businesscomponent",jsLib="/portal/js/portal_businesspage.js",jsObjectName="Ext.lt.portal.businesspage")
public class BusinessPageComponentService extends AbstractComponentService implements Serializable,Cloneable{
	
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		List list = new ArrayList();
		config.put("data", list);
    	return config;
    }
	
}
