/*
 * Manages query panel element definitions stored in the database and mirrored in a cache keyed by
 * panel key. Writes go to the dao first and then refresh or drop the cache entry for that key. get
 * reads the cache, falls back to the database and stores what it finds. The cache service is
 * chosen in initCachserver, which must run before any method that touches cacheserver, such as
 * add, update, delete, get or getCacherName.
 */
package gov.calridor.fasp2.fw.ui.queryform;

import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.BeanUtil;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.ui.dao.IUIconfigManageService;
import gov.calridor.fasp2.fw.ui.dto.QueryFormDTO;
import gov.calridor.fasp2.fw.ui.dto.UIconfigDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 功能描述：查询区配置实现类.
 */
public class QueryformUIconfig implements IQueryformUIconfig {
	/**
	 * 日志.
	 */
	private static Logger log = Logger.getLogger(QueryformUIconfig.class);
	/**
	 * UI配置管理接口.
	 */
	private IUIconfigManageService dao;
	/**
	 * 查询区服务器.
	 */
	private IUIQueryformCacheInit cacheserver;

	/**
	 * UI配置新增,先删除所有查询区配置；然后再重新配置.
	 * 
	 * <pre>
	 * 先删除查询区原配置
	 * 再增加新的查询区配置
	 * </pre>
	 * 
	 * @param list
	 *            配置信息
	 * @throws AppException
	 *             当输入为空时
	 * @see gov.calridor.fasp2.fw.ui.config.IUIComponetconfig#add()
	 */
	@SuppressWarnings("unchecked")
	public void add(List<UIconfigDTO> list) throws AppException {
		// An empty or null list is rejected with 10050002 before anything is deleted.
		if (list == null || list.size() == 0) {
			AppException ex = new AppException("10050002","更新UI配置不能传入空!");
			throw ex;
		}

		String key = null;
		String appid = null;
		QueryFormDTO t = null;
		String[] guid = new String[list.size()];

		int count = 0;
		List tmpList = null;
		List list2 = new ArrayList();
		
		for (UIconfigDTO d : list) {			
			// Every entry must be a QueryFormDTO; the cast fails on any other configuration type.
			t = (QueryFormDTO) d;
			guid[count++] = t.getGuid();

			// key and appid come from the first entry and are read again from later entries only
			// while either is still null; the delete and cache update below act on that single
			// key.
			if (key == null || appid == null) {
				key = t.getKey();
				appid = t.getAppid();
			}

			tmpList = new ArrayList();
			// Values are positional: this order, with guid tenth, is what insertUIqueryform
			// receives, and it differs from the order built in update.
			tmpList.add(t.getKey());
			tmpList.add(t.getColcode());
			tmpList.add(t.getOrdernum());
			tmpList.add(t.getIsvisiable());
			tmpList.add(t.getType());
			tmpList.add(t.getDefaultvalue());
			tmpList.add(t.getLinkchild());
			tmpList.add(t.getLinkparent());
			tmpList.add(t.getAppid());
			// A null or blank guid is replaced by loadSysGuid() for the inserted row.
			tmpList.add(t.getGuid() != null && !"".equals(t.getGuid().trim()) ? t.getGuid() : t.loadSysGuid());
			tmpList.add(t.getTablecode());
			tmpList.add(t.getName());
			tmpList.add(t.getConfig());

			list2.add(tmpList);
		}

		// All existing rows and the cache entry for the key are removed first, so add replaces the
		// panel's whole configuration before inserting and re-caching.
		delete(key);
		dao.insertUIqueryform(list2);
		cacheserver.updateCache(list);
	}

	/**
	 * 对指定要素的信息进行更新.
	 * 
	 * @param list
	 *            要修改的配置信息
	 * @throws AppException
	 *             当输入为空时
	 * @see gov.calridor.fasp2.fw.ui.config.IUIComponetconfig#update()
	 */
	@SuppressWarnings("unchecked")
	public void update(List<UIconfigDTO> list) throws AppException {

		if (list == null || list.size() == 0) {
			AppException ex = new AppException("10050002","更新UI配置不能传入空!");
			throw ex;
		}

		String key = null;
		String appid = null;
		QueryFormDTO t = null;
		List tmpList = null;
		List list2 = new ArrayList();
		
		for (UIconfigDTO d : list) {
			t = (QueryFormDTO) d;
			
			if (key == null || appid == null) {
				key = t.getKey();
				appid = t.getAppid();
			}

			tmpList = new ArrayList();
			// Same values as in add but with guid moved to the end; the guid is passed as given,
			// without generating one when blank.
			tmpList.add(t.getKey());
			tmpList.add(t.getColcode());
			tmpList.add(t.getOrdernum());
			tmpList.add(t.getIsvisiable());
			tmpList.add(t.getType());
			tmpList.add(t.getDefaultvalue());
			tmpList.add(t.getLinkchild());
			tmpList.add(t.getLinkparent());
			tmpList.add(t.getAppid());
			tmpList.add(t.getTablecode());
			tmpList.add(t.getName());
			tmpList.add(t.getConfig());
			tmpList.add(t.getGuid());

			list2.add(tmpList);
		}

		dao.updateUIqueryform(list2);
		cacheserver.updateCache(list);
	}

	/**
	 * 根据事电KEY（MENU）删除查询区配置.
	 * 
	 * @param key
	 *            事电代码
	 * @throws AppException
	 *             删除异常、数据库操作异常
	 * @see gov.calridor.fasp2.fw.ui.config.IUIComponetconfig#delete()
	 */
	public void delete(String key) throws AppException {
		// Delegates with an empty guid array.
		delete(key, new String[0]);
	}

	public void delete(String key, String[] guid) throws AppException {
		// Null or blank keys are rejected with 10050004 before the dao is called; the cache entry
		// is removed only after the database delete returns.
		if ((key==null)||(key.trim().equals(""))) {
			throw new AppException("10050004","不能删除KEY为空的UI配置!");
		}
		dao.deleteUIqueryformBykey(key, guid);
		cacheserver.removeCache(key);
	}

	/**
	 * 根据查询区KEY查询出其配置内容.
	 * 
	 * <pre>
	 * 直接查询数据库。不查询缓存
	 * </pre>
	 * 
	 * @param key
	 *            事电代码
	 * @return List[DTO{@link QueryFormDTO} ] 根据主键查询组件的配置内容
	 * @throws AppException
	 *             查询失败、数据库操作异常
	 * @see gov.calridor.fasp2.fw.ui.config.IUIComponetconfig#query()
	 */
	public java.util.List<UIconfigDTO> query(String key) throws AppException {
		// String.valueOf turns a null key into the text null, and single quotes are doubled, so
		// ab'c becomes key = 'ab''c'.
		return queryBysql("key = '" + String.valueOf(key).replace("'", "''") + "' ");
	}

	/**
	 * 根据SQL条件查询出查询区配置内容.
	 * 
	 * <pre>
	 * 直接查询数据库。不查询缓存
	 * </pre>
	 * 
	 * @param wheresql
	 *            查询条件
	 * @return List[DTO{@link QueryFormDTO} ] 符合条件的配置内容
	 * @throws AppException
	 *             查询失败、数据库操作异常
	 * @see gov.calridor.fasp2.fw.ui.config.IUIComponetconfig#queryBysql()
	 */
	public java.util.List<UIconfigDTO> queryBysql(String wheresql) throws AppException {
		StringBuffer sb = new StringBuffer();
		// Callers pass a bare condition; the where keyword is added here, and the result is handed
		// to the dao under wheresql.
		sb.append(" where " + wheresql);

		Map mp = new HashMap();
		mp.put("wheresql", sb.toString());
		return dao.queryUIqueryformBykey(mp);
	}

	/**
	 * 根据查询区KEY来删除该UI的查询区配置内容.
	 * 
	 * <pre>
	 * 直接删除数据库中对应配置设置
	 * 先删除数据库，然后再删除缓存中的数据内容。
	 * </pre>
	 * 
	 * @param key
	 *            配置key
	 * @param appid
	 *            业务域ID
	 * @throws AppException
	 *             更新失败、数据库操作失败
	 * @see gov.calridor.fasp2.fw.ui.config.IUIComponetconfig#delete()
	 */
	public void delete(String key, String appid) throws AppException {
		// appid is not used, so this behaves the same as delete(key).
		delete(key);
	}

	public IUIconfigManageService getDao() {
		return dao;
	}

	public void setDao(IUIconfigManageService dao) {
		this.dao = dao;
	}

	/**
	 * 初始化缓存服务.
	 * 
	 * @throws AppException
	 *             获取缓存服务失败
	 * @see gov.calridor.fasp2.fw.ui.config.IUIComponetconfig#initCachserver()
	 */
	public void initCachserver(String appid) throws AppException {
		// Local appids get the platform queryform cache bean, and others get the client bean
		// looked up for that appid. Any lookup failure is rethrown as an AppException that names
		// which case failed.
		boolean islocal = this.isLocal(appid);
		try {
			if(islocal)
				cacheserver = (IUIQueryformCacheInit) ServiceFactory.getBean("common.cacheinit.uicacheinit.queryform");
			else
				cacheserver = (IUIQueryformCacheInit) ServiceFactory.getBean("common.cacheinit.uicacheinit.queryformclient",appid);
		} catch (Exception e) {
			if(islocal)
				throw new AppException(">>>调用平台域查询区缓存管理域下接口出错:\n" + e);
			else
				throw new AppException(">>>远程调用" + appid + "域下查询区缓存管理接口出错:\n" + e);
		}

	}
	
	private boolean isLocal(String appid){
		// A null appid counts as local; otherwise the appid's islocal flag must read 1.
		if(appid==null) return true;
		CommonDTO dto = LoadAppidFactory.newInstance().getDTOByAppid(appid);
		return ("1".equals(dto.get("islocal").toString()))?true:false;
	}
	
	/**
	 * 批量删除查询区配置.
	 * 
	 * @param keys
	 *            事电代码
	 * @param appid
	 *            业务代码
	 * @throws AppException
	 *             更新失败、数据库操作失败
	 * @see gov.calridor.fasp2.fw.ui.config.IUIComponetconfig#batchDelete()
	 */
	public void batchDelete(String[] keys, String appid) throws AppException {
		// Only the database is touched here; cache entries for these keys are not removed.
		dao.batchdeleteUIqueryformBykey(keys, appid);
	}

	/**
	 * 
	 * 根据KEY重缓存查询查询区配置数据对象. 如果缓存中无该对象数据；则从数据库中查出并装载到缓存中.
	 * 
	 * <pre>
	 * 先从缓存中查对象。如果对象为空则从数据库中查。否则直接返回
	 * </pre>
	 * 
	 * @see gov.calridor.fasp2.fw.ui.config.IUIComponetconfig#get()
	 */
	public synchronized java.util.List<UIconfigDTO> get(String key) throws AppException {
		// Synchronized, so the read, query and store steps of a cache miss run for one caller at a
		// time on this instance.
		List<UIconfigDTO> ls = cacheserver.get(key);
		List<UIconfigDTO> list = new LinkedList<UIconfigDTO>();
		// An empty cached list counts as a miss, so the database is queried again.
		if(ls==null||ls.size()==0){
			List<UIconfigDTO> list2=query(key);
			cacheserver.updateCache(list2);
			list=list2;
		}else{
			list=ls;
		}
		
		try {
			// A deep copy is returned, so callers can change the list without altering the cached
			// one; a copy failure is logged and reported as 10050001.
			return (List) BeanUtil.deepClone(list);
		} catch (Exception e) {
			log.error(">>>>>查询UI配置信息出错!错误信息:\n" + e);
			AppException ex = new AppException("10050001","从缓存中返回UI配置信息出错!");
			throw ex;
		}
	}

	/**
	 * 获取缓存名称.
	 * 
	 * @throws AppException
	 *             获取缓存名称失败
	 */
	public String getCacherName() throws AppException {
		return cacheserver.getCacheName();
	}
}
