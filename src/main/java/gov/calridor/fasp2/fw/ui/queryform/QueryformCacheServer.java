/*
 * Holds one ICacheService, set through initCache or setCacher; getCacher and getCacheService both
 * return that same field.
 */
package gov.calridor.fasp2.fw.ui.queryform;

import com.zenmelin.framework.cache.service.ICacheService;

import gov.calridor.fasp2.fw.ui.cache.IUICacheServer;

/**
 * 功能描述：查询区缓存域.
 */
public class QueryformCacheServer implements IUICacheServer{
	/**
	 * 缓存对象定义
	 */
	private ICacheService cacher = null;



	public ICacheService getCacher(){
		return cacher;
	}
	
	/**
	 * 初始化缓存域对象.
	 * 
	 * @param cacher
	 *            初始化传入的固有缓存域对象（新的缓存域对象）
	 */
	public void initCache(ICacheService cacher){
		// initCache simply delegates to setCacher, so both paths replace the same reference.
		this.setCacher(cacher);
	}
	
	public void setCacher(ICacheService cacher) {
		this.cacher = cacher;
	}

	/**
	 * 获取缓存服务对象.
	 * 
	 * @return 缓存域对象
	 */
	public ICacheService getCacheService(){
		return cacher;
	}
}
