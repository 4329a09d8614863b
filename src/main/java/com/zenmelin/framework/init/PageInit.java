/*
 * Builds the shared cache of page definitions, reusable components and per-page component
 * settings, loading each from a database query and from annotation scans. initCache clears four
 * maps, then loads templates, components and pages in that order, because annotated pages read the
 * template map and the component map while they are registered. Component rows for each page are
 * then grouped by URL, and the groups are pushed to the cache service last. Each cache key is an
 * enum name joined to an identifier with "@". Each loader catches a failed query itself, so the
 * remaining sources still load.
 */
package com.zenmelin.framework.init;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.parse.ParseComponentAnnotation;
import com.zenmelin.framework.annotation.parse.ParsePageAnnotation;
import com.zenmelin.framework.appexception.PageAppException;
import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.component.Component;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.ComConsoleConfig;
import com.zenmelin.framework.server.Page;
import com.zenmelin.framework.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * 
 * 功能描述：
 * 页面加载，获取页面加载的信息，对于页面添加上注解<br>
 * 1、章节详细描述页面的信息结构<br>
 * 2、加载页面信息<br>
 * 3、进行页面加载<br>
 */

public class PageInit implements ICacheInit {
	private static Logger logger = Logger.getLogger(PageInit.class);
	/**
	 * 模版缓存信息
	 */
	private Map<String,Map<String,String>> template = null;
	/**
	 * 组件缓存信息
	 */
	private Map<String,Component> component = null;
	/**
	 * 页面缓存信息	
	 */
	private Map<String,Page> page = null;
	
	/**
	 * Component settings for each page, keyed by page URL and then by the configuration row id; it
	 * is filled by both initConsoleComponent overloads and copied to the cache by setConfig2Cache.
	 */
	private Map<String,Map<String,ComConsoleConfig>> ccc = null;
	
	/**
	 * Separator between a key-type name and its identifier, e.g. "COMPONENT@grid".
	 */
	private static final String STR = "@";
	@Override
	public void initCache(final ICacheService cacheService) {
		// New maps on every call, so running this again rebuilds local state from scratch; any
		// exception stops the remaining steps and is only printed.
		try{
			template = new HashMap<String, Map<String,String>>();
			component = new HashMap<String, Component>();
			page = new HashMap<String, Page>();
			ccc = new HashMap<String, Map<String,ComConsoleConfig>>();
			initTemplate();
			initComponent(cacheService);
			initConsole(cacheService);
			initConsoleComponent();
			setConfig2Cache(cacheService);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private CommonJdbcDaoSupport dao = null;
	
		/**
	 * @return the dao
	 */
	public CommonJdbcDaoSupport getDao() {
		return dao;
	}
	/**
	 * @param dao the dao to set
	 */
	public void setDao(CommonJdbcDaoSupport dao) {
		this.dao = dao;
	}
	private void initTemplate(){
		try{
			dao.query(SqlFactory.getSQL("common", "pageinit.inittemplate"), new RowMapper(){

				@Override
				public Object mapRow(ResultSet rs, int rowNum)
						throws SQLException {
					Map<String,String> map = new HashMap<String,String>();
					map.put("func", rs.getString("func"));
					map.put("templateservice", rs.getString("templateservice"));
					// Template ids are stored lower-cased, and the annotation path lower-cases
					// before it looks them up, so matching ignores case.
					template.put(rs.getString("id").toLowerCase(), map);
					return null;
				}
				
			});
		}catch(Exception e1){
			logger.warn("数据库读取页面信息数据出错", new AppException(PageAppException.C10001001, PageAppException.M10001001));
		}
	}
	/**
	 * 初始化页面信息
	 */
	private void initConsole(final ICacheService cacheService){
		try{
			dao.query(SqlFactory.getSQL("common", "pageinit.initconsole"), new RowMapper(){

				@Override
				public Object mapRow(ResultSet rs, int rowNum)
						throws SQLException {
					Page p = new Page();
					//page
					p.setAppid(rs.getString("appid"));
					p.setUrl(rs.getString("url"));
					p.setJsLib(rs.getString("jsLib"));
					p.setCssLib(rs.getString("cssLib"));
					p.setObjLib(rs.getString("objLib"));
					p.setPage(rs.getString("page"));
					//consoleservice
					p.setConsoleservice(rs.getString("consoleservice"));
					p.setMethod(rs.getString("method"));
					p.setRegion(rs.getString("region"));
					p.setSupConsole(rs.getString("supConsole"));
					//template
					p.setTemplate(rs.getString("template"));
					p.setTemplateservice(rs.getString("templateservice"));
					p.setFunc(rs.getString("func"));
					p.setConfig(rs.getString("config"));
					// A failure while registering one page row is logged, and the query moves on
					// to the next row.
					try {
						setPage(p,cacheService);
					} catch (AppException e) {
						logger.warn("页面加载错误",e);
					}
					return null;
				}
				
			});
		}catch(Exception e1){
			logger.warn("数据库读取页面信息数据出错", e1);
		}
		// Annotated pages are processed even if the database query failed, and they run after the
		// database pages, so for the same URL the annotated page replaces the earlier entry.
		List<Map<String,Object>> list = ParsePageAnnotation.getInstance().getPageConsole();
		for(Map<String,Object> m : list){
			initConsole(m,cacheService);
		}
	}
	void setPage(Page p, ICacheService cacheService) throws AppException {
		// The page is initialised before it is stored, so an AppException from init keeps it out
		// of both the map and the cache.
		p.init();
		String url = p.getUrl();
		page.put(url, p);
		//0表示主域名，1表示后缀名
		String[] spliturl = url.split("\\*");
		//保存到二级key中
		cacheService.put(PageCacheKeyEnum.PAGECONSOLE.name()+STR+url,p);
		if(spliturl.length>1){
			if(cacheService.get(PageCacheKeyEnum.WILDCARDPAGECONSOLE.name()+STR+spliturl[0])==null){
				//存入页面，指一级页面的资源
				cacheService.put(PageCacheKeyEnum.WILDCARDPAGECONSOLE.name()+STR+spliturl[0], true);
			}
			cacheService.put(PageCacheKeyEnum.WILDCARDPAGECONSOLE.name()+STR+spliturl[1], p);
		}
	}
	/**
	 * 处理根据注解方式，加载的页面信息
	 * @param m
	 * @param cacheService
	 */
	private void initConsole(Map<String,Object> m,ICacheService cacheService){
		Page p = new Page();
		p.setAnnotation(true);
		//page
		PageConsole pc = (PageConsole)m.get(PageCacheKeyEnum.PAGECONSOLE.name());
		p.setAppid(pc.appid());
		p.setUrl(pc.url());
		p.setJsLib(pc.jslib());
		p.setCssLib(pc.csslib());
		p.setObjLib(pc.objlib());
		p.setPage(pc.page());
		//consoleservice
		p.setConsoleservice((String)m.get(PageCacheKeyEnum.CLASS.name()));
		p.setMethod((String)m.get(PageCacheKeyEnum.METHOD.name()));
		p.setRegion(pc.region());
		p.setSupConsole(pc.supconsole());
		p.setConfig(pc.config());
		//template
		if(pc.template().length()>0){
			p.setTemplate(pc.template());
			Map<String,String> tem = template.get(pc.template().toLowerCase());
			if(tem==null){
				logger.warn("没有找到模版");
				// An unknown template name skips this page completely: it is not cached and its
				// components are not registered.
				return;
			}
			p.setTemplateservice(tem.get("templateservice"));
			p.setFunc(tem.get("func"));
		}else{
			p.setTemplateservice(pc.pageTempltate().templateService());
			p.setFunc(pc.pageTempltate().funcShow());
		}
		try {
			// Page components are registered only after setPage succeeds, so a page that fails to
			// register leaves no component entries behind.
			setPage(p,cacheService);
			initComponent(pc,cacheService);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	private void initComponent(final ICacheService cacheService){
		try{
			dao.query(SqlFactory.getSQL("common", "pageinit.initcomponent"), new RowMapper(){

				@Override
				public Object mapRow(ResultSet rs, int rowNum)
						throws SQLException {
					Component cmp = new Component();
					cmp.setId(rs.getString("id"));
					cmp.setAppid(rs.getString("appid"));
					cmp.setName(rs.getString("name"));
					cmp.setService(rs.getString("service"));
					cmp.setType(rs.getString("type"));
					cmp.setJsLib(rs.getString("jsLib"));
					cmp.setJsObjectName(rs.getString("jsObjectName"));
					initCmp(cmp,cacheService);
					return null;
				}
				
			});
		}catch(Exception e1){
			logger.error("数据库读取页面信息数据出错", e1);
		}
		// Annotated components are added after the database rows, so initCmp keeps the database
		// entry when the same id appears in both.
		Map<String,PageComponent> pageComponent = ParseComponentAnnotation.getInstance().getPageComponent();
		Set<String> keys = pageComponent.keySet();
		for(String key : keys){
			Component cmp = new Component();
			PageComponent pc = pageComponent.get(key);
			String cid = pc.serviceid();
			String sid = key;
			cmp.setId(cid);
			cmp.setAppid(pc.appid());
			// The service name is chosen in order: servicebean, then serviceclass, then the map
			// key from the annotation scan.
			if(pc.servicebean().length()!=0){
				sid = pc.servicebean();
			}else if(pc.serviceclass().length()!=0){
				sid = pc.serviceclass();
			}
			cmp.setService(sid);
			cmp.setType(pc.type());
			cmp.setJsLib(pc.jsLib());
			cmp.setJsObjectName(pc.jsObjectName());
			initCmp(cmp,cacheService);
		}
	}
	/**
	 * 初始化服务配置
	 * @param cmp
	 */
	private void initCmp(Component cmp,ICacheService cacheService){
		try{
			// Ids must be unique: a repeated id is logged and dropped, so the first registration
			// wins in both the local map and the cache.
			if(component.get(cmp.getId())!=null){
				logger.error("数据库读取页面信息数据出错"+cmp.getService());
			}else{
				component.put(cmp.getId(), cmp);
				//放到二层缓存中
				cacheService.put(PageCacheKeyEnum.COMPONENT.name()+STR+cmp.getId(), cmp);
				//存到服务二级key中
				cacheService.put(PageCacheKeyEnum.SERVICE.name()+STR+cmp.getService(), cmp);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 初始化页面配置的服务配置
	 * @param pc
	 */
	private void initComponent(PageConsole pc,ICacheService cacheService){
		for(PageComponent pcm : pc.component()){
			Component com1 = null;
			// A page component with its own JS library and object name always gets a new
			// page-specific id; otherwise the shared component registered under serviceid is
			// reused.
			if(pcm.jsLib().length()>0&&pcm.jsObjectName().length()>0){
				com1 = new Component();
				com1.setAppid(pc.appid());
				com1.setJsLib(pcm.jsLib());
				com1.setJsObjectName(pcm.jsObjectName());
				//设置业务执行的JAVA类
				if(pcm.servicebean().length()!=0){
					com1.setService(pcm.servicebean());
				}else if(pcm.serviceclass().length()!=0){
					com1.setService(pcm.serviceclass());
				}else{
					// When neither bean nor class is given, the service is taken from the already
					// registered component with that serviceid, or the serviceid itself is used
					// when none exists.
					Component comid = component.get(pcm.serviceid());
					if(comid==null){
						com1.setService(pcm.serviceid());
					}else{
						com1.setService(comid.getService());
					}
				}
				createCompomentId(com1,pcm.id(),pc.url());
				initCmp(com1,cacheService);
			}else{
				//服务默认id
				com1= component.get(pcm.serviceid());
				if(com1==null){
					com1 = new Component();
					com1.setAppid(pc.appid());
					com1.setService(pcm.serviceid());
					createCompomentId(com1,pcm.id(),pc.url());//根据页面是否加入等手段，保证部成重复
					initCmp(com1,cacheService);
				}
			}
			try {
				// com1 is non-null here in both branches, and the settings row is keyed by the
				// annotation's own id.
				initConsoleComponent(pc.url(),com1.getId(),pcm.config(),pcm.region(),pcm.id());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void createCompomentId(Component com1,String objid,String url){
		// For example, objid "grid", service "userService" and url "/user.do" give "grid_" plus
		// the CRC string of "userService@/user.do", so the same element id on different pages or
		// services produces distinct component ids.
		String id = objid+"_"+StringUtil.getCRCString(com1.getService()+STR+url);
		com1.setId(id);
	}
	/**
	 * 初始化页面的动作
	 */
	private void initConsoleComponent(){
		try{
			dao.query(SqlFactory.getSQL("common", "pageinit.initconsolecomponent"), new RowMapper(){

				@Override
				public Object mapRow(ResultSet rs, int rowNum)
						throws SQLException {
					String url = rs.getString("url");
					String comid = rs.getString("componentid");
					String config = rs.getString("config");
					String id = rs.getString("id");
					String region = rs.getString("region");
					// An AppException from one row is printed and the remaining rows still load.
					try {
						initConsoleComponent(url, comid, config,region,id);
					} catch (AppException e) {
						e.printStackTrace();
					}
					return null;
				}
				
			});
		}catch(Exception e1){
			logger.warn("数据库读取页面信息数据出错", e1);
		}
	}
	private void initConsoleComponent(String url,String comid,String config,String region,String id) throws AppException{
		ComConsoleConfig comCfg = new ComConsoleConfig();
		comCfg.setComponentid(comid);
		comCfg.setConfig(config);
		comCfg.setUrl(url);
		comCfg.setId(id);
		comCfg.setRegion(region);
		//处理缓存信息
		if(ccc.get(url)==null){
			ccc.put(url, new HashMap<String,ComConsoleConfig>());
		}
		Map<String,ComConsoleConfig> map = ccc.get(url);
		// init runs before the config is stored, so a failing config is never added to the map.
		comCfg.init();
		map.put(id, comCfg);
	}
	private void setConfig2Cache(ICacheService cacheService){
		Set<String> keys = ccc.keySet();
		for(String key : keys){
			// Each URL's whole id-to-settings map is stored under CONSOLECONFIG@url, so this runs
			// after both the database and annotation sources have filled the map.
			cacheService.put(PageCacheKeyEnum.CONSOLECONFIG.name()+STR+key, ccc.get(key));
		}
	}
}
