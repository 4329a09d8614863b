package gov.calridor.fasp.dic.datasync.dto;

import java.util.HashSet;
import java.util.Set;

/**
 * Encapsulate information that is of the table structure in Sync.
 * PO is used to store a table structure information in the database. 
 */
public class SyncTableVersionDTO  extends AbstractSyncTableVersionDTO {
	
	private static final long serialVersionUID = 5997924173654632728L;

	/**
	 * Constructor
	 */
	public SyncTableVersionDTO() {
	}

	/** Set of SyncRecordVersionDTO */
	private Set syncRecordVersion = new HashSet();

	public Set getSyncRecordVersion() {
		return syncRecordVersion;
	}

	public void setSyncRecordVersion(Set syncRecordVersion) {
		this.syncRecordVersion = syncRecordVersion;
	}
}
