/*
 * Stores query form configs through the DAO and keeps a per-key cache in step with them. Writes go
 * to the database first, then store or evict the cache entry for the key. Reads try the cache
 * first; on a miss they query the database by key and put the result back into the cache. The
 * cache server is set by initCachserver as either the local bean or a remote client bean for the
 * app id. That call must come before any method that touches the cache.
 */
package gov.calridor.fasp2.busfw.ui.queryform;

import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.BeanUtil;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.busfw.ui.dao.IUIconfigManageService;
import gov.calridor.fasp2.busfw.ui.dto.QueryFormDTO;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;


public class QueryformUIconfig implements IQueryformUIconfig {
	private static Logger log = Logger.getLogger((QueryformUIconfig.class));
	private IUIconfigManageService dao;
	private IUIQueryformCacheInit cacheserver;
	
	@Override
	public void add(List<UIconfigDTO> list) throws AppException {
		if(list==null || list.size() ==0)
			throw new AppException("10050002","更新UI配置不能传入空!");
		String key = null;
		String appid =null;
		
		QueryFormDTO t = null; 
		List list1 = null;
		List list2 = new ArrayList();
		String[] guid = new String[list.size()];
		int i = 0;
		for(UIconfigDTO d :list){
			t =(QueryFormDTO)d;
			guid[i++] = t.getGuid();
			// Only the first DTO's key is used, so this is the one key deleted and replaced.
			if(key==null || appid ==null){
				key = t.getKey();
				appid = t.getAppid();
			}
			
			list1 =new ArrayList();
			
			list1.add(t.getKey());			 
			list1.add(t.getColcode());
			list1.add(t.getOrdernum());
			list1.add(t.getIsvisiable());
			list1.add(t.getType());
			list1.add(t.getDefaultvalue());
			list1.add(t.getLinkchild());
			list1.add(t.getLinkparent());
			list1.add(t.getAppid());
			// A null or blank guid is replaced by a freshly generated one from loadSysGuid.
			list1.add((t.getGuid() != null && !"".equals(t.getGuid().trim()) ) ? t.getGuid() : t.loadSysGuid());
			list1.add(t.getTablecode());
			list1.add(t.getName());
			list1.add(t.getConfig());
			list2.add(list1);
		}
		
		// Deleting first makes add a full replacement of the key's set. The delete also evicts the
		// cache entry, which updateCache then refills.
		this.delete(key);
		dao.insertUIqueryform(list2);
		
		cacheserver.updateCache(list);
	}

	@Override
	public void update(List<UIconfigDTO> list) throws AppException {
		if(list==null || list.size() ==0)
			throw new AppException("10050002","更新UI配置不能传入空!");
		String key = null;
		String appid =null;
		
		QueryFormDTO t = null; 
		List list1 = null;
		List list2 = new ArrayList();
		for(UIconfigDTO d :list){
			t =(QueryFormDTO)d;
			if(key==null || appid ==null){
				key = t.getKey();
				appid = t.getAppid();
			}
			list1 =new ArrayList();
				
			list1.add(t.getKey());			 
			list1.add(t.getColcode());
			list1.add(t.getOrdernum());
			list1.add(t.getIsvisiable());
			list1.add(t.getType());
			list1.add(t.getDefaultvalue());
			list1.add(t.getLinkchild());
			list1.add(t.getLinkparent());
			list1.add(t.getAppid());
			list1.add(t.getTablecode());
			list1.add(t.getName());
			list1.add(t.getConfig());
			list1.add(t.getGuid());
			list2.add(list1);
		}
		dao.updateUIqueryform(list2);
		
		cacheserver.updateCache(list);
	}

	@Override
	public void delete(String key) throws AppException {
		// Passes an empty guid array.
		this.delete(key, new String[]{});
	}
	
	@Override
	public void delete(String key, String[] guid) throws AppException {
		// A null or blank key is rejected before anything reaches the DAO or the cache.
		if(key==null || key.trim().equals(""))
			throw new AppException("10050004","不能删除KEY为空的UI配置!");
		
		dao.deleteUIqueryformBykey(key,guid);
			
		cacheserver.removeCache(key);
	}

	@Override
	public List<UIconfigDTO> query(String key) throws AppException {
		// Single quotes in the key are doubled, so a key such as "a'b" produces "key = 'a''b' ".
		return queryBysql("key = '" + (key == null ? null : key.replace("'", "''")) + "' ");
	}
	
	@Override
	public List<UIconfigDTO> queryBysql(String wheresql) throws AppException {
		StringBuffer sb = new StringBuffer();
		// The caller's condition is prefixed with " where " and passed to the DAO under
		// "wheresql".
		sb.append(" where " + wheresql);
		Map mp = new HashMap();
		mp.put("wheresql", sb.toString());
		
		
		return dao.queryUIqueryformBykey(mp);
	}


	@Override
	public void delete(String key, String appid) throws AppException {
		this.delete(key);
	}

	public IUIconfigManageService getDao() {
		return dao;
	}

	public void setDao(IUIconfigManageService dao) {
		this.dao = dao;
	}

	@Override
	public void initCachserver(String appid) throws AppException {
		// A lookup failure is rethrown as AppException, with a message that says whether the local
		// or the remote cache interface failed.
		boolean isLocal = isLocal(appid);
		try{
			if(isLocal)
				cacheserver = ((IUIQueryformCacheInit)ServiceFactory.getBean("busfw.cacheinit.uicacheinit.queryform"));
			else
				cacheserver = ((IUIQueryformCacheInit)ServiceFactory.getBean("busfw.cacheinit.uicacheinit.queryformclient", appid));
		}catch (Exception e){
			if(isLocal)
				throw new AppException(">>>调用平台域查询区缓存管理域下接口出错:\n" + e);
			else
				throw new AppException(">>>远程调用" + appid + "域下查询区缓存管理接口出错:\n" + e);
		}
	}
	
	/**
	 * A null app id counts as local. Otherwise the registry entry's "islocal" must equal "1".
	 */
	private boolean isLocal(String appid){
		if(appid==null){
			return true;
		}
		CommonDTO dto = LoadAppidFactory.newInstance().getDTOByAppid(appid);
		return "1".equals(dto.get("islocal").toString());
		
	}

	@Override
	public void batchDelete(String[] keys, String appid) throws AppException {
		dao.batchdeleteUIqueryformBykey(keys,appid);
	}

	@Override
	public synchronized List<UIconfigDTO> get(String key) throws AppException {
		List<UIconfigDTO> ls = cacheserver.get(key);
		List<UIconfigDTO> list = new LinkedList();
		if(ls==null || ls.size() ==0){
			List<UIconfigDTO> list2 = query(key);
			cacheserver.updateCache(list2);	
			list =list2;
		}
		else
			list = ls;
		try {
			return (List<UIconfigDTO>)BeanUtil.deepClone(list);
		}catch(Exception e){
			log.error(">>>>>查询UI配置信息出错!错误信息:\n" +e);
			throw new AppException("10050001","从缓存中返回UI配置信息出错!");
			
		}
	}

	@Override
	public String getCacherName() throws AppException {
		return cacheserver.getCacheName();
	}

	
}
