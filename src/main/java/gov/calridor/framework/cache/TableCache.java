/*
 * Decorates another ICache so that each key gets the current data source name as a prefix, plus
 * the current year and govid from MultiDataSource depending on the table settings. get, put,
 * remove and update all pass through reWriteKey, so the same logical key maps to separate entries
 * per data source. clear and destroy act on the whole underlying cache.
 */
package gov.calridor.framework.cache;

import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.dto.TableSetDTO;

/**
 * 对缓存进行了二次封装，利用数据源变量对缓存的key值进行了改写，以满足多数据源的处理需要。
 * 在取，存，删除，更新中都做了处理。
 * 
 *
 */
public class TableCache implements ICache {

	private ICache cache;
	private TableSetDTO table;
	public TableCache(ICache cache , TableSetDTO table){
		this.cache = cache;
		this.table = table; 
	}
	
	public void clear() {
		
		cache.clear();

	}

	public void destroy() {
		cache.destroy();
	}

	
	public Object get(String key) {
		return cache.get(reWriteKey(key));
	}

	
	public void put(String key, Object value) {
		cache.put(reWriteKey(key), value);
	}

	
	public void remove(String key) {
		cache.remove(reWriteKey(key));
	}

	
	public void update(String key, Object value) {
		cache.update(reWriteKey(key), value);
	}

	/**
	 * 根据档案表设置，是否按年度、govid区分对key值进行改写。
	 * @param key
	 * @return
	 */
	private String reWriteKey(String key){
		StringBuffer buf = new StringBuffer(MultiDataSource.getCurrentDSName() + "/");
		// Example: data source ds1, year y, govid g and key k give "ds1/year_y;govid_g__k", both
		// when table is null and when it uses both settings.
		if(table==null){
			buf.append("year_").append(MultiDataSource.getGovyear()).append(";govid_").append(MultiDataSource.getGovid()).append("__").append(key);
		}else if(table.isUseacctyear() &&table.isUsegovid()){
			buf.append("year_").append(MultiDataSource.getGovyear()).append(";govid_").append(MultiDataSource.getGovid()).append("__").append(key);
		}else if(table.isUseacctyear()){
			buf.append("year_").append(MultiDataSource.getGovyear()).append("__").append(key);
		}else if(table.isUsegovid()){
			buf.append("govid_").append(MultiDataSource.getGovid()).append("__").append(key);
		}else{
			// With neither flag set, only the data source prefix is added, giving for example
			// "ds1/k".
			buf.append(key);
		}
		return buf.toString();
	}
}
