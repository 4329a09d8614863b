/*
 * Extends the code-range DTO with a deguid value, written with put and read with getString under
 * the key deguid.
 */
package gov.calridor.fasp2.dic.dataelement.dto;

import gov.calridor.fasp2.dic.dto.DicRangeDTO;

/**
 * 数据元相关码值的dto
 */
public class DataElementRangeDTO extends DicRangeDTO {

	private static final long serialVersionUID = -8827646982729040955L;

	private final static String DEGUID = "deguid";

	public String getDeguid() {
		return this.getString(DEGUID);
	}

	public void setDeguid(String deguid) {
		this.put(DEGUID, deguid);
	}
}
