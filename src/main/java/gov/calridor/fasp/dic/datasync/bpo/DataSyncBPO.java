package gov.calridor.fasp.dic.datasync.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datasync.bo.DataSyncBO;
import gov.calridor.framework.bpo.CommonBPO;

import java.util.List;

/**
 * BPO used to provide caches information for Data Sync Servlet.
 * 		<ul>
 * 			<li>Calls are delegated to the injected DataSyncBO.
 * 		</ul>
 */
public class DataSyncBPO extends CommonBPO implements IDataSyncService {

	/** Business Object for Data Sync service.<p>**/
	private DataSyncBO dataSyncBO;

	public DataSyncBO getDataSyncBO() {
		return dataSyncBO;
	}

	/**
	 * Injection point for the BO; every service method below depends on this being set.
	 */
	public void setDataSyncBO(DataSyncBO dataSyncBO) {
		this.dataSyncBO = dataSyncBO;
	}

	/**
	 * Get all needed infos for a client cache Sync Check
	 * @param cacheVersions A List of cacheVersionDTO
	 * longDescFlag 
	 * @return List
	 */
	public List findCacheSyncRecord(List cacheVersions, int longDescFlag) throws AppException {
		// No null check is made here; the BO must be injected through setDataSyncBO before any
		// call, or this throws NullPointerException.
		return dataSyncBO.findCacheSyncRecord(cacheVersions, longDescFlag);
	}

	/**
	 * Find all sync versions of cache tables.
	 * @return List All cache tables' sync version info.
	 */
	public List findAllCacheTableVersion() throws AppException {
		// Pure delegation; any AppException from the BO propagates unchanged to the servlet
		// caller.
		return dataSyncBO.findAllCacheTableVersion();
	}

	/**
	 * Find all sync versions of specified cache table.
	 * @return List The specified cache table's sync version info.
	 */
	public List findAllCacheTableVersionByTable(String sTableCode)
			throws AppException {
		// The table code is passed as given; any case handling is left to the BO.
		return dataSyncBO.findAllCacheTableVersionByTable(sTableCode);
	}

	/**
	 * Find all cache element codes.
	 * @return List All cache table's element codes.
	 */
	public List findAllCacheElementCodes() throws AppException {
		return dataSyncBO.findAllCacheElementCodes();
	}

}
