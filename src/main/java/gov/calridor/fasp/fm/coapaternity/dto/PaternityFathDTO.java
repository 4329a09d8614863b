/*
 * Holds one parent-side value of a split as plain bean state: an id, the owning split object, the
 * element id and the value's code and name, each read and written through a getter and setter pair
 * with no checks, so nulls pass through unchanged.
 */
package gov.calridor.fasp.fm.coapaternity.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * Parent element value of a paternity split; its PaternitySonDTO rows are the values it splits into.
 */
public class PaternityFathDTO extends CommonDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Integer, so this id can be null, unlike a primitive int field that would read as 0.
	 */
	private Integer paternityfathid;
	/**
	 * Back-reference to the owning split; the setter stores the reference it is given, so both
	 * objects see later changes to it.
	 */
	private PaternitySpiltDTO paternityspiltdto;
	private Integer elementid;
	private String code;
	private String name;

	public Integer getPaternityfathid() {
		return paternityfathid;
	}

	public void setPaternityfathid(Integer paternityfathid) {
		this.paternityfathid = paternityfathid;
	}

	public PaternitySpiltDTO getPaternityspiltdto() {
		return paternityspiltdto;
	}

	public void setPaternityspiltdto(PaternitySpiltDTO paternityspiltdto) {
		this.paternityspiltdto = paternityspiltdto;
	}

	public Integer getElementid() {
		return elementid;
	}

	public void setElementid(Integer elementid) {
		this.elementid = elementid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
