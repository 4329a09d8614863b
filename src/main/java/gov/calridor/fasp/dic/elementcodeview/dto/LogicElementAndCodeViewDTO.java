/*
 * Extends the element code view DTO with the attributes of a logical data element: its code,
 * category and class, status, start and end dates, data table code and version, data type, length,
 * scale, code type, code format and element id. Every member is a plain field with a getter and a
 * setter, and no checking or conversion runs on any of them.
 */
package gov.calridor.fasp.dic.elementcodeview.dto;

import java.util.Date;

/**
 * 逻辑数据元视图
 * 
 * 逻辑数据元视图，包括逻辑数据元和逻辑数据元值
 */

public class LogicElementAndCodeViewDTO extends ElementCodeViewDTO {

	private static final long serialVersionUID = -2658422756205087991L;

	/**
	 * 逻辑数据元代码
	 */
	private String elementcode;
	/**
	 * 状态
	 */
	private short status;

	/**
	 * 逻辑数据元分类
	 */
	private String elementcategory;
	/**
	 * 开始日期
	 */
	private Date startdate;
	/**
	 * 结束日期
	 */
	private Date enddate;

	/**
	 * 逻辑数据元分类
	 */
	private String elementclass;

	/**
	 * 数据表代码
	 */
	private String tablecode;

	/**
	 * 数据表版本
	 */
	private int version;

	private String guid;
	/**
	 * 数据类型
	 */
	private String datatype;

	/**
	 * 数据长度
	 */
	private short datalength;
	/**
	 * 小数位
	 */
	private short scale;

	/**
	 * 代码数据类型
	 */
	private short codetype;
	/**
	 * 编码规则
	 */
	private String codeformat;
	
	/**
	 * Primitive int, so an element id that was never set reads as 0 and cannot be told apart from
	 * an id of 0.
	 */
	private int elementid;

	public int getElementid() {
		return elementid;
	}

	public void setElementid(int elementid) {
		this.elementid = elementid;
	}

	public String getCodeformat() {
		return codeformat;
	}

	public void setCodeformat(String codeformat) {
		this.codeformat = codeformat;
	}

	public short getCodetype() {
		return codetype;
	}

	public void setCodetype(short codetype) {
		this.codetype = codetype;
	}

	/**
	 * Returns 0 when never set, since datalength is a primitive short; the same holds for scale,
	 * codetype and status.
	 */
	public short getDatalength() {
		return datalength;
	}

	public void setDatalength(short datalength) {
		this.datalength = datalength;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public short getScale() {
		return scale;
	}

	public void setScale(short scale) {
		this.scale = scale;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * Returns 0 for a DTO whose table version was never set, because version is a primitive int.
	 */
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public String getElementclass() {
		return elementclass;
	}

	public void setElementclass(String elementclass) {
		this.elementclass = elementclass;
	}

	public String getElementcategory() {
		return elementcategory;
	}

	public void setElementcategory(String elementcategory) {
		this.elementcategory = elementcategory;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	/**
	 * Returns the stored Date object itself, so changing the returned Date changes this DTO's end
	 * date too.
	 */
	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	/**
	 * Returns the stored Date object itself, so changing the returned Date changes this DTO's
	 * start date too.
	 */
	public Date getStartdate() {
		return startdate;
	}

	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

}
