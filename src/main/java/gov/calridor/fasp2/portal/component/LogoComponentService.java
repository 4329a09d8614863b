/*
 * Supplies the portal banner's data. loadComponent gathers the current user, the top-level menus,
 * the user's own province and the visible province list with its years into the page config.
 * provinceData and getUserVisProvinces build that province list from the dictionary dataset. The
 * toggle methods change the user's selected province or year, and logout and messageService hand
 * work to other services.
 */
package gov.calridor.fasp2.portal.component;

import com.zenmelin.businessframework.common.cache.CommonCacheFactory;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.component.ComponentMethod;
import com.zenmelin.framework.annotation.component.ComponentMethodValue;
import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.service.impl.CommunicationServiceImpl;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.menu.service.IMenuService;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.manager.IUserSyncManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "portal.logo", viewid = "fasp_logo", jsLib = "/fasp/portal/logo.js", jsObjectName = "Ext.lt.fasp.logo")
public class LogoComponentService extends AbstractComponentService {
	private IMenuService menuService = null;
	/**
	 * This dataset service is static, so all instances share it, and getDs fetches it from
	 * ServiceFactory on first use.
	 */
	private static IDataSetService ds = null;

	public void setMenuService(IMenuService menuService) {
		this.menuService = menuService;
	}
	
	private static IDataSetService getDs() {
		if(ds == null) {
			ds = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
		}
		return ds;
	}

	public void logout() {
		IUserSyncManager ius = (IUserSyncManager) ServiceFactory.getBean("fasp.ca.UserSyncManager");
		ius.doLogout(SecureUtil.getKey40());
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		UserDTO userDTO = SecureUtil.getCurrentUser();
		request.setAttribute("user", userDTO);
		List<MenuDTO> menus = menuService.findAllMenusByAsid(0);
		ArrayList menuDatas = new ArrayList();
		// Keeps only menus whose parent id is "0", the top level of the asid 0 menu list, and
		// reduces each to its guid and name.
		for (MenuDTO menu : menus) {
			if ("0".equals(menu.getParentid())) {
				Map d = new HashMap();
				d.put("guid", menu.get("guid"));
				d.put("name", menu.get("name"));
				menuDatas.add(d);
			}
		}
		config.put("data", menuDatas);
		config.put("ministries", GlobalConfig.getConfigData("MINISTRIES"));
		
		CaUtil caUtil = CaUtil.getInstance();
		// Resolves the user's admdiv in the province dataset and stores its code as the selected
		// province. Each load therefore resets the selection to the user's own division before the
		// name and lists are written.
		DataSetDTO provinceDs = caUtil.getDsByElementCode(caUtil.getProvinceElementCode());
		DicRangeDTO userProvince = getDs().getRangeByGuid(provinceDs.getGuid(), userDTO.getAdmdiv());
		SecureUtil.setUserProvince(userProvince.getCode());
		config.put("province",userProvince.getName()); //当前省
		Integer year = SecureUtil.getUserSelectYear();
		config.put("year",year);
		config.put("prodata",provinceData()); //地区列表
		config.put("yeardata",CommonCacheFactory.getCommonYear());
		config.put("user", userDTO);
		return config;
	}
	
	private List provinceData() throws DataSetAppException, AppException {
		List list = new ArrayList();
		List<DicRangeDTO> datas = getUserVisProvinces();
		// Returns an empty RecordSet when the user has no visible provinces, so callers always get
		// a list.
		if(datas == null || datas.isEmpty()) {
			return new RecordSet();
		}
		Map<String,String> d = new HashMap<String,String>();
		DicRangeDTO r = datas.get(0);
		d.put("itemid", r.getGuid());
		d.put("code", r.getCode());
		d.put("name", r.getName());
		// The first range is treated as the root and gets superitemid "0"; every later range keeps
		// its own superguid.
		d.put("superitemid", "0");
		list.add(d);
		for(int i = 1; i < datas.size();i++) {
			d = new HashMap<String,String>();
			r = datas.get(i);
			d.put("itemid", r.getGuid());
			d.put("code", r.getCode());
			d.put("name", r.getName());
			d.put("superitemid", r.getSuperguid());
			// A range with code "8700" is inserted at index 1, directly after the root. For
			// example, [R, X, Y(8700), Z] becomes [R, Y, X, Z].
			if(r.getCode().equals("8700"))
				list.add(1,d);
			else
				list.add(d);
		}
		RecordSet rs = new RecordSet();
		rs.addAll(list);
		return rs;
	}

	private List<DicRangeDTO> getUserVisProvinces() throws DataSetAppException, AppException {
		List<DicRangeDTO> dtos = null;
		UserDTO userDTO = SecureUtil.getCurrentUser();
		String upagency = userDTO.getUpagencyid();
		
		CaUtil caUtil = CaUtil.getInstance();
		DataSetDTO provinceDs = caUtil.getDsByElementCode(caUtil.getProvinceElementCode());
		// Ranges under the user's upagency id are tried first, and only when that gives null or
		// none does the method use the ranges under the user's admdiv.
		dtos = getDs().getSubRangesByGuid(provinceDs.getGuid(), upagency);
		
		if(dtos == null || dtos.size() == 0) {
			dtos = getDs().getSubRangesByGuid(provinceDs.getGuid(), userDTO.getAdmdiv());
		}
		return dtos;
	}

	@ComponentMethod(@ComponentMethodValue(refrsh = true))
	public void toggleAdmindiv(String code) {
		SecureUtil.setUserProvince(code);
	}

	@ComponentMethod(@ComponentMethodValue(refrsh = true))
	public void toggleAdminyear(String year) {
		// A non-numeric year makes the Integer constructor throw NumberFormatException before
		// anything is stored.
		SecureUtil.setUserYear(new Integer(year));
	}
	
	public List getCommonCache() {
		return CommonCacheFactory.getCommonYear();
	}

	public List messageService(String guid) {
		List list=new ArrayList();
		try {
			Message ms=new Message();
			ms.setKey("fasp2.common.logoMessageService.evict");
			ms.setContent(guid);
			CommunicationServiceImpl communicationService=(CommunicationServiceImpl)ServiceFactory.getBean("fasp2.common.communication.service");
			// Sends the guid under the evict key to target "*" and collects the replies
			// synchronously. If an AppException occurs, its stack trace is printed and the empty
			// list is returned instead.
			list=communicationService.sendSyncMessage("*",ms,true);
		} catch (AppException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
}
