/*
 * Keeps per-key lists of tool button configuration in a cache service obtained from the injected
 * cache server, and lets callers reload, replace, remove, read and name that cache. The cache
 * server must be set through setCacher before any other method is called. Each method fetches the
 * service from it again on every call.
 */
package gov.calridor.fasp2.fw.ui.toolbutton;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.BeanUtil;

import gov.calridor.fasp2.fw.ui.cache.IUICacheServer;
import gov.calridor.fasp2.fw.ui.dto.ToolButtonDTO;
import gov.calridor.fasp2.fw.ui.dto.UIconfigDTO;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 按钮区缓存初始化实现类
 */
public class UIFunctionCacheInit implements IUIFunctionCacheInit{
	
	private IUICacheServer cacher = null;
	private Logger log = Logger.getLogger(UIFunctionCacheInit.class);
	
    /**
     * 清空并重新初始化缓存
     */

    public void refresh() {
		// All entries are cleared before initCache reloads them into the same service; the reverse
		// order would wipe the freshly loaded data.
		ICacheService cacheService = cacher.getCacheService();
		//清除全部缓存
		cacheService.clearData();
		cacher.initCache(cacheService);
    }

	/**
	 * 移除指定KEY的缓存
	 * @param key
	 */
	public void removeCache(String key) {
		ICacheService cacheService = cacher.getCacheService();
		if(cacheService != null ) cacheService.remove(key);
	}

	/**
	 * 更新缓存信息
	 * @param list
	 * @throws AppException
	 */
	public void updateCache(List list) throws AppException {
		ICacheService cacheService = cacher.getCacheService();
		// A null or empty list leaves the cache unchanged.
		if(list!=null&&list.size()>0){
			Object dto = list.get(0);
			// Only the first element's type is checked, and the whole list is stored under that
			// element's key, so a three-button list whose first key is "A" replaces entry "A".
			if(!(dto instanceof ToolButtonDTO)) throw new AppException("10050000","UI配置DTO格式不匹配!");
			String key = ((ToolButtonDTO)dto).getKey();
			cacheService.put(key, list);
		}
	}

	/**
	 * 从缓存中获取指定KEY的配置副本
	 * @param key
	 * @return
	 * @throws AppException
	 */
	public List<UIconfigDTO> get(String key) throws AppException {
		ICacheService cacheService = cacher.getCacheService();
		if(cacheService == null) throw new AppException("10050005","UI缓存对象为空，请联系管理员!");
		List list = new LinkedList();
		Object obj = cacheService.get(key);
		List cachedList = null;
		// A missing entry or one that is not a List yields null.
		if(obj!=null && obj instanceof List){
			cachedList = (List)obj;
			try {
				// The deep copy lets callers change the result without altering the cached list;
				// if cloning throws, the stack trace is printed and the cached list itself is
				// returned.
				cachedList = (List)BeanUtil.deepClone(cachedList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cachedList;
		}
		return null;
	}

	/**
	 * Getter method for property <tt>cacher</tt>
	 * @return property value of cacher
	 */

	public IUICacheServer getCacher() {
		return cacher;
	}

	/**
	 * @param cacher
	 *            Setter method for property <tt>cacher</tt>.
	 */
	public void setCacher(IUICacheServer cacher) {
		this.cacher = cacher;
	}

	/**
	 * 获取缓存名称
	 * @return
	 */
	public String getCacheName() {
		ICacheService cacheService = cacher.getCacheService();
		// The name comes from the service current at call time.
		return cacheService.getCacheName();
	}

}
