/*
 * Page component whose public methods take a parameter map and pass its fields to MouldBO, which
 * reads a menu's console settings, reads the setting names and saves the settings. loadComponent
 * fills the component's config with the request's appid, an optional colcode and the account
 * system types for that appid.
 */
package gov.calridor.fasp2.buspa.mould;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.gl.acctsystype.AcctsystypeDTO;
import gov.calridor.fasp2.gl.acctsystype.IAcctsystypeService;
import gov.calridor.fasp2.pa.console.service.IPAConsoleManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "MouldService", id = "MouldService", viewid = "MouldService", jsObjectName = "Ext.lt.buspa.loadServiceid")
public class MouldService extends AbstractPageService {

	@Resource(name = "buspa.mould.MouldBO")
	private MouldBO mouldBO;

	public MouldBO getMouldBO() {
		return mouldBO;
	}

	public void setMouldBO(MouldBO mouldBO) {
		this.mouldBO = mouldBO;
	}

	protected IPAConsoleManager paservice = (IPAConsoleManager) ServiceFactory
			.getBean("fasp2.pa.console.paconsolemanager");

	/**
	 * 功能描述：根据ManuGUID 获得控制台设置列表
	 */
	public List<Map> getInidPaSetFieldList(HashMap<String, Object> inDataMap)
			throws Exception {
		String guid = (String) inDataMap.get("guid");
		// A missing guid, or the literal text "null", returns null without calling MouldBO.
		if (guid == null || guid.equals("null")) {
			return null;
		} else {
			return getMouldBO().getInidPaSetFieldList(guid);
		}
	}

	/**
	 * 功能描述：获得控制台设置名称列表
	 */
	public Map getInidPaNameList(HashMap<String, Object> inDataMap)
			throws Exception {
		String key = (String) inDataMap.get("key");
		String conponentid = (String) inDataMap.get("conponentid");
		String id = (String) inDataMap.get("id");
		String mouldid = (String) inDataMap.get("mouldid");
		// The four fields are passed on as read, so any that are absent reach getInidPaSetNameList
		// as null.
		return getMouldBO().getInidPaSetNameList(key, conponentid, id, mouldid);
	}

	/**
	 * 功能描述：保存控制台设置列表
	 */
	public String saveInidPaCode(HashMap<String, Object> inDataMap)
			throws AppException {
		// Any failure is printed and replaced by an AppException with a fixed save-error message,
		// so callers see only that message.
		try {
			return getMouldBO().saveInidPaCode(inDataMap);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("保存出错");
		}
	}

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// appid goes through String.valueOf before it is quoted, so a missing appid filters on the
		// text null. A value a'b becomes the condition appid='a''b'.
		String appid = request.getParameter("appid");
		String colcode = request.getParameter("colcode");
		// colcode is put in config only when it is non-empty, so an empty parameter leaves any
		// colcode already in config unchanged.
		if (colcode != null && !"".equals(colcode)) {
			config.put("colcode", colcode);
		}
		// 查询所有的账套
		IAcctsystypeService acctService = (IAcctsystypeService) ServiceFactory
				.getBean("fasp2.gl.acctsystype.AcctsystypeBO");
		// 转义单引号，防止拼接条件被篡改
		List<AcctsystypeDTO> acctSysList = acctService
				.queryAcctsystype("appid='" + String.valueOf(appid).replace("'", "''") + "'");
		// The account system list and the appid as received are both returned in config for the
		// component.
		config.put("acctSysList", acctSysList);
		config.put("appid", appid);
		return config;
	}

}
