/*
 * Stores toolbar-button configuration lists in the ICacheService supplied by the injected
 * IUICacheServer, one list per key. updateCache stores a list under its first element's key, get
 * returns a deep copy, removeCache evicts one key, and refresh clears and rebuilds everything.
 * setCacher must be called before any method.
 */
package gov.calridor.fasp2.busfw.ui.toolbutton;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.BeanUtil;

import gov.calridor.fasp2.busfw.ui.cache.IUICacheServer;
import gov.calridor.fasp2.busfw.ui.dto.ToolButtonDTO;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class UIFunctionCacheInit implements IUIFunctionCacheInit {

	private IUICacheServer cacher = null;
	private Logger log = Logger.getLogger(UIFunctionCacheInit.class);

	public void refresh() {
		ICacheService cacheService = cacher.getCacheService();
		cacheService.clearData();// 清空缓存数据
		// Must follow clearData, so that the rebuilt data is not wiped.
		cacher.initCache(cacheService);// 重新初始化缓存数据
	}

	public void removeCache(String key) {
		ICacheService cacheService = cacher.getCacheService();
		// A missing cache service makes removal a no-op, whereas get throws.
		if (cacheService != null)
			cacheService.remove(key);//按KEY更新或者清除
	}

	/**
	 * Only the first element is type-checked, and its key is used for the whole list. A null or
	 * empty list stores nothing.
	 */
	public void updateCache(List list) throws AppException {
		ICacheService cacheService = cacher.getCacheService();
		if (list != null && list.size() > 0) {
			Object dto = list.get(0);
			if (!(dto instanceof ToolButtonDTO)) {
				throw new AppException("10050000", "UI配置DTO格式不匹配!");
			}
			String key = ((ToolButtonDTO) dto).getKey();
			cacheService.put(key, list);
		}
	}

	public List<UIconfigDTO> get(String key) throws AppException {
		ICacheService cacheService = cacher.getCacheService();
		if(cacheService==null)
			throw new AppException("10050005","UI缓存对象为空，请联系管理员!");
		List<UIconfigDTO> lt = new LinkedList<UIconfigDTO>();
		Object obj = cacheService.get(key);
		List cachedList = null;
		// A missing or non-list value returns null, which the caller treats as a miss.
		if(obj!=null && obj instanceof List){
			cachedList = (List)obj;
			try {
				// If cloning fails, the stack trace is printed and the cached list itself is
				// returned.
				cachedList = (List)BeanUtil.deepClone(cachedList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cachedList;
		}
		return null;
	}

	public IUICacheServer getCacher() {
		return cacher;
	}

	public void setCacher(IUICacheServer cacher) {
		this.cacher = cacher;
	}
	
	public String getCacheName(){
		ICacheService cacheService = cacher.getCacheService();
		return cacheService.getCacheName();
	}
}
