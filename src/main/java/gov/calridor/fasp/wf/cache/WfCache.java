package gov.calridor.fasp.wf.cache;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class WfCache {

	private GeneralCacheAdministrator admin;
	
	/**
	 * Constructor
	 */
	public WfCache() {
		admin = new GeneralCacheAdministrator();
	}
	
	/**
	 * Constructor
	 *  
	 * @param config
	 * in the constructor the admin object uses the config file
	 */
	public WfCache(String config){
		InputStream in=WfCache.class.getResourceAsStream(config);
		Properties p=new Properties();
		try {
			p.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		admin = new GeneralCacheAdministrator(p);
	}
	
	/**
	 * put the data in the cache
	 * 
	 * @param key
	 * the key of the data object
	 * 
	 * @param value
	 * the data object itself
	 */
	public void put(String key, Object value) {
		admin.putInCache(key, value);
	}

	/**
	 * get the cached object
	 * 
	 * @param key
	 * the key of the cached object
	 * 
	 * 
	 * @return
	 * the cached object
	 */
	public Object get(String key) {
		Object value = null;
		try {
			value = admin.getFromCache(key);
		} catch (NeedsRefreshException e) {
			admin.cancelUpdate(key);
			admin.flushEntry(key);
		}

		return value;
	}
	

	/**
	 * flush the cachd object out
	 * 
	 * @param key
	 * the cached object key
	 */
	public void remove(String key) {
		admin.flushEntry(key);
	}
	
	/**
	 * flush all the cached objects
	 */
	public void removeAll() {
		admin.flushAll();
	}
}
