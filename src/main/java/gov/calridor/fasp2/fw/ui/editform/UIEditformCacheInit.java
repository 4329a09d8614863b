/*
 * Stores edit-form configuration lists in a cache service, keyed by form key, and obtains that
 * service from the injected UI cache server. setCacheServier must be called before any other
 * method, since each one fetches the cache service through that field.
 */
package gov.calridor.fasp2.fw.ui.editform;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.BeanUtil;

import gov.calridor.fasp2.fw.ui.cache.IUICacheServer;
import gov.calridor.fasp2.fw.ui.dto.EditFormDTO;
import gov.calridor.fasp2.fw.ui.dto.UIconfigDTO;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class UIEditformCacheInit implements IUIEditformCacheInit {

	private final Logger logger = Logger.getLogger(UIEditformCacheInit.class);
	private IUICacheServer cacheServier;


	@Override
	public void refresh() throws AppException {
		ICacheService cache = cacheServier.getCacheService();
		// Clears every entry first, then lets the cache server reload the same cache.
		cache.clearData();
		cacheServier.initCache(cache);
	}

	@Override
	public void removeCache(String key) throws AppException {
		cacheServier.getCacheService().remove(key);
	}

	@Override
	public void updateCache(List list) throws AppException {
		ICacheService cacheService = cacheServier.getCacheService();
		// A null or empty list is ignored. Otherwise only the first element is type-checked, and
		// its key names the entry, so a list that mixes keys is stored under the first one.
		if ((list != null) && (list.size() > 0)) {
			Object dto = list.get(0);
			if (!(dto instanceof EditFormDTO)) {
				throw new AppException("10050000", "UI配置DTO格式不匹配!");
			}
			String key = ((EditFormDTO) dto).getKey();
			cacheService.put(key, list);
		}

	}

	public IUICacheServer getCacheServier() {
		return cacheServier;
	}

	public void setCacheServier(IUICacheServer cacheServier) {
		this.cacheServier = cacheServier;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<UIconfigDTO> get(String key) throws AppException {
		ICacheService cache = cacheServier.getCacheService();
		List<UIconfigDTO> list = new LinkedList<UIconfigDTO>();
		// A missing cache service throws AppException 10050005, and a missing key returns null,
		// which EditformUIconfig.get treats as a miss.
		if (cache == null)
			throw new AppException("10050005", "UI缓存对象为空，请联系管理员!");
		Object obj = cache.get(key);
		List cachedList = null;
		if (obj != null) {
			cachedList = (List) obj;
			try {
				// A deep copy is returned; if cloning fails, the error is printed and the cached
				// list itself is returned instead.
				cachedList = ((List) BeanUtil.deepClone(cachedList));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cachedList;
		} else {
			return null;
		}
	}

	@Override
	public String getCacheName() {
		return this.cacheServier.getCacheService().getCacheName();
	}
}
