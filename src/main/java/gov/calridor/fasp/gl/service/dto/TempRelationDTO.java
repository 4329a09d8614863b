/*
 * Carries three Integer ids, ctrlid, superid and ctrltypeid, through plain getters and setters;
 * being Integer rather than int, each stays null until set, with no checks between them.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.framework.dto.CommonDTO;

public class TempRelationDTO extends CommonDTO {
	private static final long serialVersionUID = -6746679382485801811L;
	private Integer ctrlid;
	private Integer superid;
	private Integer ctrltypeid;
	
	public Integer getCtrlid() {
		return ctrlid;
	}
	public void setCtrlid(Integer ctrlid) {
		this.ctrlid = ctrlid;
	}
	public Integer getCtrltypeid() {
		return ctrltypeid;
	}
	public void setCtrltypeid(Integer ctrltypeid) {
		this.ctrltypeid = ctrltypeid;
	}
	public Integer getSuperid() {
		return superid;
	}
	public void setSuperid(Integer superid) {
		this.superid = superid;
	}	
}
