/*
 * Stores edit-area UI configuration lists, keyed by their config key, in the cache service of an
 * injected cache server. Entries are written whole by updateCache, read back as deep copies by
 * get, dropped one key at a time by removeCache, or wiped and rebuilt by refresh.
 */
package gov.calridor.fasp2.busfw.ui.editform;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.BeanUtil;

import gov.calridor.fasp2.busfw.ui.cache.IUICacheServer;
import gov.calridor.fasp2.busfw.ui.dto.EditFormDTO;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 编辑区UI配置缓存初始化
 */
public class UIEditformCacheInit implements IUIEditformCacheInit {
	private final Logger logger = Logger.getLogger(UIEditformCacheInit.class);
	private IUICacheServer cacheServier;

	@Override
	public void refresh() throws AppException {
		ICacheService cache = cacheServier.getCacheService();
		// Every entry is cleared before initCache reloads, so reads made between the two steps see
		// misses.
		cache.clearData();
		cacheServier.initCache(cache);
	}

	@Override
	public void removeCache(String key) throws AppException {
		ICacheService cache = cacheServier.getCacheService();
		cache.remove(key);
	}

	@Override
	public void updateCache(List list) throws AppException {
		ICacheService cacheService = cacheServier.getCacheService();
		// A null or empty list is ignored, which leaves any existing entry in place.
		if (list != null&&list.size()>0) {
			Object dto = list.get(0);
			// Only the first element is type-checked and supplies the key; the whole list is then
			// stored under that key.
			if (!(dto instanceof EditFormDTO)) throw new AppException("10050000","UI配置DTO格式不匹配!");
			String key = ((EditFormDTO)dto).getKey();
			cacheService.put(key, list);
		}
	}

	/**
	 * @return the cacheServier
	 */
	public IUICacheServer getCacheServier() {
		return cacheServier;
	}

	/**
	 * @param cacheServier the cacheServier to set
	 */
	public void setCacheServier(IUICacheServer cacheServier) {
		this.cacheServier = cacheServier;
	}

	@Override
	public List<UIconfigDTO> get(String key) throws AppException {
		ICacheService cache = cacheServier.getCacheService();
		List<UIconfigDTO> list = new LinkedList<UIconfigDTO>();
		// This method is the only one that checks for a null cache service.
		if (cache==null) {
			throw new AppException("10050005","UI缓存对象为空，请联系管理员!");
		}
		Object obj = cache.get(key);
		List cachedList = null;
		if (obj!=null) {
			cachedList=(List)obj;
			try {
				// If cloning throws, the stack trace is printed and the cached list itself is
				// returned instead of a copy.
				cachedList=(List)BeanUtil.deepClone(cachedList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cachedList;
		}
		// Null signals a miss, and EditformUIconfig.get then reloads the rows from the database.
		return null;
	}

	@Override
	public String getCacheName() {
		return cacheServier.getCacheService().getCacheName();
	}

}
