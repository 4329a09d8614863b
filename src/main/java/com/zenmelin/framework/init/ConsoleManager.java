/*
 * Manages console page definitions and their component configurations, writing them to the
 * database through named SQL statements and keeping a shared cache in step. Every lookup first
 * resolves a url through findPage2Self, which tries an exact cache key and then wildcard prefixes.
 * Pages form a chain through supConsole, so most finders walk that chain from the page itself up
 * through its ancestors and read each level's config map from the cache. Write methods check that
 * the target page is not annotation-defined, update the database, then refresh or remove the
 * matching cache entries. Cache keys are a PageCacheKeyEnum name, "@", and a url, service id or
 * component id.
 */
package com.zenmelin.framework.init;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.appexception.CommonAppException;
import com.zenmelin.framework.appexception.PageAppException;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.component.Component;
import com.zenmelin.framework.component.ComponentType;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.ComConsoleConfig;
import com.zenmelin.framework.server.Page;
import com.zenmelin.framework.server.filter.PageFilter;
import com.zenmelin.framework.util.ServiceFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class ConsoleManager implements IConsoleManager {
	private static final Logger logger = Logger.getLogger(ConsoleManager.class);
	/**
	 * Shared instance returned by getManeger and used by the static findPage2Self to reach the
	 * cache.
	 */
	public static final ConsoleManager cm = new ConsoleManager();
	private static final String STR = "@";
	/**
	 * Static, so filters registered through any instance are shared; a second filter with the same
	 * url replaces the first one.
	 */
	private static Map<String, PageFilter> PAGEFILTER_CONFIG = new HashMap<String, PageFilter>();
	private final CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();

	public void setPageFilter(PageFilter filter){
		PAGEFILTER_CONFIG.put(filter.getUrl(), filter);
	}
	
	public PageFilter getPageFilter(String url){
		return PAGEFILTER_CONFIG.get(url);
	}
	
	public static ConsoleManager getManeger() {
		return cm;
	}
	
	/**
	 * Deletes the page row and its component config rows, then evicts both cache entries. It uses
	 * the url the page was stored under, which differs from the argument when the page matched
	 * through a wildcard. Any failure in these steps is rethrown as an AppException that carries
	 * the cause's message.
	 */
	public void delPage(String url) throws AppException{
		Page p = findPage2Self(url);
		if (p.isAnnotation())
			throw new AppException(PageAppException.C10001005, PageAppException.M10001005);
		url = p.getUrl();
		try{			
			dao.update(SqlFactory.getSQL("common", "pageinit.delconsole"), url);
			dao.update(SqlFactory.getSQL("common", "pageinit.delconsolecfg"), url);
			getCacheService().remove(PageCacheKeyEnum.PAGECONSOLE.name()+STR+url);
			getCacheService().remove(PageCacheKeyEnum.CONSOLECONFIG.name()+STR+url);
		}catch(Exception e){
			e.printStackTrace();
			throw new AppException(CommonAppException.C10000004, CommonAppException.M10000004+e.getMessage());
		}
	}
	
	/**
	 * The duplicate check runs before the blank-url and blank-appid checks. The thirteen values
	 * are bound in the order the insertconsole statement expects, with isexpand boxed as an
	 * Integer. After the insert, the PageInit bean places the page into the cache.
	 */
	public void savePage(Page page) throws AppException {
		if (findPage2Self(page.getUrl())!=null){
			throw new AppException(PageAppException.C10001009, PageAppException.M10001009);
		}
		if (page.getUrl() == null || page.getUrl().trim().length() == 0)
			throw new AppException(PageAppException.C10001007, PageAppException.M10001007);
		if (page.getAppid() == null || page.getAppid().trim().length() == 0)
			throw new AppException(PageAppException.C10000000, PageAppException.M10000000);
		page.init();
		List<Object> list = new ArrayList<Object>();
		list.add(page.getUrl());
		list.add(page.getTemplate());
		list.add(page.getPage());
		list.add(page.getJsLib());
		list.add(page.getCssLib());
		list.add(page.getObjLib());
		list.add(page.getAppid());
		list.add(page.getConsoleservice());
		list.add(page.getMethod());
		list.add(page.getConfig());
		list.add(page.getSupConsole());
		list.add(page.getRegion());
		list.add(Integer.valueOf(page.getIsexpand()));
		dao.update(SqlFactory.getSQL("common", "pageinit.insertconsole"), list);
		// Looked up by bean name on each save; setPage receives the same cache service that the
		// finders read.
		PageInit pageinit = (PageInit) ServiceFactory.getBean("common.cacheinit.pageinit");
		pageinit.setPage(page, getCacheService());
	}
	
	/**
	 * Unlike savePage, the url is bound last, after the twelve updatable fields, so this order
	 * must stay in step with the updateconsole statement.
	 */
	public void updatePage(Page page) throws AppException {
		Page p = findPage2Self(page.getUrl());
		if (p == null) 
			throw new AppException(PageAppException.C10001006, PageAppException.M10001006);
		if (p.isAnnotation())
			throw new AppException(PageAppException.C10001005, PageAppException.M10001005+" url:"+p.getUrl());		
		if (page.getAppid() == null || page.getAppid().trim().length() == 0)
			throw new AppException(PageAppException.C10000000, PageAppException.M10000000);
		page.init();
		List<Object> list = new ArrayList<Object>();
		list.add(page.getTemplate());
		list.add(page.getPage());
		list.add(page.getJsLib());
		list.add(page.getCssLib());
		list.add(page.getObjLib());
		list.add(page.getAppid());
		list.add(page.getConsoleservice());
		list.add(page.getMethod());
		list.add(page.getConfig());
		list.add(page.getSupConsole());
		list.add(page.getRegion());
		list.add(Integer.valueOf(page.getIsexpand()));
		list.add(page.getUrl());
		dao.update(SqlFactory.getSQL("common", "pageinit.updateconsole"), list);
		PageInit pageinit = (PageInit) ServiceFactory.getBean("common.cacheinit.pageinit");
		pageinit.setPage(page, getCacheService());
	}
	
	/**
	 * Replaces the page's whole component set. Existing config rows are deleted first, each entry
	 * is validated and staged, the rows are inserted in one batch, and the cache map is swapped
	 * for the new one. The delete runs before validation, so an exception from the loop leaves the
	 * rows deleted while the cache still holds the previous map.
	 */
	public void saveComponents(String url, List<ComConsoleConfig> list) throws AppException {
		Page p = findPage2Self(url);
		if (p.isAnnotation())
			throw new AppException(PageAppException.C10001005, PageAppException.M10001005+" url:"+p.getUrl());
		url = p.getUrl();
		dao.update(SqlFactory.getSQL("common", "pageinit.delconsolecfg"), url);
		Map<String, ComConsoleConfig> cfgMap = new HashMap<String, ComConsoleConfig>();
		List<List<Object>> sqlBuffer = new ArrayList<List<Object>>();
		for (ComConsoleConfig cfg : list) {
			cfg.init();
			// Two entries with the same id are rejected, and each referenced component must
			// already be cached under its componentid.
			if (cfgMap.get(cfg.getId()) != null)
				throw new AppException(PageAppException.C10001003, PageAppException.M10001003+"(页面："+cfg.getUrl()+"组件："+cfg.getId()+")");
			else if(getCacheService().get(PageCacheKeyEnum.COMPONENT.name()+STR+cfg.getComponentid()) == null)
				throw new AppException(PageAppException.C10001004, PageAppException.M10001004+"(页面："+cfg.getUrl()+"组件："+cfg.getId()+")");
			cfgMap.put(cfg.getId(), cfg);
			// The config object is cleared and init is run again before the row values are read.
			cfg.setConfigObj(null);
			cfg.init();
			List<Object> l = new ArrayList<Object>();
			l.add(url);
			l.add(cfg.getComponentid());
			l.add(cfg.getConfig());
			l.add(cfg.getId());
			l.add(cfg.getAppid());
			l.add(cfg.getRegion());
			sqlBuffer.add(l);
		}
		dao.batchSingnalUpdate(dao, SqlFactory.getSQL("common", "pageinit.insertconsolecomconfig"), sqlBuffer);
		// The map is keyed by config id, which is the key getComponentByRCP looks up.
		getCacheService().put(PageCacheKeyEnum.CONSOLECONFIG.name()+STR+url, cfgMap);
	}
	
	/**
	 * Saves the page and then its components; if saveComponents throws, the page row and cache
	 * entry written by savePage remain.
	 */
	public void savePage(Page page, List<ComConsoleConfig> list) throws AppException{
		savePage(page);
		saveComponents(page.getUrl(),list);
	}
	
	/**
	 * Gathers components from the page and every ancestor in chain order. No override is applied,
	 * so an id configured at several levels yields one entry per level.
	 */
	@SuppressWarnings("unchecked")
	public List<Component> findComponentByPage(String url) throws AppException {
		List<String> plist = findPageByExtends2Url(url);
		List<Component> list = new ArrayList<Component>();
		for (String u : plist) {
			Map<String, ComConsoleConfig> map = (Map<String, ComConsoleConfig>) getCacheService()
					.get(PageCacheKeyEnum.CONSOLECONFIG.name() + STR + u);
			if (map == null) continue;
			Collection<ComConsoleConfig> cList = map.values();
			for (ComConsoleConfig c : cList) {
				list.add(c.getComponent());
			}

		}
		return list;
	}
	
	/**
	 * Searches the page's own configs first and then each ancestor's, returning the first
	 * component whose config id matches, or null.
	 */
	@SuppressWarnings("unchecked")
	public Component findComponentByPage(String url, String objid) throws AppException {
		List<String> plist = findPageByExtends2Url(url);
		for (String u : plist) {
			Map<String, ComConsoleConfig> map = (Map<String, ComConsoleConfig>) getCacheService()
					.get(PageCacheKeyEnum.CONSOLECONFIG.name() + STR + u);
			if (map == null) continue;
			Collection<ComConsoleConfig> cList = map.values();
			for (ComConsoleConfig c : cList) {
				if (c.getId().equals(objid)) {
					return c.getComponent();
				}
			}
		}
		return null;
		
	}
		
	/**
	 * 查找页面选项
	 */
	public Page findPage(String url, String identify) throws AppException {
		return findPage(url);
	}
	
	/**
	 * Returns the cached instance itself, not a clone. Example: for "a/b/c/d" with no exact entry,
	 * the prefixes "a/", "a/b/" and so on are tested for a TRUE flag. If "a/" is flagged, the
	 * result is the WILDCARDPAGECONSOLE entry keyed "/c/d". When no prefix is flagged, the result
	 * is null.
	 */
	private static Page findPage2Self(String url) {	
		ICacheService cache = cm.getCacheService();
		Page page = (Page) cache.get(PageCacheKeyEnum.PAGECONSOLE.name()+STR+url);
		if (page == null ){
			String pre = "";
			String[] spliturls = url.split("/");
			for (int i=0; i<spliturls.length; i++) {
				pre += spliturls[i] + "/";
				Object o = cache.get(PageCacheKeyEnum.WILDCARDPAGECONSOLE.name()+STR+pre);
				if (o!=null && Boolean.TRUE.equals(o)) {
					String suf = "";
					// the segment right after the wildcard prefix is skipped
					for (i=i+2; i<spliturls.length; i++) {
						suf += "/" + spliturls[i];
					}
					// Reusing i also ends the outer loop; the method returns here whether or not
					// this lookup finds a page.
					page = (Page) cache.get(PageCacheKeyEnum.WILDCARDPAGECONSOLE.name()+STR+suf);
					return page;
				}
			}
		}
		return page;
	}
	
	/**
	 * Callers get a clone, so changes to the returned page do not touch the cached one.
	 */
	@Override
	public Page findPage(String url) throws AppException {	
		Page p = findPage2Self(url);
		return p != null ? p.clone():null;
	}	
	

	/**
	 * 查找继承
	 */

	public List<Page> findPageByExtends(String url)
			throws AppException {
		List<Page> list = new ArrayList<Page>();
		return findPageByExtends(url, list);
	}

	/**
	 * Appends a cloned page per level and recurses on supConsole until a page cannot be found or
	 * supConsole is blank. The list passed in is the one returned.
	 */
	public List<Page> findPageByExtends(String url, List<Page> list)
			throws AppException {
		Page p = findPage(url);
		if(p == null){
			return list;
		}
		list.add(p);
		if (p.getSupConsole() != null && p.getSupConsole().trim().length() > 0) {
			return findPageByExtends(p.getSupConsole(), list);
		} else {
			return list;
		}
	}
	
	public List<String> findPageByExtends2Url(String url)
			throws AppException {
		ArrayList<String> urls = new ArrayList<String>();
		findPageByExtends2Url(url, urls);
		return urls;
	}

	/**
	 * Records each level under its resolved url rather than the url passed in. This makes wildcard
	 * matches and supConsole references land on the cache keys that config maps are stored under.
	 */
	public List<String> findPageByExtends2Url(String url, List<String> list)
			throws AppException {
		Page p = findPage2Self(url);
		if(p == null){
			return list;
		}
		url = p.getUrl();
		list.add(url);
		if (p.getSupConsole() != null && p.getSupConsole().trim().length() > 0) {
			return findPageByExtends2Url(p.getSupConsole(), list);
		} else {
			return list;
		}
	}
	
	public List<ComConsoleConfig> findConfigByExtends(String url, String identify)
			throws AppException {
		return findConfigByExtends(url);
	}

	/**
	 * Like findComponentByPage, but returns clones of every level's configs, again with no
	 * override between levels.
	 */
	@SuppressWarnings("unchecked")
	public List<ComConsoleConfig> findConfigByExtends(String url)
			throws AppException {
		List<String> plist = findPageByExtends2Url(url);
		List<ComConsoleConfig> list = new ArrayList<ComConsoleConfig>();
		for (String u : plist) {
			Map<String, ComConsoleConfig> map = (Map<String, ComConsoleConfig>) getCacheService()
					.get(PageCacheKeyEnum.CONSOLECONFIG.name() + STR + u);
			if (map == null) continue;
			Collection<ComConsoleConfig> cList = map.values();
			for (ComConsoleConfig c : cList) {
				list.add(c.clone());
			}
		}
		return list;
	}

	/**
	 * On a cache miss, a fresh Component with a null id is built from the service id alone. If its
	 * init throws anything, null is returned instead.
	 */
	public Component getComponentByServiceid(String serviceid) {
		Component component = (Component) getCacheService().get(PageCacheKeyEnum.SERVICE.name()+STR+serviceid);
		if (component != null) {
			return component.clone();
		} else {
			component = new Component();
			try {
				component.setId(null);
				component.setService(serviceid);
				component.init();
			} catch (Throwable e) {
				component = null;
				logger.warn("初始化页面组件出错" + component, e);
			}
			return component;
		}
	}
	
	/**
	 * Fetched from ServiceFactory on every call instead of being held in a field.
	 */
	private ICacheService getCacheService(){
		return (ICacheService) ServiceFactory.getBean("cache.common.console");
	}
	
	/**
	 * 根据页面和id获取组件
	 */
	@SuppressWarnings("unchecked")
	public Component getComponentByRCP(String url, String serviceid, String identify)
			throws AppException {
		// Only the page's own config map is consulted, not its ancestors'. The url is replaced by
		// the resolved page url when a page is found; otherwise the raw url is used as the key.
		// The serviceid is looked up as a config id.
		Page p = findPage2Self(url);
		if(p != null){
			url = p.getUrl();
		}
		Map<String, ComConsoleConfig> map = (Map<String, ComConsoleConfig>) getCacheService()
				.get(PageCacheKeyEnum.CONSOLECONFIG.name() + STR + url);
		if (map == null)
			return null;
		ComConsoleConfig ccc = map.get(serviceid);
		if (ccc != null) {
			return ccc.getComponent();
		} else {
			return null;
		}

	}
	/**
	 * 根据组件id查找组件
	 */
	public Component getComponentByComid(String componentid) {
		// Clones the component cached under the given component id.
		Component c = (Component) getCacheService().get(PageCacheKeyEnum.COMPONENT.name()+STR+componentid);
		return c.clone();
	}

	/**
	 * Same chain search as findComponentByPage with an id, but returns a clone of the matching
	 * config.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public ComConsoleConfig findComConsoleConfigByPage(String url, String objid) throws AppException {
		List<String> plist = findPageByExtends2Url(url);
		for (String u : plist) {
			Map<String, ComConsoleConfig> map = (Map<String, ComConsoleConfig>) getCacheService()
					.get(PageCacheKeyEnum.CONSOLECONFIG.name() + STR + u);
			if (map == null)
				continue;
			Collection<ComConsoleConfig> cList = map.values();
			for (ComConsoleConfig c : cList) {
				if (c.getId().equals(objid)) {
					return c.clone();
				}
			}

		}
		return null;
	}

	/**
	 * Merges config maps along the chain so that nearer levels win. Example: page A holds {x} and
	 * its parent B holds {x, y}. m starts as a copy of A's map, B's x is skipped because x is
	 * already present, and B's y is added, giving A.x and B.y. A level whose url equals the
	 * requested url overrides existing ids outright. Every merged config is cloned.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<ComConsoleConfig> findComConsoleConfigByPage(String url) throws AppException {
		List<String> plist = findPageByExtends2Url(url);
		List<ComConsoleConfig> list = new ArrayList<ComConsoleConfig>();
		Map<String, ComConsoleConfig> m = null;
		for (String u : plist) {
			Map<String, ComConsoleConfig> map = (Map<String, ComConsoleConfig>) getCacheService()
					.get(PageCacheKeyEnum.CONSOLECONFIG.name() + STR + u);
			if (map == null) continue;
			if (m == null) {
				m = new HashMap<String, ComConsoleConfig>(map);
			} else {
				if (u.equals(url)) {
					m.putAll(map);
				} else {
					for (String key : map.keySet()) {
						if (m.get(key)==null) { //map 下一层的覆盖上一层的，和extend对象组装规则一致
							m.put(key, map.get(key));
						}
					}
				}
			}
		}
		if (m != null) {
			Collection<ComConsoleConfig> cList = m.values();
			for (ComConsoleConfig c : cList) {
				list.add(c.clone());
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Runs querycomponent with the type value first and then the appid. Rows map to Components by
	 * column name, and any failure is logged and yields an empty list.
	 */
	@Override
	public List<Component> findComponentByType(String appid, ComponentType type)
			throws AppException {
		List<Component> list = new ArrayList<Component>();
		try {
			list = dao.query(SqlFactory.getSQL("common", "pageinit.querycomponent"), new Object[] {type.getvalue(),appid},
					new RowMapper<Component>() {
						public Component mapRow(ResultSet rs, int rowNum) throws SQLException {							
							Component cmp = new Component();
							cmp.setId(rs.getString("id"));
							cmp.setAppid(rs.getString("appid"));
							cmp.setName(rs.getString("name"));
							cmp.setService(rs.getString("service"));
							cmp.setType(rs.getString("type"));
							cmp.setJsLib(rs.getString("jsLib"));
							cmp.setJsObjectName(rs.getString("jsObjectName"));
							cmp.setRemark(rs.getString("remark"));
							return cmp;
						}
					});
		} catch (Exception e) {
			logger.warn("数据库读取页面信息数据出错", e);
		}
		return list;
	}
	
	/**
	 * Loads pages for an appid directly from the database, bypassing the cache. On failure the
	 * error is logged and an empty list is returned.
	 */
	@Override
	public List<Page> findBaseSupconsolebyAppid(String appid)
			throws AppException {

		List<Page> list = new ArrayList<Page>();
		try {
			list = dao.query(SqlFactory.getSQL("common", "pageinit.querybaseconsole"), new Object[] {appid},
					new RowMapper<Page>() {
						public Page mapRow(ResultSet rs, int rowNum) throws SQLException {							
							Page p = new Page();
							p.setAppid(rs.getString("appid"));
							p.setUrl(rs.getString("url"));
							p.setJsLib(rs.getString("jsLib"));
							p.setCssLib(rs.getString("cssLib"));
							p.setObjLib(rs.getString("objLib"));
							p.setPage(rs.getString("page"));
							p.setConsoleservice(rs.getString("consoleservice"));
							p.setMethod(rs.getString("method"));
							p.setRegion(rs.getString("region"));
							p.setSupConsole(rs.getString("supConsole"));
							p.setTemplate(rs.getString("template"));
							p.setTemplateservice(rs.getString("templateservice"));
							p.setFunc(rs.getString("func"));
							p.setConfig(rs.getString("config"));
							return p;
						}
					});
		} catch (Exception e) {
			logger.error("数据库读取页面信息数据出错", e);
		}
		return list;
	}
}
