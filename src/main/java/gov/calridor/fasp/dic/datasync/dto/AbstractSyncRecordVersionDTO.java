package gov.calridor.fasp.dic.datasync.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * Encapsulate information of the records of the table  type of sync.
 * <p>
 * Define the object property and  data elements.
 */
public abstract class AbstractSyncRecordVersionDTO extends CommonDTO {
	
	/** a column name used to identify a record */
	private String keycolumn;
	
	/** an actual value used to identify a record */
	private String keyvalue;
	
	/** current version for this record */
	private int currentversion;
	
	/**
	 * Stored as a plain int, so an unset value reads as 0.
	 */
	private int recordsyncid;
	
	/** While local server sync database with legacy,specify the system code of legacy.**/
	private String systemcode;


	/**
	 * Only meaningful when the local server syncs with a legacy system; otherwise it may stay
	 * null.
	 */
	public String getSystemcode() {
		return systemcode;
	}
    
	public void setSystemcode(String systemcode) {
		this.systemcode = systemcode;
	}

	/**
	 * Being an int, the version defaults to 0 until set.
	 */
	public int getCurrentversion() {
		return currentversion;
	}

	public void setCurrentversion(int currentversion) {
		this.currentversion = currentversion;
	}
	
	public String getKeycolumn() {
		return keycolumn;
	}
	
	public void setKeycolumn(String keycolumn) {
		this.keycolumn = keycolumn;
	}
	
	/**
	 * Kept as a String whatever the key column's type, so comparisons are textual.
	 */
	public String getKeyvalue() {
		return keyvalue;
	}
	
	public void setKeyvalue(String keyvalue) {
		this.keyvalue = keyvalue;
	}
	
	public int getRecordsyncid() {
		return recordsyncid;
	}
	
	public void setRecordsyncid(int recordsyncid) {
		this.recordsyncid = recordsyncid;
	}
}
