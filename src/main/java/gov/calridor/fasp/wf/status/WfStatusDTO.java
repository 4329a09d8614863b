package gov.calridor.fasp.wf.status;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/** Workflow status (table T_WFSTATUS), keyed by status. */
public class WfStatusDTO extends CommonDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String status;
	private String name;
	private Byte systemtag;
	private Integer billstatus;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Byte getSystemtag() {
		return systemtag;
	}
	public void setSystemtag(Byte systemtag) {
		this.systemtag = systemtag;
	}
	public Integer getBillstatus() {
		return billstatus;
	}
	public void setBillstatus(Integer billstatus) {
		this.billstatus = billstatus;
	}
}
