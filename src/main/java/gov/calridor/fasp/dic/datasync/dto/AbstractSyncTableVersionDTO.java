package gov.calridor.fasp.dic.datasync.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * Abstract SyncTableVersionDTO Description: Basic element
 * 1.Provide Method to get/set attribute 
 * 2.Provide encapsulate DTO basic Attribute
 *
 */
public abstract class AbstractSyncTableVersionDTO extends CommonDTO {
	
	private int syncid;
	
	/** Cache table code. uniquely identifies the table. Such as BUD001.*/
	private String tablecode;
	
	/**
	 * Together with lastsyncversioin this marks the range still to sync, e.g. latest 12 and last
	 * synced 9 leaves versions 10 to 12.
	 */
	private int latestversion;
	
	/**
	 * The name is spelled this way in every accessor; property-based mappings use that spelling,
	 * so renaming must change them all together.
	 */
	private int lastsyncversioin;
	
	/** Describe type of element.such as cache table or cache element. **/
	private short synctype;

	public int getLastsyncversioin() {
		return lastsyncversioin;
	}

	public void setLastsyncversioin(int lastsyncversioin) {
		this.lastsyncversioin = lastsyncversioin;
	}

	public int getLatestversion() {
		return latestversion;
	}

	public void setLatestversion(int latestversion) {
		this.latestversion = latestversion;
	}

	public int getSyncid() {
		return syncid;
	}

	public void setSyncid(int syncid) {
		this.syncid = syncid;
	}

	/**
	 * Declared short, so values must fit in -32768 to 32767.
	 */
	public short getSynctype() {
		return synctype;
	}

	public void setSynctype(short synctype) {
		this.synctype = synctype;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}
}
