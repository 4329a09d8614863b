/*
 * Base JDBC DAO that exposes the shared cache from CommonHibernateDAOSupport. It also keeps a
 * static registry of DAO instances that are cache listeners, so one DAO can make every registered
 * listener update.
 */
package gov.calridor.fasp.client.common.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.ICacheListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * DAO基类
 * <br/><b>功能：</b>DAO基类
 * <br/><b>特殊语义：</b>缓存中的数据类型是DTO或JavaBean，也可以是Map
 */
public class CommonJdbcDAOSupport extends JdbcDaoSupport {
	public static final int FLUSH_EAGER = 2;
	public static final String IFMIS_COMMONJDBC_CACHE = "ifmis_commonjdbc_cache";
	private static Log log = LogFactory.getLog(CommonJdbcDAOSupport.class);
	public static ICache getCache(){
		return CommonHibernateDAOSupport.getCache(); 
	}
	public void initCache() throws AppException{
	}
	/**
	 * Keyed by concrete class, so only the most recently constructed instance of each listener
	 * class is kept.
	 */
	private static Map hmListener = new HashMap();
	
	public CommonJdbcDAOSupport(){
		// Registration happens in the base constructor, so any subclass implementing
		// ICacheListener is added just by being constructed.
		if( this instanceof ICacheListener){
			hmListener.put(this.getClass(), this);
		}
	}

	protected void notifyCacheRefresh( Class c, int actionType ){
		
		for( Iterator it = hmListener.values().iterator(); it.hasNext(); ){
			ICacheListener listener = (ICacheListener)it.next();			
			// Every listener receives two calls per notification: first with the fixed action 4,
			// then with the caller's actionType.
			listener.updateCache(c, 4);
			listener.updateCache(c, actionType);
		}
	}

}
