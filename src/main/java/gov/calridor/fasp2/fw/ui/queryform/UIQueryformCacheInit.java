/*
 * Gives the query panel cache its read, store, remove and reset operations on top of the
 * ICacheService held by an IUICacheServer. Each panel's element list is stored under the panel
 * key. The cacher must be injected through setCacher before any call.
 */
package gov.calridor.fasp2.fw.ui.queryform;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.BeanUtil;

import gov.calridor.fasp2.fw.ui.cache.IUICacheServer;
import gov.calridor.fasp2.fw.ui.dto.QueryFormDTO;
import gov.calridor.fasp2.fw.ui.dto.UIconfigDTO;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 功能描述: 查询区缓存域.
 * 
 * <pre>
 * 使用说明:
 * 提供访问查询区缓存域的接口
 * </pre>
 * 
 */
public class UIQueryformCacheInit implements IUIQueryformCacheInit {
	/**
	 * 缓存对象定义.
	 */
	private IUICacheServer cacher = null;

	/**
	 * 日志.
	 */
	private Logger log = Logger.getLogger(UIQueryformCacheInit.class);

	/**
	 * 获取的List形式的缓存查询区配置信息.
	 * 
	 * @param key
	 *            查询区KEY值
	 * @return List<UIconfigDTO> 缓存的查询区配置信息
	 * @throws AppException
	 *             当缓存服务不存在时
	 * @see gov.calridor.fasp2.fw.ui.cache.IUICacheInit#get()
	 */
	@SuppressWarnings("unchecked")
	public List<UIconfigDTO> get(String key) throws AppException {
		ICacheService cacheService = cacher.getCacheService();
		List<UIconfigDTO> list = new LinkedList<UIconfigDTO>();

		if (cacheService == null) {
			throw new AppException("10050005","UI缓存对象为空，请联系管理员!");
		}

		// Only a List value is returned, and as a deep copy. A missing or non-List value yields
		// null, and a failed copy is printed, after which the cached list itself is returned.
		Object obj = cacheService.get(key);

		if (obj != null && obj instanceof List) {
			list = (List<UIconfigDTO>) obj;
			try {
				list = (List<UIconfigDTO>) BeanUtil.deepClone(list);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return list;
		}

		return null;
	}

	/**
	 * 刷新缓存域.
	 * 
	 * @see gov.calridor.fasp2.fw.ui.cache.IUICacheInit#refresh()
	 */
	public void refresh() {
		ICacheService cacheService = cacher.getCacheService();
		// The emptied service is handed back to the same holder through initCache.
		cacheService.clearData();
		cacher.initCache(cacheService);
	}

	public IUICacheServer getCacher() {
		return cacher;
	}

	public void setCacher(IUICacheServer cacher) {
		this.cacher = cacher;
	}

	/**
	 * 删除查询区在内存中的配置.
	 * 
	 * @param key
	 *            查询区代码
	 * @see gov.calridor.fasp2.fw.ui.cache.IUICacheInit#removeCache()
	 */
	public void removeCache(String key) {
		ICacheService cacheService = cacher.getCacheService();

		if (cacheService != null) {
			// A missing cache service is ignored here, unlike in get, which throws 10050005.
			cacheService.remove(key);
		}
	}

	/**
	 * 更新缓存中的内容.
	 * 
	 * @param list
	 *            列表DTO
	 * @throws AppException
	 *             当传入值非DTO格式时
	 * @see gov.calridor.fasp2.fw.ui.cache.IUICacheInit#updateCache()
	 */
	public void updateCache(List list) throws AppException {
		// The whole list is stored under the key of its first entry, and only that entry's type is
		// checked; a null or empty list leaves the cache untouched.
		ICacheService cacheService = cacher.getCacheService();

		if (list != null && list.size() > 0) {
			Object dto = list.get(0);

			if (!(dto instanceof QueryFormDTO)) {
				throw new AppException("10050000","UI配置DTO格式不匹配!");
			}

			String key = ((QueryFormDTO) dto).getKey();
			cacheService.put(key, list);
		}
	}

	public String getCacheName() {
		ICacheService cacheService = cacher.getCacheService();
		return cacheService.getCacheName();
	}
}
