package gov.calridor.fasp.dic.datasync.dto;

/**
 * Encapsulate information of the records of the table  type of sync.
 * <p>
 * Define the object property and  data elements.
 */
public class SyncRecordVersionDTO extends AbstractSyncRecordVersionDTO {
	
	private static final long serialVersionUID = -7903605227832483381L;

	private SyncTableVersionDTO syncTableVersion;

	/**
	 * Link back to the owning table version row for this record.
	 */
	public SyncTableVersionDTO getSyncTableVersion() {
		return syncTableVersion;
	}

	public void setSyncTableVersion(SyncTableVersionDTO syncTableVersion) {
		this.syncTableVersion = syncTableVersion;
	}
}
