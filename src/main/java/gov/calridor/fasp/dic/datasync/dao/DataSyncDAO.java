/*
 * Reads and writes table sync-version rows through Hibernate and keeps the list of cache-tagged
 * tables in the shared cache under one key. The two write methods change rows and then remove that
 * key, so the next findAllCacheTables call rebuilds the list from the database. findAllCacheTables
 * reads the cache first and only on a miss calls the synchronized loader, which checks the cache
 * again before running SQL. Lookup by code ignores case and returns the first match or null.
 */
package gov.calridor.fasp.dic.datasync.dao;

import gov.calridor.fasp.dic.datasync.dto.DataSyncDTO;
import gov.calridor.fasp.dic.datasync.dto.SyncTableVersionDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * The is the data access object (DAO) for Data Sync.
 * This class implements the interface IDataSyncDAO.
 */
public class DataSyncDAO extends CommonHibernateDAOSupport implements IDataSyncDAO {
    
    private static final String CACHE_KEY_CACHE_TABLES="CACHE_KEY_CACHE_TABLES";

	/**
	 * update the version after successful data sync.
	 */
	public void updateSyncVersion(List dataSyncs) {
		// Null or empty input returns at once, so no query with an empty in-list is run and the
		// cache is left as it is.
		if (dataSyncs == null || dataSyncs.size() == 0) return;
		
		List tableCodes = new ArrayList();
		for (Iterator ir = dataSyncs.iterator(); ir.hasNext();) {
			tableCodes.add(((DataSyncDTO)ir.next()).getTablecode());
		}
		
		List syncTables = super.getHibernateTemplate().findByNamedParam("from SyncTableVersionDTO a where a.tablecode in (:tablecodes)", "tablecodes", tableCodes);
		// Each loaded row takes the latest version of the first DTO whose code matches it ignoring
		// case; with duplicate codes in dataSyncs, later duplicates are never reached. Example:
		// DTO "bud001" with latestversion 7 sets row BUD001's lastsyncversioin to 7.
		search:
		for (Iterator i = syncTables.iterator(); i.hasNext();) {
			SyncTableVersionDTO syncTable = (SyncTableVersionDTO)i.next();
			
			String tableCode = syncTable.getTablecode();
			for (Iterator j = dataSyncs.iterator(); j.hasNext();) {
				DataSyncDTO dataSync = (DataSyncDTO)j.next();
				
				if (tableCode.equalsIgnoreCase(dataSync.getTablecode())) {
					syncTable.setLastsyncversioin(dataSync.getLatestversion());
					continue search;
				}
			}
		}
		
		for (Iterator i = syncTables.iterator(); i.hasNext();) {
			// Each row is updated and flushed on its own before the cached table list is dropped.
			super.getHibernateTemplate().update(i.next());
			super.getHibernateTemplate().flush();
		}
		clearCache();
		
	}
	
	/**
	 * Find the sync table version object by specified table code. 
	 */
	public SyncTableVersionDTO findTableSyncVersionByCode(String tableCode) {
		// Both sides are uppercased, so "bud001" finds "BUD001"; a null tableCode throws
		// NullPointerException here.
		List singleTableVersion = super.getHibernateTemplate().findByNamedParam("from SyncTableVersionDTO where upper(tablecode) = :tablecode", "tablecode", tableCode.toUpperCase());
		SyncTableVersionDTO result = null;
		if (singleTableVersion != null && singleTableVersion.size() > 0) {
			result = (SyncTableVersionDTO)singleTableVersion.get(0);
		}
		return result;
	}

	/**
	 * insert or update table sync version object.
	 */
	public SyncTableVersionDTO createTableSyncVersion(SyncTableVersionDTO syncTableVersionDTO) {
		super.getHibernateTemplate().saveOrUpdate(syncTableVersionDTO);
		clearCache();
		return syncTableVersionDTO;
	}
    
    /**
     * Must follow every write that can change versions, or findAllCacheTables keeps serving the
     * old list.
     */
    private void clearCache() {
        getCache().remove(CACHE_KEY_CACHE_TABLES);
    }
    
    public List findAllCacheTables() {
        List result=(List)getCache().get(CACHE_KEY_CACHE_TABLES);
        if(result!=null){
            return result;
        }
        result=loadCacheTables();
        return result;
    }
    
    /**
     * Locking on this DAO plus the second cache check means threads that miss together run the
     * query once; the rest return the list the first one stored.
     */
    private synchronized List loadCacheTables() {
        ICache cache=getCache();
        List result=(List)cache.get(CACHE_KEY_CACHE_TABLES);
        if(result!=null){
            return result;
        }
        StringBuffer sql=new StringBuffer(200);
        sql.append("select a.syncid, a.tablecode, a.latestversion, ");
        sql.append(" t.guidcolumn as keycolumn");
        sql.append(" from t_dicsynctableversion a, t_dictable t ");
        sql.append(" where a.tablecode = t.tablecode");
        // Only tables with cachetag 1 and synctype 2 or 3 are listed.
        sql.append(" and t.cachetag = 1 and a.synctype in (2,3)");
        result=super.executeQuery(sql.toString(), new ArrayList(), new DataSyncDTO());
        // The list stays cached until a write calls clearCache.
        cache.put(CACHE_KEY_CACHE_TABLES, result);
        return result;
    }

}
