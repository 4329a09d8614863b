/*
 * Pairs an Integer amount unit value with its String description; ReportDTO keeps only the
 * Integer, in its own amtunit field.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import gov.calridor.framework.dto.CommonDTO;

public class RptAmtUnitDTO extends CommonDTO {
	private static final long serialVersionUID = -9196628011292129861L;
	private Integer amtunit;
	
	private String amtunitspec;

	public Integer getAmtunit() {
		return amtunit;
	}

	public String getAmtunitspec() {
		return amtunitspec;
	}

	public void setAmtunit(Integer amtunit) {
		this.amtunit = amtunit;
	}

	public void setAmtunitspec(String amtunitspec) {
		this.amtunitspec = amtunitspec;
	}
	

}
