/*
 * Base bean for one property of an edit control: its id, code, name, a mandatory flag and a
 * remark, exposed through plain getters and setters.
 */
package gov.calridor.fasp.dic.uischeme.dto;

import gov.calridor.framework.dto.CommonDTO;

public class AbstractEditControlPropDTO extends CommonDTO {

	private static final long serialVersionUID = 2136999104076531439L;
	private int editcontrolpropid;   
	private String propcode;         
	private String propname;         
	/**
	 * mandatory is a Short wrapper, so it can be null when unset, unlike the int id, which
	 * defaults to 0.
	 */
	private Short mandatory;           
	private String remark;

	public Short getMandatory() {
		return mandatory;
	}
	public void setMandatory(Short mandatory) {
		this.mandatory = mandatory;
	}
	public String getPropcode() {
		return propcode;
	}
	public void setPropcode(String propcode) {
		this.propcode = propcode;
	}
	public String getPropname() {
		return propname;
	}
	public void setPropname(String propname) {
		this.propname = propname;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getEditcontrolpropid() {
		return editcontrolpropid;
	}
	public void setEditcontrolpropid(int editcontrolpropid) {
		this.editcontrolpropid = editcontrolpropid;
	}
	
}
