/*
 * Caches the URL suffixes to be processed, read from the database's name column, as a set with
 * each key equal to its value. The four built-in suffixes are added after the query in every case,
 * even when it fails. This means .do, .page, .jsp and .rcp are always present.
 */
package gov.calridor.fasp2.sec.init;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 初始化时将数据库中配置的需处理的URL后缀及默认后缀加载到缓存。
 */

public class URLProcessCacheInit extends Fasp2DaoSupport implements ICacheInit {

	private static Logger logger = Logger.getLogger(URLProcessCacheInit.class);

	/** 
	 * @see com.zenmelin.framework.cache.service.ICacheInit#initCache(com.zenmelin.framework.cache.service.ICacheService)
	 */
	@Override
	public void initCache(ICacheService cacheService){
		try{
			List<Map> urlList = queryForList(SqlFactory.getSQL("fasp", "sec.urlprocess"));
			if(urlList != null && urlList.size() > 0){
				for(Map m : urlList){
					String s = (String)m.get("name");
					// Key and value are the same string, so lookups only test whether a suffix is
					// present.
					cacheService.put(s, s);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			logger.error("数据库读取Sec URL process数据出错", ex);
		}
		// These puts sit outside the try block, so they still run when the query throws or returns
		// no rows. A database row with the same name is overwritten with an identical value.
		cacheService.put(".do", ".do");
		cacheService.put(".page", ".page");
		cacheService.put(".jsp", ".jsp");
		cacheService.put(".rcp", ".rcp");
	}

}
