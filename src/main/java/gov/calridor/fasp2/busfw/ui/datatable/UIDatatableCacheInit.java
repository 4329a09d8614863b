/*
 * Stores datatable configuration lists in the cache service supplied by the IUICacheServer bean,
 * one entry per table key. The cacher must be injected before any method is called.
 */
package gov.calridor.fasp2.busfw.ui.datatable;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.BeanUtil;

import gov.calridor.fasp2.busfw.ui.cache.IUICacheServer;
import gov.calridor.fasp2.busfw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;

import java.util.LinkedList;
import java.util.List;

/**
 * 列表缓存操作
 */
public class UIDatatableCacheInit implements IUIDatatableCacheInit{

	private IUICacheServer cacher = null;
	public void refresh() {
		ICacheService cache = cacher.getCacheService();
		// Clears every entry, then lets the cacher reload the cache.
		cache.clearData();
		cacher.initCache(cache);
	}
	public void removeCache(String key)
	{
		cacher.getCacheService().remove(key);
	}
	public void updateCache(List list) throws AppException {
		ICacheService cacheService = cacher.getCacheService();
		// A null or empty list is ignored. The key comes from the first element, and the whole
		// list is stored under it.
		if(list!=null&&list.size()>0){
			Object dto = list.get(0);
			if(dto instanceof DatatableDTO){
				String key = ((DatatableDTO)dto).getKey();
				cacheService.put(key, list);
			}else{
				// Thrown when the first element is not a DatatableDTO.
				throw new AppException("10050000","UI\u914d\u7f6eDTO\u683c\u5f0f\u4e0d\u5339\u914d!");
			}
		}		
	}

	public List<UIconfigDTO> get(String key) throws AppException {
		
		ICacheService cache = cacher.getCacheService();
		List<UIconfigDTO> list = new LinkedList<UIconfigDTO>();
			if(cache==null)
				throw new AppException("10050005","UI\u7f13\u5b58\u5bf9\u8c61\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458!");
		Object obj = cache.get(key) ;
		List cachedList =null;
		if(obj!=null){
			cachedList =(List)obj;
			try {
				// If cloning fails, the stack trace is printed and the cached list itself is
				// returned.
				cachedList= (List)BeanUtil.deepClone(cachedList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cachedList;
		}
		// Null signals a miss to callers such as DatatableUIconfig.get.
		return null;
	}
	
	 
	public String getCacheName()
	{
		return cacher.getCacheService().getCacheName();
	}

	/**
	 * @return the cacher
	 */
	public IUICacheServer getCacher() {
		return cacher;
	}

	/**
	 * @param cacher the cacher to set
	 */
	public void setCacher(IUICacheServer cacher) {
		this.cacher = cacher;
	}
	@Override
	public void addCache(String key, List<DatatableDTO> iconfigDTO) {
		ICacheService cache = cacher.getCacheService();
		cache.put(key, iconfigDTO);
	}
}
