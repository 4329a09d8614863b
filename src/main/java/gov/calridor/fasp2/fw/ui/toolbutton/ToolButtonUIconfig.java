/*
 * Persists toolbar button configurations through the injected DAO and keeps a cache keyed by UI
 * key in step with it. add, update and delete change the database first, then refresh or drop that
 * key's cache entry. get reads through the cache and falls back to a database query on a miss.
 * initCachserver must run before any cache-touching method, since it picks the local or remote
 * cache service they all use.
 */
package gov.calridor.fasp2.fw.ui.toolbutton;

import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.BeanUtil;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.ui.dao.IUIconfigManageService;
import gov.calridor.fasp2.fw.ui.dto.ToolButtonDTO;
import gov.calridor.fasp2.fw.ui.dto.UIconfigDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 按钮服务数据处理类
 */
public class ToolButtonUIconfig implements IFunctionUIconfig {
	/**数据Service类*/
	private IUIconfigManageService dao;
	/**缓存服务Server类*/
	private IUIFunctionCacheInit cacheserver;
	private Logger log = Logger.getLogger(ToolButtonUIconfig.class);
	
	/**
	 * 新增按钮配置,先删除同KEY的原有配置
	 * @param list
	 * @throws AppException
	 */
	public void add(List<UIconfigDTO> list) throws AppException{
		if(list == null || list.size() ==0)throw new AppException("10050002","更新UI配置不能传入空!");
		String key = null;String appid = null;ToolButtonDTO d = null;
		String[] guid = new String[list.size()];
		List relist = new ArrayList();
		List tmp = null;
		int i = 0;
		for(UIconfigDTO t:list){
			d = (ToolButtonDTO)t;
			guid[i++] = d.getGuid();
			// Key and appid come from the first DTO only, and the whole batch is filed under that
			// key in both the delete and the cache update.
			if(key == null || appid == null){
				key = d.getKey();
				appid = d.getAppid();
			}
			tmp =  new ArrayList();
			// A blank or whitespace-only guid gets a fresh one from loadSysGuid for the inserted
			// row; the field order here is the column order passed to dao.insertUIfunction.
			tmp.add((d.getGuid()==null || "".equals(d.getGuid().trim())?d.loadSysGuid():d.getGuid()));
			tmp.add(d.getKey());
			tmp.add(d.getName());
			tmp.add(d.getIsvisiable());
			tmp.add(d.getOrdernum());
			tmp.add(d.getClassname());
			tmp.add(d.getAction());
			tmp.add(d.getDisabled());
			tmp.add(d.getTitle());
			tmp.add(d.getAppid());
			tmp.add(d.getCode());
			tmp.add(d.getParam());
			tmp.add(d.getConfig());
			relist.add(tmp);
		}
		// Replaces rather than merges. Every stored row for the key is deleted and its cache entry
		// removed before the new rows are inserted and cached. A null or blank first key makes
		// delete throw before anything is inserted.
		delete(key);
		dao.insertUIfunction(relist);
		this.cacheserver.updateCache(list);
	}
	
	/**
	 * 更新按钮配置
	 * @param list
	 * @throws AppException
	 */
	public void update(List<UIconfigDTO> list) throws AppException{
		if(list == null || list.size() ==0)throw new AppException("10050002","更新UI配置不能传入空!");
		String key = null;String appid = null;ToolButtonDTO d = null;
		List relist = new ArrayList();
		List tmp = null;
		for(UIconfigDTO t:list){
			d = (ToolButtonDTO)t;
			if(key == null || appid == null){
				key = d.getKey();
				appid = d.getAppid();
			}
			tmp =  new ArrayList();
			// Same fields as add but with guid moved to the end, which is the row order
			// dao.updateUIfunction receives.
			tmp.add(d.getKey());
			tmp.add(d.getName());
			tmp.add(d.getIsvisiable());
			tmp.add(d.getOrdernum());
			tmp.add(d.getClassname());
			tmp.add(d.getAction());
			tmp.add(d.getDisabled());
			tmp.add(d.getTitle());
			tmp.add(d.getAppid());
			tmp.add(d.getCode());
			tmp.add(d.getParam());
			tmp.add(d.getConfig());
			tmp.add(d.getGuid());
			relist.add(tmp);
		}
		dao.updateUIfunction(relist);
		this.cacheserver.updateCache(list);
	}
	/**
	 * 删除指定KEY的全部按钮配置
	 * @param key
	 * @throws AppException
	 */
	public void delete(String key) throws AppException {
		// Delegates with an empty guid array; the key check and cache removal happen in the
		// two-argument form.
		this.delete(key, new String[]{});
	}
	/**
	 * 删除指定KEY下的按钮配置并清除缓存
	 * @param key
	 * @param guid
	 * @throws AppException
	 */
	public void delete(String key,String[] guid) throws AppException{
		if(key==null||key.trim().equals(""))throw new AppException("10050004","不能删除KEY为空的UI配置!");
		dao.deleteUIfunction(key,guid);
		// The whole cache entry for the key is dropped even when only some guids were deleted, so
		// the next get reloads it from the database.
		this.cacheserver.removeCache(key);
	}

	/**
	 * 按KEY查询按钮配置
	 * @param key(要查询的UIkey)
	 * @return
	 * @throws AppException
	 */
	public List<UIconfigDTO> query(String key) throws AppException {
		//转义单引号,防止拼接SQL被注入
		String safeKey = key == null ? null : key.replace("'", "''");
		// Example: key O'Brien becomes the condition key = 'O''Brien'.
		return this.queryBysql("key = '"+safeKey+"'");
	}
	
	/**
	 * 删除指定KEY的按钮配置
	 * @param key
	 * @param appid
	 * @throws AppException
	 */
	public void delete(String key,String appid) throws AppException {
		// appid is not used; removal is by key alone.
		delete(key);
	}

	/**
	 * Getter method for property <tt>dao</tt>
	 * @return property value of dao
	 */

	public IUIconfigManageService getDao() {
		return dao;
	}

	/**
	 * @param dao
	 *            Setter method for property <tt>dao</tt>.
	 */
	public void setDao(IUIconfigManageService dao) {
		this.dao = dao;
	}

	/**
	 * 按应用ID获取本地或远程的缓存管理服务
	 * @param appid
	 * @throws AppException
	 */
	public void initCachserver(String appid) throws AppException {
		// A null appid, or one whose registry entry has islocal equal to "1", uses the platform
		// bean. Any other appid gets the client bean bound to that appid. Lookup failures are
		// rethrown as AppException naming the local or remote side.
		boolean isLocal = this.isLocal(appid);
		try{
			if(isLocal)
				cacheserver = (IUIFunctionCacheInit)ServiceFactory.getBean("common.cacheinit.uicacheinit.uifuntion");
			else
				cacheserver = (IUIFunctionCacheInit)ServiceFactory.getBean("common.cacheinit.uicacheinit.uifuntionclient",appid);
		}catch(Exception e){
			if(isLocal)
				throw new AppException(">>>调用平台域按钮区缓存管理域下接口出错:\n"+e);
			else
				throw new AppException(">>>远程调用"+appid+"域下按钮区缓存管理接口出错:\n"+e);
		}
	}

	/**
	 * 按条件查询按钮配置
	 * @param wheresql
	 * @throws AppException
	 */
	public List<UIconfigDTO> queryBysql(String wheresql) throws AppException{
		StringBuffer sb = new StringBuffer();
		// wheresql is appended verbatim after " where ", so callers must pass an already-escaped
		// condition.
		sb.append(" where " + wheresql);
		Map mp = new HashMap<String,String>();
		mp.put("wheresql", sb.toString());
		return dao.queryUIfunctionByKey(mp);
	}
	
	/**
	 * 批量删除按钮配置
	 * @param keys
	 * @param appid
	 * @throws AppException
	 */
	public void batchDelete(String[] keys,String appid) throws AppException{
		dao.batchdeleteUIfunctionBykey(keys, appid);
	}

	/**
	 * 获取按钮配置,缓存中没有时从数据库查询并写入缓存
	 * @param key
	 * @return
	 * @throws AppException
	 */
	
	
	public synchronized List<UIconfigDTO> get(String key) throws AppException {
		// Synchronized so concurrent misses on one instance do not query and cache at the same
		// time. A null or empty cached list counts as a miss; because updateCache skips empty
		// lists, a key with no rows is queried again on every call.
		List<UIconfigDTO> ls = cacheserver.get(key);
		List<UIconfigDTO> list = new LinkedList<UIconfigDTO>();
		if(ls == null || ls.size()==0){
			List<UIconfigDTO> list2 = query(key);
			cacheserver.updateCache(list2);
			list = list2;
		}else list = ls;
		try {
			// Returns a deep copy so callers can edit the list without altering the cached one.
			return (List)BeanUtil.deepClone(list);
		} catch (Exception e) {
			log.error(">>>>>查询UI配置信息出错!错误信息:\n"+e);
			throw new AppException("10050001", "从缓存中返回UI配置信息出错!");
		}
		
	}

	private boolean isLocal(String appid){
		if(appid == null)return true;
		CommonDTO dto= LoadAppidFactory.newInstance().getDTOByAppid(appid);
		// Reads the islocal flag from the appid registry entry; only the string "1" means local.
		return "1".equals(dto.get("islocal").toString());
	}

	/**
	 * 获取缓存名称
	 * @return
	 * @throws AppException
	 */
	public String getCacherName() throws AppException {
		return this.cacheserver.getCacheName();
	}

	
}
