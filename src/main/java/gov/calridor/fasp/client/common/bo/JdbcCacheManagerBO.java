/*
 * Loads the caches of the DAOs in initlist against each configured data source, setting
 * MultiDataSource's current context before every load. init() chooses a path by
 * Globals.isMultiDataSourceDeployMode(). When it is true, each data source name is used as a year
 * and every DAO loads once per name. Otherwise each data source is queried for gov-year pairs, a
 * map from pair to data source is published through MultiDataSource.setGovs, and, when
 * Globals.loadCacheOnStartup is 1, every DAO loads once per pair.
 */
package gov.calridor.fasp.client.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.client.common.dao.CommonJdbcDAOSupport;
import gov.calridor.fasp.sec.datasource.GovYearDTO;
import gov.calridor.framework.cache.ICacheManagerDAO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.CollectionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JdbcCacheManagerBO {
	private MultiDataSource datasource;
	private ICacheManagerDAO cacheManagerDAO;
	/**
	 * Each element is cast to CommonJdbcDAOSupport and has initCache() called, so an element of
	 * another type causes a ClassCastException.
	 */
	private List initlist;

	/***
	 * 缓存工作流和数据字典
	 * 
	 * @throws AppException
	 */
	public void init() throws AppException {
		if (Globals.isMultiDataSourceDeployMode()) { 
			singerGovDatasource();
		}else{ 
			multiDatasourcePrepared();
		}
	}

	private void singerGovDatasource() {
		// With nothing to load, returns before any data source context is changed.
		if (initlist == null || initlist.isEmpty()) {
			return;
		}
		try {
			Object[] names = datasource.getDataSourceNames();

			for (int i = 0; i < names.length; i++) {
				String year = (String) names[i];

				MultiDataSource.setCurrentDS(0, 0, year);
				MultiDataSource.setLoginDS(year);

				Iterator iter = initlist.iterator();
				while (iter.hasNext()) {
					CommonJdbcDAOSupport element = (CommonJdbcDAOSupport) iter.next();
					element.initCache();
				}

			}

			// Reached only when every load succeeds. An AppException is printed and swallowed, so
			// init() still returns normally.
			MultiDataSource.resetYear();

		} catch (AppException e) {
			e.printStackTrace();
		}

	}

	private void multiDatasourcePrepared() throws AppException {
		Map govmap = new HashMap();
		Map namemap = new HashMap();

		Object[] names = datasource.getDataSourceNames();

		for (int i = 0; i < names.length; i++) {
			String ds = (String) names[i];

			MultiDataSource.setCurrentDS(0, 0, ds);

			List govs = cacheManagerDAO.findGovYear();
			Iterator iterator = govs.iterator();
			while (iterator.hasNext()) {
				GovYearDTO govYear = (GovYearDTO) iterator.next();

				// The key joins acctyear and govid with a semicolon, e.g. 9 and "G1" give "9;G1".
				// The same pair found in a later data source overwrites the earlier mapping.
				String key = String.valueOf(govYear.getAcctyear()) + ";" + govYear.getGovid();
				govmap.put(key, ds);

				MultiDataSource.setCurrentDS(govYear.getAcctyear(), govYear.getGovid(), ds);

				govmap.put("names", namemap);
				// Published on each pass, so the map already holds the current pair when its
				// caches load.
				MultiDataSource.setGovs(govmap);

				if (Globals.loadCacheOnStartup == 1) {
					// 缓存数据字典
					if (CollectionUtils.isEmpty(initlist)) {
						continue;
					}
					Iterator iter = initlist.iterator();
					while (iter.hasNext()) {
						CommonJdbcDAOSupport element = (CommonJdbcDAOSupport) iter.next();
						element.initCache();
					}
				}
			}

		}
		MultiDataSource.resetYear();

		govmap.put("names", namemap);
		MultiDataSource.setGovs(govmap);
	}

	private void cachePrepared() throws AppException {
		if (CollectionUtils.isEmpty(initlist)) {
			return;
		}
		Iterator iter = initlist.iterator();
		while (iter.hasNext()) {
			CommonJdbcDAOSupport element = (CommonJdbcDAOSupport) iter.next();
			element.initCache();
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
