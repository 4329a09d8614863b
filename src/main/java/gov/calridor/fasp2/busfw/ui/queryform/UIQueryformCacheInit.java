/*
 * Adapts the cache service held by the injected IUICacheServer so that a key's whole list of query
 * form DTOs is stored under that key. Reads return a deep copy, or null when nothing is cached.
 * Writes take the key from the first DTO in the list. refresh clears the entire cache and lets the
 * cache server load it again.
 */
package gov.calridor.fasp2.busfw.ui.queryform;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.BeanUtil;

import gov.calridor.fasp2.busfw.ui.cache.IUICacheServer;
import gov.calridor.fasp2.busfw.ui.dto.QueryFormDTO;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;


public class UIQueryformCacheInit implements IUIQueryformCacheInit {
 
	private IUICacheServer cacher = null;
	private Logger log = Logger.getLogger(UIQueryformCacheInit.class);
	
	@Override
	public void refresh(){
		ICacheService cacheService = cacher.getCacheService();
		cacheService.clearData();
		cacher.initCache(cacheService);
		
	}

	@Override
	public void removeCache(final String key) {
		ICacheService cacheService = cacher.getCacheService();
		if(cacheService != null) cacheService.remove(key);
	}

	
	@Override
	public void updateCache(final List list) throws AppException{
		ICacheService cacheService = cacher.getCacheService();
		// A null or empty list is a no-op. Only the first element's type is checked, and its key
		// decides where the whole list goes.
		if(list != null && list.size() > 0){
			Object dto = list.get(0);
			if(dto instanceof QueryFormDTO){
				String key = ((QueryFormDTO)dto).getKey();
				cacheService.put(key, list);
				
			}else{
				throw new AppException("10050000","UI配置DTO格式不匹配!");
			}
		}
	}
	
	@Override
	public  List<UIconfigDTO> get(String key) throws AppException{
		ICacheService cacheService = cacher.getCacheService();
		List cachedList = new LinkedList();
		if(cacheService == null)
			throw new AppException("10050005","UI缓存对象为空，请联系管理员!");
		else{
			// A missing value or a value that is not a List counts as a miss and returns null. If
			// cloning fails, the cached list itself is returned.
			Object obj = cacheService.get(key);
			if(obj !=null && obj instanceof List){
				cachedList = (List)obj;
				try{
					cachedList = (List)BeanUtil.deepClone(cachedList);
				}catch(Exception e){
					e.printStackTrace();
				}
				return cachedList;
			}
			return null;
		}
	}

	public IUICacheServer getCacher() {
		return cacher;
	}

	public void setCacher(IUICacheServer cacher) {
		this.cacher = cacher;
	}

	@Override
	public String getCacheName() {
		ICacheService cacheService = cacher.getCacheService();
		return cacheService.getCacheName();
	}

}
