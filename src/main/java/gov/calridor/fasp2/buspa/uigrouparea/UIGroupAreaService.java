/*
 * Serves the area configuration component: it copies page request parameters into the component
 * config, fetches an area's group list, and checks save input before handing it on. All data work
 * goes to the injected UIGroupAreaBO.
 */
package gov.calridor.fasp2.buspa.uigrouparea;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.buspa.exception.PaAppException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(
		jsObjectName = "Ext.lt.uigrouparea.loadServiceid",
		serviceid = "buspaUIGroupAreaServic",
		viewid = "buspaUIGroupAreaServic",
		id = "buspaUIGroupAreaServic")
public class UIGroupAreaService  extends AbstractComponentService{
	@Resource(name = "buspa.uigrouparea.UIGroupAreaBO")
    private UIGroupAreaBO uiGroupAreaBO;
	/**
	 * Copies the five request parameters into config as they are, so a missing parameter becomes a
	 * null entry.
	 */
	@Override
	public Map<String, Object> loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		String mouldid = request.getParameter("mouldid");
		String vchtypeid = request.getParameter("vchtypeid");
		String menuid = request.getParameter("menuid");
		String type = request.getParameter("type");
		String appid = request.getParameter("appid");
		config.put("mouldid", mouldid);
		config.put("vchtypeid", vchtypeid);
		config.put("menuid", menuid);
		config.put("type", type);
		config.put("appid", appid);
		return config;
	}
	/**
	 * Wraps the BO result under "areaDataList" so the client receives a map.
	 */
	public Map getAreaDataList(HashMap<String ,Object> inParamMap) throws AppException{
		Map map = new HashMap();
		String mouldid =  (String)inParamMap.get("mouldid");
		String menuid =  (String)inParamMap.get("menuid");
		String type =  (String)inParamMap.get("type");
		List areaDataList = uiGroupAreaBO.getAreaDataList(mouldid,menuid,type);
		map.put("areaDataList", areaDataList);
		return map;
	}
	/**
	 * Requires mouldid, vchtypeid, menuid, type and appid, each non-null and not empty, checked in
	 * that order; the first failure throws PaAppException and nothing is saved.
	 */
	public void saveGroupAreaData(HashMap<String ,Object> inParamMap) throws Exception{
		if(inParamMap.get("mouldid")==null||inParamMap.get("mouldid").equals("")){
			throw new PaAppException("11030009", "\u4e1a\u52a1\u7c7b\u578b\u4e3b\u952e\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		}
		if(inParamMap.get("vchtypeid")==null||inParamMap.get("vchtypeid").equals("")){
			throw new PaAppException("11030011", "\u4e1a\u52a1\u5355\u636e\u4e3b\u952e\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		}
		if(inParamMap.get("menuid")==null||inParamMap.get("menuid").equals("")){
			throw new PaAppException("11030010", "\u83dc\u5355\u7c7b\u578b\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		}
		if(inParamMap.get("type")==null||inParamMap.get("type").equals("")){
			// Unlike the other checks, this one raises the exception without an error code.
			throw new PaAppException("type(\u83dc\u5355\u7c7b\u578b)\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		}
		if(inParamMap.get("appid")==null||inParamMap.get("appid").equals("")){
			throw new PaAppException("11030007", "\u7cfb\u7edf\u6807\u8bc6appid\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		}
		uiGroupAreaBO.saveGroupAreaData(inParamMap);
	}
}
