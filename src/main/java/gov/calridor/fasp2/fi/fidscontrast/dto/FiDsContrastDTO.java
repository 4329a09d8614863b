/*
 * Map-backed row for one local-to-joined element mapping. Every getter and setter reads or writes
 * the inherited ReadOnlyDTO storage under one of the public key constants, which double as the
 * column names FiDsContrastDAO selects and binds. The isview and isenum flags use boolean access
 * through is/has methods instead of get/set pairs.
 */
package gov.calridor.fasp2.fi.fidscontrast.dto;

import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

/**
 * 业务要素和对接平台业务要素 只读 DTO
 */
public class FiDsContrastDTO  extends ReadOnlyDTO {

	/** * 本地业务要素code */
	public static final String LOCALELEMENTCODE = "localelementcode";
	/** * 本地业务要素名称 */
	public static final String LOCALNAME = "localname";  
	/**  * 对接平台业务要素 */ 
	public static final String JOINELEMENTCODE = "joinelementcode"; 
	/** * 对接平台对象名称 */
	public static final String JOINNAME = "joinname";
	/** * 对接平台IP地址*/
	public static final String JOINGUID = "joinguid";
	/** * 是否是视图*/
	public static final String ISVIEW = "isview"; 
	/** * 是否来源于枚举表的视图*/
	public static final String ISENUM = "isenum";
	/** * 枚举表的编码*/
	public static final String ENUMTABLECODE = "enumtablecode";
	
	
	public String getLocalelementcode() {
		return getString(LOCALELEMENTCODE);
	}
	
	public void setLocalelementcode(String localelementcode) {
		put(LOCALELEMENTCODE,localelementcode);
	}

	public String getLocalName(){
		return getString(LOCALNAME);
	}
	
	public void setLocalName(String localnane) {
		put(LOCALNAME,localnane);
	}

	public String getJoinelementcode() {
		return getString(JOINELEMENTCODE);
	}
	
	public void setJoinelementcode(String joinelementcode) {
		put(JOINELEMENTCODE,joinelementcode);
	}
	
	public String getJoinName() {
		return getString(JOINNAME);
	}
	
	public void setJoinName(String joinname) {
		put(JOINNAME,joinname);
	}

	public String getJoinguid() {
		return getString(JOINGUID);
	}
	
	public void setJoinguid(String joinguid) {
		put(JOINGUID,joinguid);
	}

	/**
	 * The DAO binds this boolean for isview in its inserts, updates and where clauses.
	 */
	public boolean isView() {
		return getBoolean(ISVIEW);
	}
	
	public void hasView(boolean isview) {
		put(ISVIEW,isview);
	}
	
	/**
	 * isenum and enumtablecode are not among the columns the DAO selects or writes, so rows loaded
	 * by it carry them only if a caller sets them.
	 */
	public boolean isEnum() {
		return getBoolean(ISENUM);
	}
	
	public void hasEnum(boolean isenum) {
		put(ISENUM,isenum);
	}
	
	public String getEnumTablecode() {
		return getString(ENUMTABLECODE);
	}
	
	public void setEnumTablecode(String enumtablecode) {
		put(ENUMTABLECODE,enumtablecode);
	}
}
