package gov.calridor.fasp.dic.datasync.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * The interface includes operation methods of business Object for data sync servlet.
 * <p>
 * Example:
 * <li>public List findCacheSyncRecord(List cacheVersions, int longDescFlag);
 */
public interface IDataSyncService {
	/**
	 * Get all needed infos for a client cache Sync Check
	 * @param cacheVersions A List of cacheVersionDTO
	 * @return List
	 */
	public List findCacheSyncRecord(List cacheVersions, int longDescFlag) throws AppException;
	
	/**
	 * Find all sync versions of cache tables.
	 * @return List All cache tables' sync version info.
	 */
	public List findAllCacheTableVersion() throws AppException;
	
	/** 
	 * Find all sync versions of specified cache table.
	 * 
	 * @return List The specified cache table's sync version info.
	 */
	public List findAllCacheTableVersionByTable(String sTableCode)throws AppException;
	
	/**
	 * Find all cache element codes.
	 * @return List All cache table's element codes.
	 */
	public List findAllCacheElementCodes() throws AppException;
	
}
