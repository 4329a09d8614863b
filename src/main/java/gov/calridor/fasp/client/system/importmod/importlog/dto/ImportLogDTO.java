package gov.calridor.fasp.client.system.importmod.importlog.dto;

import java.io.Serializable;

/**
 * Field names become map keys and, once lowercased, must match the T_IMPORTLOG column names for
 * the values to be inserted.
 */
public class ImportLogDTO implements Serializable {
	private int itemid;
	private int fid;
	private int iuserid;
	private String itime;
	private String ifilename;
	private String ilog;
	/**
	 * Not a column; insertData reads it to pick the target table.
	 */
	private String tableName;
	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}
	/**
	 * @param tableName the tableName to set
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	/**
	 * @return the itemid
	 */
	public int getItemid() {
		return itemid;
	}
	/**
	 * @param itemid the itemid to set
	 */
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	/**
	 * @return the fid
	 */
	public int getFid() {
		return fid;
	}
	/**
	 * @param fid the fid to set
	 */
	public void setFid(int fid) {
		this.fid = fid;
	}
	/**
	 * @return the iuserid
	 */
	public int getIuserid() {
		return iuserid;
	}
	/**
	 * @param iuserid the iuserid to set
	 */
	public void setIuserid(int iuserid) {
		this.iuserid = iuserid;
	}
	/**
	 * @return the itime
	 */
	public String getItime() {
		return itime;
	}
	/**
	 * @param itime the itime to set
	 */
	public void setItime(String itime) {
		this.itime = itime;
	}
	/**
	 * @return the ifilename
	 */
	public String getIfilename() {
		return ifilename;
	}
	/**
	 * @param ifilename the ifilename to set
	 */
	public void setIfilename(String ifilename) {
		this.ifilename = ifilename;
	}
	/**
	 * @return the ilog
	 */
	public String getIlog() {
		return ilog;
	}
	/**
	 * @param ilog the ilog to set
	 */
	public void setIlog(String ilog) {
		this.ilog = ilog;
	}
}
