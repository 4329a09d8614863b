/*
 * Registers the main div page component and its script. Loading does no server-side work.
 */
package gov.calridor.fasp2.fw.faspui;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  main div
 */

@PageComponent(serviceid="fasp.maindiv",viewid="fasp_maindiv",jsLib="/fasp/public/maindiv.js",jsObjectName="Ext.lt.fasp.maindiv")
public class FaspMainDivService extends AbstractComponentService{

	@SuppressWarnings("unchecked")
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		// Returns the config exactly as it was passed in, adding no entries, so a null config
		// comes back as null.
		return config;
	}
}
