/*
 * Loads the URL filter list from the database into a cache at startup. Each row's url column is
 * put into the cache as both key and value, so the cache works as a set of URLs. A query failure
 * is logged and leaves the cache unfilled.
 */
package gov.calridor.fasp2.sec.init;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 初始化时将数据库中配置的URL过滤链接加载到缓存。
 */
public class URLFilterCacheInit extends Fasp2DaoSupport implements ICacheInit {

	private static Logger logger = Logger.getLogger(URLFilterCacheInit.class);

	/** 
	 * @see com.zenmelin.framework.cache.service.ICacheInit#initCache(com.zenmelin.framework.cache.service.ICacheService)
	 */
	@Override
	public void initCache(ICacheService cacheService){
		try{
			List<Map> urlList = this.queryForList(SqlFactory.getSQL("fasp", "sec.urlfilter"));
			
			if(urlList == null || urlList.size() == 0)
				return;
			
			for(Iterator<Map> itr = urlList.iterator(); itr.hasNext();){
				Map urlDTO = itr.next();
				// A null url is put as-is. A value that is not a String throws ClassCastException,
				// which the catch below handles. That ends the loop and keeps only the rows cached
				// before it.
				cacheService.put((String)urlDTO.get("url"), (String)urlDTO.get("url"));
			
			}
		}catch(Exception ex){
			// The error is both printed and logged, and initCache returns normally, so startup
			// continues with a partial cache or none.
			ex.printStackTrace();
			logger.error("数据库读取Sec URL Filter数据出错", ex);
		}
	}
}
