/*
 * Serializable entry that ties a control id and a control type id to a FlexCtrlDTO through the
 * flexctrl reference.
 */
package gov.calridor.fasp.gl.ctrlrule.dto;

import gov.calridor.framework.dto.CommonDTO;

public class FlexCtrlDetailDTO extends CommonDTO
{
	private static final long serialVersionUID = -6214752706634145514L;

	private int ctrlid;
	
	/**
	 * Setting this does not add the entry to that FlexCtrlDTO's details list; callers keep both
	 * sides in step.
	 */
	private FlexCtrlDTO flexctrl;
	
	private int ctrltypeid;

	public FlexCtrlDTO getFlexctrl() {
		return flexctrl;
	}

	public int getCtrlid() {
		return ctrlid;
	}

	public int getCtrltypeid() {
		return ctrltypeid;
	}

	public void setCtrlid(int ctrlid) {
		this.ctrlid = ctrlid;
	}

	public void setCtrltypeid(int ctrltypeid) {
		this.ctrltypeid = ctrltypeid;
	}

	public void setFlexctrl(FlexCtrlDTO flexctrl) {
		this.flexctrl = flexctrl;
	}
	
	
	
}
