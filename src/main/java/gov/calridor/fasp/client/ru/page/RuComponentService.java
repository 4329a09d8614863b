/*
 * Fills a UI component's config map from the current request: the rule element data stored as
 * request attribute ruleconfig by an earlier step, plus the tablecode and ruleid parameters.
 */
package gov.calridor.fasp.client.ru.page;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.ui.AbstractUIComponentService;
import gov.calridor.fasp2.fw.ui.config.IUIComponetconfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RuComponentService extends AbstractUIComponentService implements Serializable, Cloneable {

	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// No copy is made, so every put below changes the caller's config map.
		Map map = config;
		if (request.getAttribute("ruleconfig") != null) {
			Map allelement = new HashMap();
			allelement.putAll((Map) request.getAttribute("ruleconfig"));
			map.put("allelement", allelement);
		}
		// A tablecode of the literal "undefined" is stored as null, the same as a missing
		// parameter.
		if (request.getParameter("tablecode") != null && !request.getParameter("tablecode").equals("undefined")) {
			map.put("tablecode", request.getParameter("tablecode"));
		} else {
			map.put("tablecode", null);
		}
		if (request.getParameter("ruleid") != null) {
			map.put("rule", request.getParameter("ruleid"));
		} else {
			map.put("rule", null);
		}
		return map;
	}

	public IUIComponetconfig getComponetCfg() throws AppException {
		return null;
	}


}
