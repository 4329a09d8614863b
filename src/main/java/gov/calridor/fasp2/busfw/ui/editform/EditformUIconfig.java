/*
 * Keeps edit-area UI configuration rows in step between the database and a cache. Writes go
 * through the DAO and then refill or evict the cached list for the row key, while get serves from
 * the cache and falls back to a database query on a miss. The cache handler lives in a per-thread
 * slot that initCachserver fills with a local bean or a remote client bean chosen by appid. That
 * method must therefore run on the calling thread before add, update, delete, get or
 * getCacherName, or those calls fail on a null handler.
 */
package gov.calridor.fasp2.busfw.ui.editform;

import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.BeanUtil;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.busfw.ui.dao.IUIconfigManageService;
import gov.calridor.fasp2.busfw.ui.dto.EditFormDTO;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 编辑区UI配置的查询管理
 */
public class EditformUIconfig implements IEditformUIconfig {
	private static Logger logger = Logger.getLogger(EditformUIconfig.class);
	
	private IUIconfigManageService dao ;
	
	/**
	 * Empty for each thread until initCachserver sets it, so each thread needs its own
	 * initialisation call.
	 */
	private ThreadLocal<IUIEditformCacheInit> cacheserver = new ThreadLocal<IUIEditformCacheInit>();
	

	
	@Override
	public  void add(List<UIconfigDTO> list) throws AppException {
		if(list==null||list.size()==0) throw new AppException("10050002","更新UI配置不能传入空!");
		
		
		String key = null;
		String appid = null ;
		EditFormDTO d = null;
		String[] guid = new String[list.size()];
		List voucherlist = new ArrayList();
		List tmp = null;
		int i = 0;
		for (UIconfigDTO t : list) {
			d = (EditFormDTO) t;
			guid[i++]=d.getGuid();
			// Key and appid come from the first row only; that key drives both the delete and the
			// cache entry, so all rows are treated as one key's set.
			if (key ==null||appid==null) {
				 key = d.getKey();
				 appid = d.getAppid() ;
			}

			tmp = new ArrayList();
			// A missing or blank guid gets a new one from loadSysGuid. In this row the guid comes
			// first, and the column order must match the insert the DAO runs.
			tmp.add(d.getGuid() == null||"".equals(d.getGuid().trim()) ?d.loadSysGuid():d.getGuid());
			tmp.add(d.getKey());
			tmp.add(d.getTablecode());
			tmp.add(d.getType());
			tmp.add(d.getName());
			tmp.add(d.getColcode());
			tmp.add(d.getIsvisiable());
			tmp.add(d.getShowlevel());
			tmp.add(d.getRequirement());
			tmp.add(d.getDefaultvalue());
			tmp.add(d.getOrdernum());
			tmp.add(d.getColspannum());
			tmp.add(d.getTextarearows());
			tmp.add(d.getAppid());
			tmp.add(d.getLevelcontrol());
			tmp.add(d.getIsedit());
			tmp.add(d.getConfig());
			voucherlist.add(tmp);
		}
		//先删除
		this.delete(key);
		// delete(key) has already passed an empty guid array to the DAO and evicted the cache
		// entry, so the insert runs next and the cache is then refilled with the given list.
		dao.insertUIeditform(voucherlist);
		cacheserver.get().updateCache(list);
	}

	@Override
	public void update(List<UIconfigDTO> list) throws AppException {
		if(list==null||list.size()==0) throw new AppException("10050002","更新UI配置不能传入空!");
		
		String key = null;
		String appid = null ;
		EditFormDTO d = null;
		List voucherlist = new ArrayList();
		List tmp = null;
		for (UIconfigDTO t : list) {
			d = (EditFormDTO) t;
			if (key ==null||appid==null) {
				 key = d.getKey();
				 appid = d.getAppid() ;
			}

			tmp = new ArrayList();
			tmp.add(d.getKey());
			tmp.add(d.getTablecode());
			tmp.add(d.getType());
			tmp.add(d.getName());
			tmp.add(d.getColcode());
			tmp.add(d.getIsvisiable());
			tmp.add(d.getShowlevel());
			tmp.add(d.getRequirement());
			tmp.add(d.getDefaultvalue());
			tmp.add(d.getOrdernum());
			tmp.add(d.getColspannum());
			tmp.add(d.getTextarearows());
			tmp.add(d.getAppid());
			tmp.add(d.getLevelcontrol());
			tmp.add(d.getIsedit());
			tmp.add(d.getConfig());
			// Here the guid goes last, unlike in add where it leads; the order must match the
			// parameters of the DAO's update statement.
			tmp.add(d.getGuid()); // 判断条件放到下面
			voucherlist.add(tmp);
		}
		dao.updateUIeditform(voucherlist);
		// Replaces the cached list for the first row's key with only the rows passed in, so after
		// a partial update the cache holds just those rows until it is reloaded or deleted.
		cacheserver.get().updateCache(list);
		
	}

	@Override
	public  void delete(String key) throws AppException {
		this.delete(key , new String[0]) ;
	}

	@Override
	public void delete(String key, String[] guid) throws AppException {
		// A null or blank key is rejected before any database call, so nothing is deleted or
		// evicted for an empty key.
		if (key==null||key.trim().equals("")) {
			throw new AppException("10050004","不能删除KEY为空的UI配置!");
		}
		dao.deleteUIeditformBykey(key , guid );
		//清缓存
		cacheserver.get().removeCache(key);
	}

	/**
	 * Builds a condition on the key column; a null key becomes the text null through
	 * String.valueOf, giving key = 'null'.
	 */
	@Override
	public List<UIconfigDTO> query(String key) throws AppException {
		// 转义单引号，防止拼接SQL时被注入
		return queryBysql(" key = '"+String.valueOf(key).replace("'", "''")+"' ");
	}

	@Override
	public List<UIconfigDTO> queryBysql(String wheresql) throws AppException {
		StringBuffer sb = new StringBuffer();
		// The caller's text is placed after where unchanged, so it must be a complete condition;
		// for example " key = 'a' " becomes " where  key = 'a' ".
		sb.append(" where "+wheresql);
		Map<String,String> mp = new HashMap<String,String>();
		mp.put("wheresql", sb.toString());
		return dao.queryUIeditformByKey(mp);
	}

	@Override
	public void delete(String key, String appid) throws AppException {
		// Forwards to delete(key), which passes an empty guid array to the DAO.
		this.delete(key) ;
	}

	/**
	 * @return the dao
	 */
	public IUIconfigManageService getDao() {
		return dao;
	}

	/**
	 * @param dao the dao to set
	 */
	public void setDao(IUIconfigManageService dao) {
		this.dao = dao;
	}
	
	@Override
	public void initCachserver(String appid) throws AppException {
		// cacheserver is kept per thread, so concurrent calls for different appids each keep their
		// own server.
		boolean isLocal = isLocal(appid);
		try {
			// Local applications use the platform bean; the others get the client bean looked up
			// with the appid.
			if (isLocal) {
				cacheserver.set((IUIEditformCacheInit)ServiceFactory
						.getBean("busfw.cacheinit.uicacheinit.editform"));
			}
			else {
				cacheserver.set((IUIEditformCacheInit)ServiceFactory
						.getBean("busfw.cacheinit.uicacheinit.editformclient",appid));
			}
			
		}catch(Exception e) {
			// Either way the failure becomes an AppException whose message names the platform
			// domain or the remote appid.
			if (isLocal)
			throw new AppException(">>>调用平台域编辑区缓存管理域下接口出错:\n"+e);
			else {
				throw new AppException(">>>远程调用"+appid+"编辑区缓存管理域下接口出错:\n"+e);
			}
		}
	}
	/**
	 * 判断应用是否为本地部署，appid为空时视为本地
	 * @param appid 
	 * @return boolean
	 */
	private boolean isLocal(String appid) {
		if (appid==null) return true;
		CommonDTO dto = LoadAppidFactory.newInstance().getDTOByAppid(appid);
		// The appid's descriptor must carry an islocal entry, and only the text 1 counts as local.
		return "1".equals(dto.get("islocal").toString());
	}

	@Override
	public void batchDelete(String[] keys, String appid) throws AppException {
		// Goes straight to the DAO, with no key check and no cache eviction, so cached lists for
		// these keys stay until they are refreshed or removed.
		dao.batchdeleteUIeditformBykey(keys, appid);
		
	}

	
	@Override
	public synchronized List<UIconfigDTO> get(String key) throws AppException {
		List<UIconfigDTO> calist = cacheserver.get().get(key);
		List<UIconfigDTO> list = new LinkedList<UIconfigDTO>();;
		//如果为空加载后返回
		if (calist==null||calist.size() == 0) {
			List<UIconfigDTO> list2=this.query(key);
			cacheserver.get().updateCache(list2);
			list = list2;
		}else {
			list = calist;
		}
		try {
			// The caller gets a deep copy, so edits to the returned rows do not reach the cached
			// list.
			return (List<UIconfigDTO>) BeanUtil.deepClone(list);
		} catch (Exception e) {
			logger.error(">>>>>返回UI配置信息出错!错误信息:\n"+e);
			throw new AppException("10050001","从缓存中返回UI配置信息出错!");
		}
	}

	@Override
	public String getCacherName() throws AppException {
		return cacheserver.get().getCacheName();
	}

}
