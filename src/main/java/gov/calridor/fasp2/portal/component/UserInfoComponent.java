/*
 * Builds the data for the online-user info widget on the portal page. It picks a page style from
 * global config, reads the current user, and turns the user's admin type and user type into
 * display labels. It then resolves the user's organisation name through the data set service and
 * adds today's date. All of this goes into a map stored under "data" in the config map, which is
 * then returned. The data set service is looked up once and kept in a static field shared by every
 * instance.
 */
package gov.calridor.fasp2.portal.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserAdmintypeEnum;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 在线用户信息
 */
@PageComponent(serviceid = "userinfo", viewid = "userinfo"
	, jsLib = "/portal/js/portal_userinfo.js"
	, jsObjectName = "Ext.lt.portal.userinfo")
public class UserInfoComponent extends AbstractComponentService {
	private static IDataSetService ds = null;
	
	/**
	 * Fetches the data set service bean on the first call and returns the cached reference on
	 * later calls.
	 */
	private static IDataSetService getDs() {
		if(ds == null) {
			ds = (IDataSetService) ServiceFactory
					.getBean("fasp2.dic.dataset.service");
		}
		return ds;
	}

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {

		// Uses PORTAL_STYLE if it is set, otherwise SYSTEM_STYLE, and otherwise "default".
		config.put("pagestyle", GlobalConfig.getConfigData("PORTAL_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE", "default")));
		
		UserDTO user = SecureUtil.getCurrentUser();
		
		DataSetDTO dSetDTO = null;
		DicRangeDTO dRangeDTO = null;
		
		Map hm = new HashMap();
		// A null admin type gets the generic label. MANAGER and ADMIN map to the same label.
		if (user.getAdmintype() == null) {
			hm.put("type", "用户");
		}
		else {
			switch(user.getAdmintype()) {
				case PLATEFORM:
					hm.put("type", "平台管理员");
					break;
				case MANAGER:
					hm.put("type", "系统管理员");
					break;
				case ADMIN:
					hm.put("type", "系统管理员");
					break;
				case COMMON:
					hm.put("type", "普通用户");
					break;
				default:
					hm.put("type", "用户");
			}
		}
		hm.put("name", user.getName());
		
		String agency = user.getAgency();
		
		// The user type chooses which element's data set (AGENCY or ADMDIV) is searched for the
		// user's agency value, and it also sets the organisation type label. For example, user
		// type 1 searches ADMDIV, and any type outside 0–3 also falls back to ADMDIV.
		switch(user.getUsertype()) {
		case 0:
			dSetDTO = getDs().getDataSetByElementCode("AGENCY");
			hm.put("orgtype", "单位");
			break;
		case 1:
			dSetDTO = getDs().getDataSetByElementCode("ADMDIV");
			hm.put("orgtype", "财政");
			break;
		case 2:
			dSetDTO = getDs().getDataSetByElementCode("AGENCY");
			hm.put("orgtype", "部门");
			break;
		case 3:
			dSetDTO = getDs().getDataSetByElementCode("AGENCY");
			hm.put("orgtype", "银行");
			break;
		default:
			dSetDTO = getDs().getDataSetByElementCode("ADMDIV");
			hm.put("orgtype", "机构");
		}
		
		// Looks up the entry for the user's agency within the chosen data set. If nothing matches,
		// the org name is an empty string.
		dRangeDTO = getDs().getRangeByGuid(dSetDTO.getGuid(), agency);
		if (dRangeDTO != null) {
			String orgname = dRangeDTO == null ? "" : dRangeDTO.getName();
			hm.put("org", orgname);
		}
		else {
			hm.put("org", "");
		}
		hm.put("guid", user.getGuid());
		// The date is formatted as yyyy-MM-dd in the server's default time zone, using a new
		// formatter on each call.
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
		String currentTime=simpledateformat.format(new Date());
		hm.put("date", currentTime);
		
		config.put("data", hm);
		return config;
	}
	
}
