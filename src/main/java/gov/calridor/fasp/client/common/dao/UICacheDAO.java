/*
 * Adapts the shared cache returned by CommonJdbcDAOSupport.getCache to the ICache interface,
 * passing clear, destroy, put, remove and update straight through. Only get adds behaviour: it
 * reloads UI configuration through the injected UIConfigCacheDAO when a key is missing.
 */
package gov.calridor.fasp.client.common.dao;

import gov.calridor.fasp.client.system.ui.dao.UIConfigCacheDAO;
import gov.calridor.framework.cache.ICache;

/**
 * CacheBean
 * <br/><b>功能：</b>对CacheBean进行操作的DAO类
 * <br/><b>用法：</b>通过DAO类对CacheBean进行操作，包括增加、删除、修改、更新
 */
public class UICacheDAO extends CommonJdbcDAOSupport implements ICache {

	/**
	 * Set by the constructor and replaceable through the setter; get dereferences it on a cache
	 * miss, so it must be non-null by then.
	 */
	private UIConfigCacheDAO uIConfigCacheDAO;
	public UICacheDAO (UIConfigCacheDAO configCacheDAO){
		this.uIConfigCacheDAO = configCacheDAO;
	}
	/**
	* 清除缓存中的数据。
	*
	*/
	public void clear() {
		CommonJdbcDAOSupport.getCache().clear();
		return ;
	}

	/**
	* 破坏Cache
	*
	*/
	public void destroy() {
		CommonJdbcDAOSupport.getCache().destroy();
	}

	/**
	* 从Cache中获取数据，取不到时先刷新缓存再取一次
	*
	* @param key
	*            String
	* @return Object
	*/
	public Object get(String key) {
		Object value = CommonJdbcDAOSupport.getCache().get(key);
		if(value==null){
			// A miss triggers one full refreshCache and then a single retry. If the key is still
			// absent, null is returned, and each later miss refreshes again.
			this.getUIConfigCacheDAO().refreshCache();
			value = CommonJdbcDAOSupport.getCache().get(key);
		}
		return value;
	}	

	/**
	* 把数据对象以指定的键放入到Cache中
	*
	* @param key
	*            String
	* @param value
	*            Object
	*/
	public void put(String key, Object value) {
		CommonJdbcDAOSupport.getCache().put(key, value);
	}
	
	/**
	* 把数据对象以指定的键移除
	*
	* @param key
	*            String
	*/
	public void remove(String key) {
		CommonJdbcDAOSupport.getCache().remove(key);
	}
	
	
	/**
	* 更新Cache中指定键的数据
	*
	* @param  key
	* @param  value
	*/
	public void update(String key, Object value) {
		CommonJdbcDAOSupport.getCache().update(key, value);
	}
	public UIConfigCacheDAO getUIConfigCacheDAO() {
		return uIConfigCacheDAO;
	}
	public void setUIConfigCacheDAO(UIConfigCacheDAO configCacheDAO) {
		uIConfigCacheDAO = configCacheDAO;
	}
}
