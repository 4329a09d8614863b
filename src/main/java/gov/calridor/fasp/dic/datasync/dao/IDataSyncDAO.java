package gov.calridor.fasp.dic.datasync.dao;

import gov.calridor.fasp.dic.datasync.dto.SyncTableVersionDTO;

import java.util.List;

/**
 * The interface includes operation methods of  Data Access Object in Data Sync.
 * <p>
 * Example: 
 * <li>List findAllCacheTables();
 */

public interface IDataSyncDAO {

	/**
	 * update the version after successful data sync.
	 */
	public void updateSyncVersion(List dataSyncs);
	
	/**
	 * Find the sync table version object by specified table code. 
	 */
	public SyncTableVersionDTO findTableSyncVersionByCode(String tableCode);
	
	/**
	 * insert or update table sync version object.
	 */
	public SyncTableVersionDTO createTableSyncVersion(SyncTableVersionDTO syncTableVersionDTO);
	
	/**
	 * Find Data Sync cache tables info.
	 * @return List
	 */
	public List findAllCacheTables();
}
