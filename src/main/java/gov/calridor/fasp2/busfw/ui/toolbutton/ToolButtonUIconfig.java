/*
 * Keeps the toolbar-button UI configuration rows for one key in step between the database, through
 * the injected DAO, and a cache. add replaces every row under a key, inserts the new rows, then
 * fills the cache. update rewrites rows matched by guid and evicts the key, so the next get
 * reloads it. get serves from the cache, queries on a miss, and returns a deep copy.
 * initCachserver must run before any method that touches the cache.
 */
package gov.calridor.fasp2.busfw.ui.toolbutton;

import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.BeanUtil;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.busfw.ui.dao.IUIconfigManageService;
import gov.calridor.fasp2.busfw.ui.dto.ToolButtonDTO;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 工具条按钮
 * 
 * **/
public class ToolButtonUIconfig implements IFunctionUIconfig{
	
	/**
	 * Injected through setDao; every insert, update, delete and query goes through it.
	 */
	private IUIconfigManageService dao;
	/**
	 * Null until initCachserver assigns the local or remote bean.
	 */
	private IUIFunctionCacheInit   cacheserver;
	private Logger log = Logger.getLogger(ToolButtonUIconfig.class);
	
	public void add(List<UIconfigDTO> list) throws AppException {
		if(list==null || list.size()==0)
			throw new AppException("10050002","更新UI配置不能传入空!");
		String key = null;
		String appid = null;
		ToolButtonDTO d = null;
		String[] guid = new String[list.size()];
		List relist = new ArrayList();
		List tmp = null;
		int i = 0;
		for(UIconfigDTO t : list){
			// Every element must be a ToolButtonDTO, or the cast throws ClassCastException.
			d = (ToolButtonDTO)t;
			guid[i++] = d.getGuid();
			// Reassigned while either value is null, so key comes from the first item with both
			// key and appid set, else from the last item.
			if(key==null || appid==null){
				key = d.getKey();
				appid = d.getAppid();
			}
			tmp = new ArrayList();
			// A null or whitespace-only guid is replaced by loadSysGuid(); the column order here,
			// guid first, is what the DAO insert receives.
			tmp.add((d.getGuid()!=null&&!"".equals(d.getGuid().trim()))?d.getGuid():d.loadSysGuid());//guid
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
		// Deleting first means that re-adding a key replaces its rows instead of adding to them;
		// delete also evicts the key before updateCache stores the new list.
		this.delete(key);//先删除指定的
		dao.insertUIfunction(relist);//后插入			
		cacheserver.updateCache(list);//最后更新缓存
	}
	
	
	/**
	 * Rows are matched by guid, which goes last here but first in add.
	 */
	public void update(List<UIconfigDTO> list) throws AppException {
		if(list==null || list.size()==0)
			throw new AppException("10050002","更新UI配置不能传入空!");
		String key = null;
		String appid = null;
		ToolButtonDTO d = null;
		List relist = new ArrayList();
		List tmp = null;
		for(UIconfigDTO t : list){
			d = (ToolButtonDTO)t;
			if(key==null || appid==null){
				key = d.getKey();
				appid = d.getAppid();
			}
			tmp = new ArrayList();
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
		cacheserver.removeCache(key);//最后清除缓存,下次读取时重新加载
	}

	

	/**
	 * An empty guid array is passed to the DAO together with the key.
	 */
	public void delete(String key) throws AppException {
		this.delete(key, new String[]{});
	}


	/**
	 * A null or blank key is rejected with code 10050004 before anything is removed.
	 */
	public void delete(String key, String[] guid) throws AppException {
		if(key==null|| key.trim().equals(""))
			throw new AppException("10050004","不能删除KEY为空的UI配置!");
		dao.deleteUIfunction(key,guid);
		cacheserver.removeCache(key);
	}

	public List<UIconfigDTO> query(String key) throws AppException {
		// 单引号转义，防止拼接SQL注入
		String safeKey = key==null ? null : key.replace("'", "''");
		// For example, O'Neil becomes the condition key = 'O''Neil'.
		return this.queryBysql("key = '"+safeKey+"'");
	}

	public void delete(String key, String appid) throws AppException {
		this.delete(key);
	}

	public IUIconfigManageService getDao() {
		return dao;
	}

	public void setDao(IUIconfigManageService dao) {
		this.dao = dao;
	}


	/**
	 * A null appid, or one whose registry entry has islocal "1", gets the local bean; otherwise
	 * the client bean is looked up for that appid. Any failure is rethrown as an AppException
	 * carrying the cause's text.
	 */
	public void initCachserver(String appid) throws AppException {
		boolean isLocal = isLocal(appid);
		try {
			if (isLocal)
				cacheserver = (IUIFunctionCacheInit)ServiceFactory.getBean("busfw.cacheinit.uicacheinit.uifuntion");
			else {
				cacheserver = (IUIFunctionCacheInit)ServiceFactory.getBean("busfw.cacheinit.uicacheinit.uifuntionclient",appid);
			}
		} catch (Exception e) {
			if (isLocal)
				throw new AppException(">>>调用平台域按钮区缓存管理域下接口出错:\n" + e);
			throw new AppException(">>>远程调用" + appid + "域下按钮区缓存管理接口出错:\n" + e);
		}
	}


	/**
	 * The condition is used as given: "key = 'abc'" becomes " where key = 'abc'".
	 */
	public List<UIconfigDTO> queryBysql(String wheresql)throws AppException {
		StringBuffer sb = new StringBuffer();
		sb.append(" where "+wheresql);
		Map mp = new HashMap();
		mp.put("wheresql", sb.toString());
		return dao.queryUIfunctionByKey(mp);
	}


	public void batchDelete(String[] keys, String appid) throws AppException {
		dao.batchdeleteUIfunctionBykey(keys, appid);
	}
	
	/**
	 * Synchronized, so only one thread per instance runs the miss-then-load. A null or empty cache
	 * result triggers a query. An empty result is not stored, so that key is queried again next
	 * time. The deep clone lets callers change the result without touching cached lists.
	 */
	public synchronized List<UIconfigDTO> get(String key) throws AppException {
		List<UIconfigDTO> ls = cacheserver.get(key);
		List<UIconfigDTO> list = new LinkedList<UIconfigDTO>();
		if(ls==null||ls.size()==0){
			//初始化缓存
			List<UIconfigDTO> list2 = query(key);
			cacheserver.updateCache(list2);
			list = list2;
		}else{
			list = ls;
		}
		try {
			return (List)BeanUtil.deepClone(list);
		} catch (Exception e) {
			log.error(">>>>>查询UI配置信息出错!错误信息:\n"+e);
			throw new AppException("10050001","从缓存中返回UI配置信息出错!");
		}
	}
	
	private boolean isLocal(String appid){
		if(appid==null)
			return true;
		else{
			CommonDTO dto = LoadAppidFactory.newInstance().getDTOByAppid(appid);
			// Expects a registry entry with an islocal value for every non-null appid.
			return "1".equals(dto.get("islocal").toString());
		}
	}

	@Override
	public String getCacherName() throws AppException {
		return cacheserver.getCacheName();
	}
}
