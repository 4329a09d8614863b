/*
 * Serializable holder built on BaseDTO for a flex control record: a group id, an optional flex
 * rule id, current and end balances as BigDecimal, a long timestamp and a raw list of details.
 */
package gov.calridor.fasp.gl.ctrlrule.dto;

import gov.calridor.fasp.gl.service.dto.BaseDTO;

import java.math.BigDecimal;
import java.util.List;

public class FlexCtrlDTO extends BaseDTO
{
	private static final long serialVersionUID = -6150982064959286811L;
	
	private int groupid;
	
	/**
	 * Integer rather than int, so the rule id can be absent (null).
	 */
	private Integer flexruleid;
	
	private BigDecimal curbal;
	
	private BigDecimal endbal;
	
	private long timestamp;

	/**
	 * Raw List whose element type is set by callers. FlexCtrlDetailDTO points back to a
	 * FlexCtrlDTO through its flexctrl field.
	 */
	private List details;

	public int getGroupid() {
		return groupid;
	}

	public Integer getFlexruleid() {
		return flexruleid;
	}

	public BigDecimal getCurbal() {
		return curbal;
	}

	public BigDecimal getEndbal() {
		return endbal;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setCurbal(BigDecimal curbal) {
		this.curbal = curbal;
	}

	public void setEndbal(BigDecimal endbal) {
		this.endbal = endbal;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setFlexruleid(Integer flexruleid) {
		this.flexruleid = flexruleid;
	}

	public List getDetails() {
		return details;
	}

	public void setDetails(List details) {
		this.details = details;
	}





}
