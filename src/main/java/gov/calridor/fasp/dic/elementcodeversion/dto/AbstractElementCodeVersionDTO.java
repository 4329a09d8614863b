package gov.calridor.fasp.dic.elementcodeversion.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

/**
 * <p>
 * 内容摘要： 数据元代码变更版本DTO表头信息
 */
public abstract class AbstractElementCodeVersionDTO extends CommonDTO {

	/**
	 * 数据元代码变更版本表头ID
	 */
	private int versionid;

	/**
	 * 数据元锁定时选定的锁定字段
	 */
	private String keycolumn;

	/**
	 * 数据元锁定的主键值
	 */
	private String keyvalue;

	/**
	 * 添加变更版本的时间
	 */
	private Date changedate;

	/**
	 * 元数据代码
	 */
	private String elementcode;

	/**
	 * 变更版本GUID
	 */
	private String guid;

	/**
	 * 获取变更版本GUID
	 * 
	 * @return String 变更版本GUID
	 */
	public String getGuid() {
		// guid is held as a string apart from the numeric versionid.
		return guid;
	}

	/**
	 * 设置变更版本GUID
	 * 
	 * @param guid
	 *            变更版本GUID
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * 获取对应的添加的时间
	 * 
	 * @return Date 添加的时间
	 */
	public Date getChangedate() {
		return changedate;
	}

	/**
	 * 设置变更的时间
	 * 
	 * @param changedate
	 *            添加变更版本的时间
	 */
	public void setChangedate(Date changedate) {
		this.changedate = changedate;
	}

	/**
	 * 获取数据元代码
	 * 
	 * @return String 数据元代码
	 */
	public String getElementcode() {
		return elementcode;
	}

	/**
	 * 设置数据元代码
	 * 
	 * @param elementcode
	 *            数据元代码
	 */
	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	/**
	 * 获取锁定的字段
	 * 
	 * @return String 锁定的字段
	 */
	public String getKeycolumn() {
		return keycolumn;
	}

	/**
	 * 设置锁定的字段
	 * 
	 * @param keycolumn
	 *            锁定的字段
	 */
	public void setKeycolumn(String keycolumn) {
		this.keycolumn = keycolumn;
	}

	/**
	 * 获取数据元锁定的主键值
	 * 
	 * @return String 数据元锁定的主键值
	 */
	public String getKeyvalue() {
		return keyvalue;
	}

	/**
	 * 设置锁定的主键值
	 * 
	 * @param keyvalue
	 *            锁定的主键值
	 */
	public void setKeyvalue(String keyvalue) {
		this.keyvalue = keyvalue;
	}

	/**
	 * 获取数据元代码变更版本表头ID
	 * 
	 * @return int 数据元代码变更版本表头ID
	 */
	public int getVersionid() {
		// The int versionid is the header ID. It is separate from guid and from the long ID used
		// for detail deletes.
		return versionid;
	}

	/**
	 * 设置数据元代码变更版本表头ID
	 * 
	 * @param versionid
	 *            数据元变更版本表头ID
	 */
	public void setVersionid(int versionid) {
		this.versionid = versionid;
	}

}
