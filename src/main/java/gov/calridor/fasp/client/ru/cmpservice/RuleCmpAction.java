/*
 * Delegates rule operations from the component framework to the injected RuleCmpService, which
 * must be set before any call. Reads return the service's results cast to Map, and saving first
 * parses the incoming string into a Map.
 */
package gov.calridor.fasp.client.ru.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RuleCmpAction extends AbstractComponentService {

	private static final Log LOGGER = LogFactory.getLog(RuleCmpAction.class);
	private RuleCmpService service = null;

	public RuleCmpService getService() {
		return service;
	}

	public void setService(RuleCmpService service) {
		this.service = service;
	}

	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	public Object getRuleElement() throws Exception {
		return (Map) this.service.getElementJson();
	}

	public Object getRule(String ruleid) throws Exception {
		// The literal id "debug" is swapped for a fixed rule id before the lookup, and any other
		// id is passed through unchanged.
		if("debug".equals(ruleid)){
			ruleid = "16457";
		}
		return (Map) this.service.findScopeRuleJSON(ruleid);
	}

	public Object saveScopeRule(String ruString) throws Exception {
		ObjectWriter writer = new ObjectWriter();
		// The request arrives as a serialized string, so it is turned into a Map before being
		// handed to the service.
		Map ru = (Map) writer.getObjectWithOutStructure(ruString);
		this.service.saveScopeRule(ru);
		// The success map is only built after saveScopeRule returns, so a failed save propagates
		// its exception instead.
		Map map = new HashMap();
		map.put("result", "保存成功");
		return map;
	}

}
