/*
 * Supplies a portal component that lists pending tasks grouped by menu. loadComponent fixes the
 * menu id and page style in the config map. queryPendingTask either takes every first-class menu
 * of the current user or the one menu id it is given. For each menu it looks up the menu record
 * and asks a pending-task bean for its tasks: the "ifmis" app gets a dedicated bean queried by
 * menu guid, and any other app gets a bean selected by its appid. Lookup failures become null task
 * lists with a logged warning.
 */
package gov.calridor.fasp2.portal.component.pending;

import com.zenmelin.businessframework.common.pendingtask.IPendingtask;
import com.zenmelin.businessframework.common.pendingtask.IPendingtaskIfmis;
import com.zenmelin.businessframework.common.pendingtask.PendingTaskDTO;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.menu.service.IMenuService;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

@PageComponent(serviceid = "taskcomponent", viewid = "taskcomponent",
jsLib = "/portal/js/portal_pendingtask.js", jsObjectName = "Ext.lt.portal.pendingtask")
public class PendingTaskComponentService extends AbstractComponentService implements Serializable, Cloneable {
	
	private static final long serialVersionUID = -4845220093996145912L;
	private final Logger log = Logger.getLogger(PendingTaskComponentService.class);
	
	/**
	 * A "menu" entry already in config wins over the "ptaskmenu" request parameter. The value is
	 * stored back as a String, so later code sees one type whichever source supplied it.
	 */
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		String menuid=null;
		Object obj= config.get("menu");
		if(obj!=null){
			// The config value must be an Integer here; any other type fails the cast.
			menuid=((Integer)obj).toString();
		}else{
			menuid = request.getParameter("ptaskmenu");
		}
		
		config.put("menu", menuid);
		// PORTAL_STYLE is read first, with SYSTEM_STYLE as its fallback and "default" as the last
		// fallback.
		config.put("pagestyle", 
				GlobalConfig.getConfigData("PORTAL_STYLE", 
						GlobalConfig.getConfigData("SYSTEM_STYLE", "default")));
		
		return config;
	}
	
	/***************************************
	 * 获取当前用户下的一级菜单
	 * 获取这些菜单的appid
	 * 获取这些appid下的待办事项
	 * 将这些待办事项存储到List里
	 * 传给动态加载的html页面
	 *****************************************/
	public Map queryPendingTask(String menuid) throws Exception{
		List<MenuDTO> menuList = new ArrayList<MenuDTO>();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> config = new HashMap<String,Object>();
		// A null, empty or whitespace-only id selects all first-class menus of the current user.
		// Otherwise a one-entry list holding only the guid is built, and the full record is
		// fetched in the loop.
		if(menuid == null || menuid.trim().equals("")){
			IUserService iuserService = (IUserService)ServiceFactory.getBean("fasp2.ca.user.service");
			menuList = iuserService.getFirstClassMenus(SecureUtil.getCurrentUser().getGuid());
		} else {
			MenuDTO hm = new MenuDTO();
			hm.put("guid", menuid);
			menuList.add(hm);
		}
		
		IMenuService imenuService=(IMenuService)ServiceFactory.getBean("fasp2.ca.menu.service");
		Map hm = null;
		for(Map<String, Object> sin : menuList){
			hm = new HashMap();
			String tmpid=(String)sin.get("guid");
			// When find returns null, an empty MenuDTO is used so the getters below are still
			// called on an object.
			MenuDTO mdto=(imenuService.find(tmpid)==null)?new MenuDTO():imenuService.find(tmpid);
			List<PendingTaskDTO> pkdto = null;
			// Only the "ifmis" app is queried by menu guid. Every other app is queried by its
			// appid.
			if("ifmis".equals(mdto.getAppid())){
				pkdto = this.getPendingBeanByMenuIfmis(mdto.getGuid());
			} else {
				pkdto=this.getPendingBeanByMenu(mdto.getAppid());
			}
			
			// The "appid" key holds the menu name, not its appid. "tasks" may be null when no bean
			// or no tasks were found.
			hm.put("appid", mdto.getName()); 
			hm.put("tasks", pkdto);
			list.add(hm) ;
		}
		
		config.put("data", list);
		return config;
	}

	/**
	 * 根据菜单的ID,找到其下面的待办事项并返回
	 */
	private List<PendingTaskDTO> getPendingBeanByMenu(String menuid) throws AppException {
		String beanid="fasp2.portal.pedingtask";
		IPendingtask ptk=null;
		
		try{
			// The appid is passed as the second argument to getBean alongside the fixed bean id. A
			// null bean or any exception leads to a null result.
			ptk = (IPendingtask)ServiceFactory.getBean(beanid, menuid);
			if(ptk == null) return null;
			return ptk.getPendingTaskForSystem();
		}catch(Exception e){
			e.printStackTrace();
			log.warn("\n系统标识为"+menuid+"的系统没有定义待办事项!信息如下：", e);
			return null;
		}
	}
	
	private List<PendingTaskDTO> getPendingBeanByMenuIfmis(String menuid) throws AppException {
		String beanid="portal.ifmispending";
		IPendingtaskIfmis ptk=null;
		
		try{
			// The bean is always looked up under "ifmis", and the menu guid selects the tasks.
			ptk = (IPendingtaskIfmis)ServiceFactory.getBean(beanid, "ifmis");
			if(ptk == null) return null;
			return ptk.getPendingTaskForSystem(menuid);
		}catch(Exception e){
			e.printStackTrace();
			log.warn("\n系统标识为"+menuid+"的系统没有定义待办事项!信息如下：", e);
			return null;
		}
	}
}
