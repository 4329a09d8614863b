/*
 * Serves the rule element definition page. It reads rule elements and element classes through the
 * injected RuleCmpService, wraps them as RecordSet lists, and passes edited element rows back to
 * the service for saving.
 */
package gov.calridor.fasp.client.ru.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RUElementDefineCmpService extends AbstractComponentService {

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	private static final Log LOGGER = LogFactory.getLog(RUElementDefineCmpService.class);
	private RuleCmpService service = null;

	public RuleCmpService getService() {
		return service;
	}

	public void setService(RuleCmpService service) {
		this.service = service;
	}

	public Object getRuElement() throws Exception {
		// Both lists are wrapped the same way and returned under the keys rueles and eleclass.
		List rueles = new RecordSet(service.getRuElements(), false);
		List eleclass = new RecordSet(service.getRuleElementClass(), false);
		Map<String, List> ruledata = new HashMap<String, List>();
		ruledata.put("rueles", rueles);
		ruledata.put("eleclass", eleclass);
		return ruledata;
	}

	public Object getRuElementRecords() throws Exception {
		List rueles = new RecordSet(service.getRuElements(), false);
		return rueles;
	}

	public Object saveRuElement(HashMap savedata) throws Exception {
		// The rows arrive under the data key of the posted map. A failed save throws, so the
		// success message is returned only after saveRuleElements completes.
		List elements = (List) savedata.get("data");
		service.saveRuleElements(elements);
		Map map = new HashMap();
		map.put("result", "保存成功！");
		return map;
	}
}
