/*
 * Holds the fields of an element code view as an abstract serializable bean with no abstract
 * methods; it is used only through a subclass, which gets all state and accessors from here.
 */
package gov.calridor.fasp.dic.elementcodeview.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * A code view of an element (table T_DICELEMENTCODEVIEW): view code, the element it views, name,
 * remark and the predefined flag.
 */
public abstract class AbstractElementCodeViewDTO extends CommonDTO {

	private static final long serialVersionUID = 1L;

	private String viewcode;
	private String sourceelement;
	private String name;
	private String remark;
	/**
	 * A short, so an unset predefined flag reads as 0 and int values need a cast when set.
	 */
	private short predefine;

	public String getViewcode() {
		return viewcode;
	}

	public void setViewcode(String viewcode) {
		this.viewcode = viewcode;
	}

	public String getSourceelement() {
		return sourceelement;
	}

	public void setSourceelement(String sourceelement) {
		this.sourceelement = sourceelement;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public short getPredefine() {
		return predefine;
	}

	public void setPredefine(short predefine) {
		this.predefine = predefine;
	}
}
