/*
 * Prepares data-source state at application startup. init does nothing unless the injected init
 * list has entries. In single-deploy mode it makes each configured data source the login source in
 * turn and lets every DAO in the list load its cache. In multi-source mode it reads the govyear
 * rows of every data source and publishes a map from year and government id to data-source name,
 * plus their display names.
 */
package gov.calridor.framework.cache;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.sec.datasource.GovYearDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.CollectionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 应用启动时执行此CacheManagerBO对象，实现初始化缓存<br>
 * 
 * 
 */
public class CacheManagerBO {

	private MultiDataSource datasource;

	private List initlist;

	private ICacheManagerDAO cacheManagerDAO;

	/**
	 * 根据部署模式初始化缓存加载条目或多数据源<br>
	 * 加载初始化清单由Spring注入<br>
	 */
	public void init() throws AppException {
		// This check also skips the multi-source setup when the list is empty, not only cache
		// loading.
		if (initlist == null || initlist.isEmpty()) {
			return;
		}

		if (Globals.isSingleDeployMode()) {
			try {
				Object[] names = datasource.getDataSourceNames();
				for (int i = 0; i < names.length; i++) {
					String year = (String) names[i];
					// Each name is cast to String and made the login data source before
					// cachePrepared, so each DAO loads its cache against that source.
					MultiDataSource.setLoginDS(year);
					cachePrepared();
				}
				MultiDataSource.resetYear();
			} catch (AppException e) {
				e.printStackTrace();
			}
		} else {
			multiDatasourcePrepared();
		}
	}

	/**
	 * 多数据源模式下准备措施
	 * 
	 */
	private void multiDatasourcePrepared() throws AppException {
		Map govmap = new HashMap();
		Map namemap = new HashMap();
		Object[] names = datasource.getDataSourceNames();
		for (int i = 0; i < names.length; i++) {
			String ds = (String) names[i];
			MultiDataSource.setCurrentDS(0,0,ds);
			List govs = cacheManagerDAO.findGovYear();
			for (Iterator iterator = govs.iterator(); iterator.hasNext();) {
				GovYearDTO govYear = (GovYearDTO) iterator.next();
				// Keys join year and government id with a semicolon, e.g. year Y and id G give
				// "Y;G". The same pair found in two sources, or twice in one, aborts with
				// AppException.
				String key = govYear.getGovyear() + ";" + govYear.getGovid();
				if (govmap.get(key) != null) {
					throw new AppException("0", "财政年度配置冲突，请检查当前应用服务所连的数据库用户中T_PUBGOVYEAR表是否配置了重复的财政年度");
				}
				govmap.put(key, ds);
				namemap.put(key, govYear.getName());
				// After the query, each row's year and government id are registered with the data
				// source it came from.
				MultiDataSource.setCurrentDS(govYear.getGovyear(), govYear.getGovid(),ds);
			}
		}
		MultiDataSource.resetYear();
		// The name map is stored in the same map under the key names, beside the year;id entries.
		govmap.put("names", namemap);
		MultiDataSource.setGovs(govmap);
	}

	/**
	 * 缓存准备
	 * 
	 */
	private void cachePrepared() throws AppException {
		// Cache loading happens only when loadCacheOnStartup is 1, and every list entry must be a
		// CommonHibernateDAOSupport or the cast fails.
		if (Globals.loadCacheOnStartup == 1) {
			if (CollectionUtils.isEmpty(initlist)) {
				return;
			}
			Iterator iter = initlist.iterator();
			while (iter.hasNext()) {
				CommonHibernateDAOSupport element = (CommonHibernateDAOSupport) iter.next();
				element.initCache();
			}
		}
	}

	public List getInitlist() {
		return initlist;
	}

	public void setInitlist(List initlist) {
		this.initlist = initlist;
	}

	public MultiDataSource getDatasource() {
		return datasource;
	}

	public void setDatasource(MultiDataSource datasource) {
		this.datasource = datasource;
	}

	public ICacheManagerDAO getCacheManagerDAO() {
		return cacheManagerDAO;
	}

	public void setCacheManagerDAO(ICacheManagerDAO cacheManagerDAO) {
		this.cacheManagerDAO = cacheManagerDAO;
	}

}
