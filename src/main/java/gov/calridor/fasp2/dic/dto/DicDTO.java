/*
 * Holds a record's fields in the key-value store inherited from ReadOnlyDTO, and each getter and
 * setter pair reads and writes one of the string keys declared here. Most setters store values as
 * given. The element code is upper-cased on write, status and version are turned into text, and
 * addVersion adds to the stored version in place. Getters read back through the inherited string,
 * long or raw lookups.
 */
package gov.calridor.fasp2.dic.dto;

import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DicDTO extends ReadOnlyDTO
{
	private static final long serialVersionUID = 6067596326286080376L;
	private static Log logger = LogFactory.getLog(DicDTO.class);
	// 公共字段
	public static final String CODE = "code";
	public static final String NAME = "name";
	public static final String ALIAS = "alias";
	public static final String ELEMENTCODE = "elementcode";
	public static final String STARTTIME = "starttime";
	public static final String STATUS = "status";
	public static String ENDTIME = "endtime";
	public static final String CRCCOLUMN="crc";
	public static final String REMARK = "remark";
	
	public static final String SUPERGUID="superguid";
	public static final String ISLEAF="isleaf";
	public static final String LEVELNO="levelno";
	public static final String PINYIN = "pinyin";
	
	public static final String VERSION="version";
	public static final String TYPEGUID = "typeguid";
	public static final String DBVERSION = "dbversion";
	/**
	 * Unlike the other keys this one is protected, but its getter and setter are public, so
	 * outside callers reach it only through them.
	 */
	protected static final String CRCMATCH="crcmatch";
	public static final String CANCELTIME = "canceltime";
	public static final String ENABLE = "enable";
	public void setCanceltime(String canceltime) {
		put(CANCELTIME, canceltime);
	}
	public String getCanceltime() {
		return getString(CANCELTIME);
	}
	public  void setEnable(String enable) {
		put(ENABLE, enable);
	}

	public String getEnable() {
		return getString(ENABLE);
	}
	public void setCode(String code) {
		put(CODE, code);
	}
	
	public void setName(String name) {
		put(NAME, name);
	}
	
	public void setElementcode(String elementcode) {
		// A null code is stored as an empty string so readers of this key get text. Any other
		// value is upper-cased, so "ab01" is stored as "AB01".
		if (elementcode == null) {
			put(ELEMENTCODE, "");
		} else {
			put(ELEMENTCODE, elementcode.toUpperCase());
		}
	}

	public void setStarttime(String starttime) {
		put(STARTTIME, starttime);
	}

	public void setStatus(DicEnum status) {
		// status must not be null because toString is called on it. The enum is kept as text and
		// turned back into an enum in getStatus.
		put(STATUS, status.toString());
	}

	public void setEndtime(String endtime) {
		put(ENDTIME, endtime);
	}
	
	public void setCrc(String crccolumn)
	{
		put(CRCCOLUMN,crccolumn);
	}
	
  public void setSuperguid(String superguid)
  {
      put(SUPERGUID, superguid);
  }
  
  public void setIsleaf(String isleaf)
  {
      put(ISLEAF, isleaf);
  }
  
  public void setLevelno(String levelno)
  {
      put(LEVELNO, levelno);
  }

  public void setPinyin(String pinyin)
  {
      put(PINYIN, pinyin);
  }
  
	public void setVersion(Long version) {
		// version must not be null. It is stored as decimal text, so 7L becomes "7", and
		// getVersion reads it back through getLong.
		put(VERSION, version.toString());
	}

	public void addVersion(int version) {
		Object value = get(VERSION);
		// A missing or blank version counts as zero, so addVersion(1) on a fresh record stores
		// "1".
		if (value == null || value.toString().trim().equals("")) {
			put(VERSION, String.valueOf(version));
		} else {
			// Otherwise the stored text must parse as a long, or Long.parseLong throws
			// NumberFormatException. For example, a stored "3" with addVersion(2) becomes "5".
			Long newValue = Long.parseLong(value.toString()) + version;
			put(VERSION, newValue.toString());
		}
	}

	public String getCode() {
		return getString(CODE);
	}

	public String getName() {
		return getString(NAME);
	}

	public String getElementcode() {
		Object value;
		value = getString(ELEMENTCODE);
		// Values put under this key without setElementcode may be mixed-case or absent, so the
		// read also upper-cases them and maps null to an empty string.
		if (value == null) {
			return "";
		} else
			return value.toString().toUpperCase();
	}

	public String getStarttime() {
		return getString(STARTTIME);
	}
	public DicEnum getStatus() {
		// The raw stored value, not its string form, is handed to DicEnum.getEnum.
		return DicEnum.getEnum(get(STATUS));
	}

	public String getEndtime() {
		return getString(ENDTIME);
	}
	
	public String getCrc()
	{
		return getString(CRCCOLUMN);
	}

  public String getSuperguid()
  {
      return getString(SUPERGUID);
  }
  
  public String getIsleaf()
  {
      return getString(ISLEAF);
  }
  
  public String getLevelno()
  {
      return getString(LEVELNO);
  }
  
  public String getPinyin()
  {
      return getString(PINYIN);
  }

	public Long getVersion() {
		return getLong(VERSION);
	}
	
	
	
	public String getAlias() {
		return getString(ALIAS);
	}
	public void setAlias(String alias) {
		put(ALIAS,alias);		
	}
	public String getTypeguid() {
		return getString(TYPEGUID);
	}
	public void setTypeguid(String typeguid) {
		put(TYPEGUID,typeguid);	
	}
	public String getDbversion() {
		return getString(DBVERSION);
	} 
	public void setDbversion(String dbversion) {
		put(DBVERSION,dbversion);	
	}
	
	public String getRemark() {
		return getString(REMARK);
	} 
	public void setRemark(String remark) {
		put(REMARK,remark);	
	}
	
	public String getCrcmatch() {
		return getString(CRCMATCH);
	} 
	public void setCrcmatch(String crcmatch) {
		put(CRCMATCH,crcmatch);	
	}

	
}
