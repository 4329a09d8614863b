/*
 * Carries the settings of one column in the account table header: a column code, the element it
 * comes from and that element's name, plus integer flags for system presetting, account-code
 * columns and description columns. It has only getters and setters and checks nothing, so any int
 * can reach the flags even though their comments list only 0 and 1.
 */
package gov.calridor.fasp.gl.ctrltype.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 科目表头的字段控制类
 */
public class GLColumnDTO extends CommonDTO{

	/**
	 * Fixed version id, so serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = -7377503913629983410L;

	
	private String columncode;	
	private String sourceelement;
	private String elementname;
	private int    systempretag;   //系统预置标志
	private int    iscoa;          //0:非会计科目字段，1：会计科目字段
	private int    isdescription;  //0:非说明字段，1：说明字段
	
	public String getColumncode() {
		return columncode;
	}
	public String getSourceelement() {
		return sourceelement;
	}

	public String getElementname() {
		return elementname;
	}

	public int getSystempretag() {
		return systempretag;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public void setSourceelement(String sourceelement) {
		this.sourceelement = sourceelement;
	}

	public void setElementname(String elementname) {
		this.elementname = elementname;
	}

	public void setSystempretag(int systempretag) {
		this.systempretag = systempretag;
	}
	/**
	 * @return the iscoa
	 */
	public int getIscoa() {
		return iscoa;
	}
	/**
	 * @param iscoa the iscoa to set
	 */
	public void setIscoa(int iscoa) {
		this.iscoa = iscoa;
	}
	/**
	 * @return the isdescription
	 */
	public int getIsdescription() {
		return isdescription;
	}
	/**
	 * @param isdescription the isdescription to set
	 */
	public void setIsdescription(int isdescription) {
		this.isdescription = isdescription;
	}
	
}
