/*
 * Page component for report registration: loadComponent puts RegisterBO's fixed application tree
 * into config as "appidList", and the other two methods unpack a parameter map and hand appid or
 * tableList to RegisterBO.
 */
package gov.calridor.fasp2.buspa.register;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(
	serviceid="buspaRegisterService",
	viewid="buspaRegisterService",
	id="buspaRegisterService",
	jsObjectName="Ext.lt.register.loadServiceid"
)
public class RegisterService extends AbstractComponentService{
	
	@Resource(name="buspa.register.RegisterBO")
	private RegisterBO registerBO;

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		List treedatas = registerBO.getTreeDatas();
		config.put("appidList",treedatas);
		return config;
	}

	@SuppressWarnings("unchecked")
	public List getTablecodeList(HashMap<String, Object> inParamMap) {
		String appid = (String) inParamMap.get("appid");
		return registerBO.getTablecodeList(appid);
	}

	@SuppressWarnings("unchecked")
	public void saveRegister(HashMap<String, Object> inParamMap) {
		// A value that is not a List throws ClassCastException here; each element must be a map
		// with appid and tablecode, which RegisterBO's loop reads.
		List<Map> tableList = (List) inParamMap.get("tableList");
		registerBO.saveRegister(tableList);
	}
}
