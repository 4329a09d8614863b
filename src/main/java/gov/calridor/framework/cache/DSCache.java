/*
 * Wraps another ICache and scopes its keys to one data source by prefixing them with the ds name,
 * except for keys listed as shared. Removing a key also removes the keys related to it in the
 * CacheRelationConfig resource bundle. While the static isAnalyze flag is on, reads are counted in
 * accessLog and written keys are collected in keySet.
 */
package gov.calridor.framework.cache;

import gov.calridor.fasp.Globals;
import gov.calridor.framework.util.StringUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

public class DSCache implements ICache {
	private ICache cache;

	private String ds;

	/**
	 * Loaded when the class initialises; if the bundle is absent, ResourceBundle throws and the
	 * class cannot be used.
	 */
	private static final ResourceBundle cacheRelationConifg = ResourceBundle.getBundle("CacheRelationConfig");

	public static boolean isAnalyze = false;

	public static Set keySet = new HashSet();

	public static Map accessLog;

	public void clear() {
		cache.clear();
	}

	public void destroy() {
		cache.destroy();
	}

	private String genKey(String key) {
		// Shared names are matched upper-cased. With ds A, key menu becomes A/menu unless
		// shareCacheName contains MENU, in which case it stays menu; a null ds gives null/menu.
		if (Globals.shareCacheName.contains(key.toUpperCase()))
			return key;
		return new StringBuilder(String.valueOf(ds)).append("/").append(key).toString();
	}

	public Object get(String key) {

		if (isAnalyze) {
			// accessLog must be set before isAnalyze is turned on, or this lookup throws a
			// NullPointerException.
			Integer objCount = (Integer) accessLog.get(genKey(key));
			int count = 0;
			if (objCount != null) {
				count = objCount.intValue();
			}
			count++;

			accessLog.put(genKey(key), new Integer(count));
		}

		return cache.get(genKey(key));
	}

	public void put(String key, Object value) {

		cache.put(genKey(key), value);
		
		if (isAnalyze) {
			keySet.add(genKey(key));
		}
		
		
	}

	public void remove(String key) {
		cache.remove(genKey(key));
		// Related keys go through genKey too, but only one level deep. The split values are not
		// trimmed, so a space after a comma stays part of the key.
		String[] relatedKeys = getRelatedKeys(key);
		for (int i = 0; i < relatedKeys.length; i++) {
			String relateKey = relatedKeys[i];
			cache.remove(genKey(relateKey));
		}
	}

	public void update(String key, Object value) {
		cache.update(genKey(key), value);
	}

	private String[] getRelatedKeys(String key) {
		try {
			// A key with no bundle entry throws MissingResourceException, which is handled the
			// same as an empty entry.
			String relatedKeyStr = cacheRelationConifg.getString(key);
			if (!StringUtils.isEmpty(relatedKeyStr)) {
				return relatedKeyStr.split(",");
			}
			return new String[0];
		} catch (MissingResourceException e) {
			return new String[0];
		}
	}

	public ICache getCache() {
		return cache;
	}

	public void setCache(ICache cache) {
		this.cache = cache;
	}

	public String getDs() {
		return ds;
	}

	public void setDs(String ds) {
		this.ds = ds;
	}

}
