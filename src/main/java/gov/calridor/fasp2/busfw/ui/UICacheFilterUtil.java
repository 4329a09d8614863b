/*
 * Holds four static UI component configuration sources (tool buttons, query forms, data tables and
 * edit forms) and gives per-request access to them. A static getUICacherFilter call initialises
 * each source for an app id, fetches the component bean and binds it to the given request and
 * response. That bound instance then reads configuration lists by key, returning deep copies, and
 * writes lists into request attributes named after the source's cacher name and the list's key.
 * The static setters must have run before any of this, because every path dereferences the fields.
 */
package gov.calridor.fasp2.busfw.ui;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.exception.AppRuntimeException;
import com.zenmelin.framework.server.ServerContext;
import com.zenmelin.framework.util.BeanUtil;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.busfw.ui.config.IUIComponetconfig;
import gov.calridor.fasp2.busfw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.busfw.ui.dto.EditFormDTO;
import gov.calridor.fasp2.busfw.ui.dto.QueryFormDTO;
import gov.calridor.fasp2.busfw.ui.dto.ToolButtonDTO;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;
import gov.calridor.fasp2.sec.util.SecUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class UICacheFilterUtil extends AbstractComponentService {

	
	private static Logger log = Logger.getLogger(UICacheFilterUtil.class);
	
	/**
	 * These are shared by every instance and every request, and are filled only through the static
	 * setters below. They stay null until then, so any lookup or init before injection throws
	 * NullPointerException.
	 */
	private static IUIComponetconfig toolbuttonconfig = null;
	private static IUIComponetconfig queyrformconfig = null;
	private static IUIComponetconfig datatableconfig = null;
	private static IUIComponetconfig editformconfig = null;

	
	private String getAppid(HttpServletRequest request) {
		return SecUtil.getAppidByUrl(request.getServletPath());
	}

	public void setUIConfigCache() {
	}
 
	public List<UIconfigDTO> getUIToolButtonCache(String key){
		
		// A lookup failure is logged and rethrown as AppRuntimeException, so callers need not
		// declare AppException.
		List list = new ArrayList();
		try {
				list = toolbuttonconfig.get(key);

		} catch (AppException e) {
 
			log.error(new StringBuilder(">>>UICacheFilterUtil从缓存中取KEY为").append(key)
					.append("的按钮区配置信息出错，错误信息为:").append(e).toString());
			throw new AppRuntimeException(e);

		}
		
		// If the clone throws IllegalStateException, the trace is printed and the method falls
		// through to return null, so callers must handle a null list as well as a copy.
		try {
			return (List<UIconfigDTO>)BeanUtil.deepClone(list);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return null;//直接返回缓存里的对象容易被意外修改，所以要深度克隆
	}
	
	public void setUIToolButtonCache(List<UIconfigDTO> list) {
		
		try {
			// The key comes from the first element only, so all elements are taken to share it. An
			// empty or null list, or a first element of another DTO type, fails here and is
			// rethrown as AppRuntimeException.
			ToolButtonDTO dto = (ToolButtonDTO) list.get(0);
			String key = dto.getKey();
			// The list is stored in a request attribute, not in the config source, so it lasts
			// only for this request. For example, cacher name "tb" and key "k1" give attribute
			// "tb_k1", and a null cacher name gives "null_k1".
			this.getRequest().setAttribute(new StringBuilder(String.valueOf(toolbuttonconfig.getCacherName())).append("_").append(key).toString(), list);	
		}catch(Exception e) {

			log.error(new StringBuilder(">>>UICacheFilterUtil 将按钮区配置信息注入缓存出错，错误信息为:").
					append(e).toString());
			throw new AppRuntimeException(e);
		}

	}
	
	
	/**
	 * This follows the same lookup, copy and null-on-clone-failure steps as getUIToolButtonCache,
	 * against the query-form source.
	 */
	public List<UIconfigDTO> getUIQueryFormCache(String key){

		List list;
		try{
			 list = queyrformconfig.get(key);
		}catch(AppException e) {
			log.error(new StringBuilder(">>>UICacheFilterUtil从缓存中取KEY为").append(key)
					.append("的查询区配置信息出错，错误信息为:").append(e).toString());
			
			throw new AppRuntimeException(e);
		}
		
		try {
			return (List<UIconfigDTO>)BeanUtil.deepClone(list);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return null;//直接返回缓存里的对象容易被意外修改，所以要深度克隆
	}
	
	
	/**
	 * As in setUIToolButtonCache, the key of the first element, here cast to QueryFormDTO, names
	 * the request attribute.
	 */
	public void setUIQueryFormCache(List<UIconfigDTO> list) {
		
		try {
			QueryFormDTO q = (QueryFormDTO) list.get(0);
			String key = q.getKey();
			this.getRequest().setAttribute(new StringBuilder(String.valueOf(queyrformconfig.getCacherName())).append("_").append(key).toString(), list);	
		}catch(Exception e) {
			log.error(new StringBuilder(">>>UICacheFilterUtil 将查询区配置信息注入缓存出错，错误信息为:").
					append(e).toString());
			throw new AppRuntimeException(e);
		}
	}

	
	

	/**
	 * This follows the same lookup, copy and null-on-clone-failure steps as getUIToolButtonCache,
	 * against the data-table source.
	 */
	public List<UIconfigDTO> getUIDataTableCache(String key){

		
		List list;
		
		try{
			list = datatableconfig.get(key);
		}catch(AppException e) {
			log.error(new StringBuilder(">>>UICacheFilterUtil从缓存中取KEY为").append(key)
					.append("的列表区配置信息出错，错误信息为:").append(e).toString());
			
			throw new AppRuntimeException(e);
		}
		
		try {
			return (List<UIconfigDTO>)BeanUtil.deepClone(list);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return null;//直接返回缓存里的对象容易被意外修改，所以要深度克隆
	}
	
	
	/**
	 * The data-table lists for both DATATABLE and EDITDATATABLE land here, with the attribute
	 * keyed by the first DatatableDTO.
	 */
	public  void setUIdataTableCache(List<UIconfigDTO> list) {
		
		try {
			DatatableDTO dto = (DatatableDTO) list.get(0);
			String key = dto.getKey();
			this.getRequest().setAttribute(new StringBuilder(String.valueOf(datatableconfig.getCacherName())).append("_").append(key).toString(), list);	
		}catch(Exception e) {
			
			log.error(new StringBuilder(">>>UICacheFilterUtil 将列表区配置信息注入缓存出错，错误信息为:").
					append(e).toString());
			
			throw new AppRuntimeException(e);
		}
	}

	
	/**
	 * This follows the same lookup, copy and null-on-clone-failure steps as getUIToolButtonCache,
	 * against the edit-form source.
	 */
	public List<UIconfigDTO> getUIEditFormCache(String key){

		List list;
		
		try{
			list =  editformconfig.get(key);
			}catch(AppException e) {
				log.error(new StringBuilder(">>>UICacheFilterUtil从缓存中取KEY为").append(key)
						.append("的编辑区配置信息出错，错误信息为:").append(e).toString());
			
			throw new AppRuntimeException(e);
		}
		
		try {
			return (List<UIconfigDTO>)BeanUtil.deepClone(list);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return null;//直接返回缓存里的对象容易被意外修改，所以要深度克隆
	}

	
	
	/**
	 * The key of the first element, cast to EditFormDTO, names the request attribute under the
	 * edit-form cacher name.
	 */
	public void setUIEditFormCache(List<UIconfigDTO> list) {
		
		try {
			EditFormDTO dto = (EditFormDTO) list.get(0);
			String key = dto.getKey();
			this.getRequest().setAttribute(new StringBuilder(String.valueOf(editformconfig.getCacherName())).append("_").append(key).toString(), list);	
		}catch(Exception e) {
			log.error(new StringBuilder(">>>UICacheFilterUtil 将编辑区配置信息注入缓存出错，错误信息为:").
					append(e).toString());
			throw new AppRuntimeException(e);
		}

	}

	/**
	 * 
	 * <p>
	 * 说明：在请求中标记根据页签组件objectid不绘制指定的页签
	 * </p>
	 * @param objectid 页签模块唯一标示
	 */
	public void hideUITabpanelIfExist(String objectid) throws AppException{
		
		// A null id is rejected with a checked exception, unlike the cache methods, which throw
		// unchecked ones.
		if(objectid == null)
			throw new AppException(">>异常：指定页签组件不能为空!");
		Map m = new HashMap();
		m.put("objid", objectid);
		m.put("nodraw", true);
		
		// One fixed attribute name is used, so a later call in the same request replaces the
		// earlier marker and only the last tab panel id is kept.
		getRequest().setAttribute("TABPANEL_NO_DRAWED", m);//记下指定不绘制的页签
	}
		
	/**
	 * Delegates with a null app id, taking the request and response from the given service.
	 */
	public static UICacheFilterUtil getUICacherFilter(AbstractComponentService cs) {
		return getUICacherFilter(cs.getRequest(), cs.getResponse(),null);
	}
	
	public static UICacheFilterUtil getUICacherFilter(AbstractComponentService cs,String appid) {
		return getUICacherFilter(cs.getRequest(), cs.getResponse(), appid);
	}
	
	public static UICacheFilterUtil getUICacherFilter(HttpServletRequest request,HttpServletResponse response){
		return getUICacherFilter(request, response, null);
	}
	
	/**
	 * The sources are initialised in the order data table, edit form, query form, tool button. An
	 * AppException from one is only logged, the sources after it are not initialised on this call,
	 * and a bound instance is still returned.
	 */
	public static UICacheFilterUtil getUICacherFilter(HttpServletRequest request,HttpServletResponse response,String appid){
		try {
			datatableconfig.initCachserver(appid);
			editformconfig.initCachserver(appid);
			queyrformconfig.initCachserver(appid);
			toolbuttonconfig.initCachserver(appid);
		}catch(AppException e) {
			log.error(new StringBuilder(">>UI配置接口注入缓存配置资源出错!错误原因如下:\n").append(e).toString());
		}
		
		ServerContext sct = new ServerContext(request,response);
		// The instance comes from the component bean registry under "busfw.UIfilter" and gets a
		// new ServerContext wrapping the request and response passed in.
		UICacheFilterUtil uicf = (UICacheFilterUtil) ServiceFactory.getComponentBean("busfw.UIfilter");
		uicf.setServerContext(sct);
		return uicf;
	}
	
	/**
	 * Routes a list to its setter, with DATATABLE and EDITDATATABLE sharing the data-table setter.
	 * Any enum value not listed is ignored, and a null type throws NullPointerException from the
	 * switch.
	 */
	public void setUICache(UIComponetType em,List<UIconfigDTO> list){
		
		switch (em) {
		case DATATABLE :setUIdataTableCache(list);break;
		case EDITDATATABLE: setUIdataTableCache(list);break;
		case QUERYFORM :setUIQueryFormCache(list);break;
		case EDITFORM : setUIEditFormCache(list);break;
		case TOOLBUTTON: setUIToolButtonCache(list);break;
		}
	}

	public static IUIComponetconfig getToolbuttonconfig() {
		return toolbuttonconfig;
	}

	/**
	 * Each static setter replaces the source for all instances at once.
	 */
	public static void setToolbuttonconfig(IUIComponetconfig toolbuttonconfig) {
		UICacheFilterUtil.toolbuttonconfig = toolbuttonconfig;
	}

	public static IUIComponetconfig getQueyrformconfig() {
		return queyrformconfig;
	}

	public static void setQueyrformconfig(IUIComponetconfig queyrformconfig) {
		UICacheFilterUtil.queyrformconfig = queyrformconfig;
	}

	public static IUIComponetconfig getDatatableconfig() {
		return datatableconfig;
	}

	public static void setDatatableconfig(IUIComponetconfig datatableconfig) {
		UICacheFilterUtil.datatableconfig = datatableconfig;
	}

	public static IUIComponetconfig getEditformconfig() {
		return editformconfig;
	}

	public static void setEditformconfig(IUIComponetconfig editformconfig) {
		UICacheFilterUtil.editformconfig = editformconfig;
	}

	
}
