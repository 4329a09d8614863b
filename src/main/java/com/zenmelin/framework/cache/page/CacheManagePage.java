/*
 * Admin pages for inspecting caches. Each handler is bound by its PageConsole annotation to a URL,
 * parent console, region and UI components, and returns the config map it received. The list page
 * supplies a left tree of service domains built from all registered apps. The content and node
 * pages ask the lazily obtained cache-management service for rows selected by the domainname and
 * cachename request parameters, and the log page passes optional JSON keys through config. The DAO
 * can be set through its setter and otherwise comes from a bean lookup.
 */
package com.zenmelin.framework.cache.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.cache.dao.CacheManageDAO;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.springexp.ILoadAppid;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title: 缓存管理页面</p>
 */
public class CacheManagePage extends AbstractPageService
{

	private static final Log logger = LogFactory.getLog(CacheManagePage.class);
	
	private CacheManageService cacheManageService;
	
	private CacheManageDAO cacheManageDAO;
	
	/**
	 * <p>
	 * 显示缓存区域列表
	 * 
	 * @param request
	 * @param response
	 * 
	 * @return
	 * @throws Exception
	 */
	@PageConsole(
			appid = "fasp", 
			url = "/fasp/admin/cache/index", 
			supconsole = "/fasp/titlebtnquery",
            region = "maindiv",
            config = "{main:[uidatatable,cachemanagepage]}", 
            component = {
            			  @PageComponent(
            				serviceid = "uidatatable", 
            				id = "uidatatable", 
            				config = "{title:'缓存列表',edit:false,checkbox:true}"
            			  ),
            			  @PageComponent(
            				serviceid = "fasp2.common.cachemanageservice",
            				id = "cachemanagepage")
            		  }
	)
	public Map showCacheList(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// The title and the domain tree go into request attributes, while config passes through
		// unchanged.
		request.setAttribute("fasp.title", "缓存管理");
		request.setAttribute("leftconfig", getLeftTree());
		return config;
	}
	
	
	/**
	 * <p>
	 * 显示缓存内容列表
	 * 
	 * @param request
	 * @param response
	 * 
	 * @return
	 * @throws Exception
	 */
	@PageConsole(
			appid = "fasp", 
			url = "/fasp/admin/cache/showcontent", 
			pageTempltate = @PageTemplate(
					funcShow = "Ext.lt.cache.cachemanage.template"
			),
			supconsole = "/fasp/default", 
			region = "maindiv", 
			jslib = "/fasp/cache/cachemanage.js", 
			config = "{main:uidatatable}", 
			component = @PageComponent( 
					serviceid = "uidatatable", 
					id = "uidatatable", 
					config = "{title:'缓存内容列表',edit:false,datalist:datalist}"
			)
	)
	public Map showCacheContents(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		List datalist = null;
		String domainname = request.getParameter("domainname");
		String cachename = request.getParameter("cachename");
		// A missing parameter reaches the service as null. The returned list becomes the datalist
		// request attribute, matching the datalist entry in the component config.
		datalist = getCacheManageService().getCacheContent(domainname, cachename);
		request.setAttribute("datalist", datalist);
		return config;
	}
	
	/**
	 * <p>
	 * 显示节点列表
	 * 
	 * @param request
	 * @param response
	 * 
	 * @return
	 * @throws Exception
	 */
	@PageConsole(
			appid = "fasp", 
			url = "/fasp/admin/cache/shownodes", 
			pageTempltate = @PageTemplate(
					funcShow = "Ext.lt.cache.cachemanage.template"
			),
			supconsole = "/fasp/default", 
			region = "maindiv", 
			jslib = "/fasp/cache/cachemanage.js", 
			config = "{main:uidatatable}", 
			component = @PageComponent( 
					serviceid = "uidatatable", 
					id = "uidatatable", 
					config = "{title:'缓存节点列表',edit:false,datalist:datalist}"
			)
	)
	public Map showCacheNodes(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		List datalist = null;
		String domainname = request.getParameter("domainname");
		String cachename = request.getParameter("cachename");
		// Same flow as showCacheContents, but it asks the service for node rows.
		datalist = getCacheManageService().getCacheNodes(domainname, cachename);
		request.setAttribute("datalist", datalist);
		return config;
	}
	
	/**
	 * <p>
	 * 显示缓存刷新日志
	 * 
	 * @param request
	 * @param response
	 * 
	 * @return
	 * @throws Exception
	 */
	@PageConsole(
			appid = "fasp", 
			url = "/fasp/admin/cache/showcachelog", 
			pageTempltate = @PageTemplate(
					funcShow = "Ext.lt.cache.cachemanage.template"
			),
			supconsole = "/fasp/default", 
			region = "maindiv", 
			jslib = "/fasp/cache/cachemanage.js", 
			config = "{main:uidatatable}", 
			component = @PageComponent( 
					serviceid = "uidatatable", 
					id = "uidatatable", 
					config = "{title:'缓存刷新日志列表',edit:false}"
			)
	)
	public Map showCachelog(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		String keystr = request.getParameter("keys");
		// Parsing is skipped when keys is missing, empty or the literal text "null", and then no
		// keys entry is set.
		if(keystr!=null&&keystr.length()>0&&!"null".equals(keystr)){
			List template = new ArrayList();
			// A one-element list holding a String is passed as the template for the JSON
			// conversion.
			template.add("");
			List keys = (List) JsonUtils.JsonToObject(keystr, template);
			config.put("keys", keys);
		}
		// Set on every call, whether or not keys were given.
		config.put("isquerydata", "true");
		return config;
	}
	
	public static Map getLeftTree() throws AppException{
		ILoadAppid ils = LoadAppidFactory.newInstance();
		Map<String,CommonDTO> apps = ils.getAllApp();
		List datas =new ArrayList();
		Map<String,String> nodes = new HashMap();
		Collection<CommonDTO> valuse = apps.values();
		
		for(Map dto:valuse){
			String appid = (String) dto.get("appid");
			String domainmark = (String) dto.get("domainmark");
			String rootpath = (String) dto.get("rootpath");
			// Apps with the appid bpmnpage are left out of the tree.
			if("bpmnpage".equals(appid))
				continue;
			// The key is the domainmark text before the first underscore, plus an underscore and
			// the rootpath with all slashes removed when rootpath is non-blank. For example,
			// domainmark "fasp_1" with rootpath "/cache/" gives "fasp_cache", and a null or blank
			// rootpath gives just "fasp".
			String key = domainmark.split("_")[0]+
				(rootpath!=null&&rootpath.trim().length()!=0?('_'+rootpath.replaceAll("/", "")):"");
			String appids = null;
			// Apps sharing a key are merged into one comma-separated appid list, for example
			// "fasp,cache".
			if(nodes.get(key)!=null){
				appids = nodes.get(key);
				appids = appids + ","+appid;
			}else
				appids = appid;
			nodes.put(key, appids);
			
		}
		
		Set<String> set = nodes.keySet();
		
		Map<String,String> node = null;
		String appids = null;
		// Each key becomes one leaf node whose guid and code are the key and whose name is the
		// bracketed appid list, such as "[fasp,cache]". Node order follows the HashMap and is not
		// fixed.
		for(String key:set){
			node = new HashMap<String,String>();
			appids = nodes.get(key);
			node.put("guid",key);
			node.put("code",key);
			node.put("name","["+appids+"]");
			node.put("isleaf", "1");
			datas.add(node);
		}
		
		Map leftconfig = new HashMap();
		leftconfig.put("name", "服务域");
		leftconfig.put("showRootNode",true);
		leftconfig.put("dosearch", true);
		// The tree shows its root, expands two levels and offers search.
		leftconfig.put("expandlevel",new Integer(2));
		leftconfig.put("datas", datas);
		return leftconfig;
	}

	public CacheManageService getCacheManageService() {
		// Looked up on first use from the bean id fasp2.common.cachemanagepageservice and then
		// kept in the field.
		if(cacheManageService==null)
			cacheManageService = (CacheManageService) ServiceFactory.getBean("fasp2.common.cachemanagepageservice");
		return cacheManageService;
	}

	public CacheManageDAO getCacheManageDAO() {
		// The lookup runs only while no DAO has been set through setCacheManageDAO.
		if(cacheManageDAO==null)
			cacheManageDAO = (CacheManageDAO) ServiceFactory.getBean("fasp2.common.cachemanagedao");
		return cacheManageDAO;
	}

	public void setCacheManageDAO(CacheManageDAO cacheManageDAO) {
		this.cacheManageDAO = cacheManageDAO;
	}
	
	
}
