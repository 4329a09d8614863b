/*
 * Holds one dictionary record as named entries in the inherited ReadOnlyDTO store: each setter
 * writes a value under a fixed string key with put, and each getter reads it back with get,
 * getString or getLong. Subclasses can reuse the protected key constants to reach the same
 * entries. Most values are stored as given, but the element code is upper-cased and the status and
 * version are turned into strings before they are stored.
 */
package gov.calridor.fasp2.dicnorm.dto;

import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DicDTO extends ReadOnlyDTO {
	private static final long serialVersionUID = 6067596326286080376L;
	private static Log logger = LogFactory.getLog(DicDTO.class);
	/**
	 * 公用的字段名称
	 */
	protected static final String CODE = "code";
	protected static final String NAME = "name";
	private static final String ALIAS = "alias";
	protected static final String ELEMENTCODE = "elementcode";
	protected static final String STARTTIME = "starttime";
	protected static final String STATUS = "status";
	protected static String ENDTIME = "endtime";
	protected static final String CRCCOLUMN = "crc";
	protected static final String REMARK = "remark";
	protected static final String SUPERGUID = "superguid";
	protected static final String ISLEAF = "isleaf";
	protected static final String LEVELNO = "levelno";
	protected static final String PINYIN = "pinyin";
	protected static final String VERSION="version";
	protected static final String TYPEGUID="typeguid";
	protected static final String DBVERSION="dbversion";
	protected static final String CRCMATCH="crcmatch";
	//撤销时间
	public static final String CANCELTIME="canceltime";
	public static final String ENABLE = "enable";
	public void setCanceltime(String canceltime) {
		this.put(CANCELTIME, canceltime);
	}
	public String getCanceltime() {
		return this.getString(CANCELTIME);
	}
	public void setEnable(String enable) {
		this.put(ENABLE, enable);
	}
	public String getEnable() {
		return this.getString(ENABLE);
	}
	public void setCode(String code) {
		this.put(CODE, code);
	}
	public void setName(String name) {
		this.put(NAME, name);
	}
	/**
	 * A null code is stored as an empty string and any other code is upper-cased, so "ab01" is
	 * stored as "AB01".
	 */
	public void setElementcode(String elementcode) {
		if (elementcode == null)
			this.put(ELEMENTCODE, "");
		else
			this.put(ELEMENTCODE, elementcode.toUpperCase());
	}
	public void setStarttime(String starttime) {
		this.put(STARTTIME, starttime);
	}
	/**
	 * Stores the enum's string form, so a null status throws NullPointerException here; getStatus
	 * turns the stored value back into a DicEnum.
	 */
	public void setStatus(DicEnum status) {
		this.put(STATUS, status.toString());
	}
	public void setEndtime(String endtime) {
		this.put(ENDTIME, endtime);
	}
	public void setCrc(String crccolumn) {
		this.put(CRCCOLUMN, crccolumn);
	}
	public void setSuperguid(String superguid) {
		this.put(SUPERGUID, superguid);
	}
	public void setIsleaf(String isleaf) {
		this.put(ISLEAF, isleaf);
	}
	public void setLevelno(String levelno) {
		this.put(LEVELNO, levelno);
	}
	public void setPinyin(String pinyin) {
		this.put(PINYIN, pinyin);
	}
	/**
	 * The version is kept as text; a null argument throws NullPointerException from toString.
	 */
	public void setVersion(Long version) {
		this.put(VERSION, version.toString());
	}
	/**
	 * Adds the given amount to the stored version and keeps the sum as text; for example, a stored
	 * "5" with addVersion(2) becomes "7".
	 */
	public void addVersion(int version) {
		java.lang.Object o=get(VERSION);
		// A missing or blank version counts as a start value, so addVersion(2) stores "2" instead
		// of adding to it.
		if(o==null||o.toString().trim().equals("")){
			put(VERSION,version+"");
		}else{
			// A stored value that is not a whole number makes Long.parseLong throw
			// NumberFormatException.
			Long l=Long.parseLong(o.toString());
			l+=version;
			put(VERSION,l.toString());
		}
	}

	public String getCode() {
		return this.getString(CODE);
	}

	public String getName() {
		return this.getString(NAME);
	}

	/**
	 * Returns "" when no element code is stored, and upper-cases the value again so that a code
	 * put straight into the entries still comes back in upper case.
	 */
	public String getElementcode() {
		java.lang.Object o=this.getString(ELEMENTCODE);
		if(o == null) {
			return "";
		} else {
			return o.toString().toUpperCase();
		}
	}

	public String getStarttime() {
		return this.getString(STARTTIME);
	}

	/**
	 * The raw stored object, usually the string written by setStatus, is passed to DicEnum.getEnum
	 * without conversion.
	 */
	public DicEnum getStatus() {
		return DicEnum.getEnum(this.get(STATUS));
	}

	public String getEndtime() {
		return this.getString(ENDTIME);
	}
	
	public String getCrc() {
		return this.getString(CRCCOLUMN);
	}

	public String getSuperguid() {
		return this.getString(SUPERGUID);
	}

	public String getIsleaf() {
		return this.getString(ISLEAF);
	}

	public String getLevelno() {
		return this.getString(LEVELNO);
	}

	public String getPinyin() {
		return this.getString(PINYIN);
	}
	public Long getVersion() {
		return this.getLong(VERSION);
	}
	
	public String getAlias() {
		return this.getString(ALIAS);
	}
	public void setAlias(String alias) {
		this.put(ALIAS, alias);
	}
	
	public String getTypeguid() {
		return this.getString(TYPEGUID);
	}
	public void setTypeguid(String typeguid) {
		this.put(TYPEGUID, typeguid);
	}
	public String getDbversion() {
		return this.getString(DBVERSION);
	}
	public void setDbversion(String dbversion) {
		this.put(DBVERSION, dbversion);
	}
	public String getRemark() {
		return this.getString(REMARK);
	}
	public void setRemark(String remark) {
		this.put(REMARK, remark);
	}

	public String getCrcmatch() {
		return this.getString(CRCMATCH);
	}

	public void setCrcmatch(String crcmatch) {
		this.put(CRCMATCH, crcmatch);
	}	

}
