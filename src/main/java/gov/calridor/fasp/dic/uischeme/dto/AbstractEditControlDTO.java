/*
 * Holds an edit control's id, code, name and remark as an abstract serializable bean with no
 * logic, used only through a subclass.
 */
package gov.calridor.fasp.dic.uischeme.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * Plain fields of an edit control of the UI schemes; EditControlDTO adds its properties.
 */
public abstract class AbstractEditControlDTO extends CommonDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so a control never given an id reads as 0.
	 */
	private int editcontrolid;
	private String controlcode;
	private String controlname;
	private String remark;

	public int getEditcontrolid() {
		return editcontrolid;
	}

	public void setEditcontrolid(int editcontrolid) {
		this.editcontrolid = editcontrolid;
	}

	public String getControlcode() {
		return controlcode;
	}

	public void setControlcode(String controlcode) {
		this.controlcode = controlcode;
	}

	public String getControlname() {
		return controlname;
	}

	public void setControlname(String controlname) {
		this.controlname = controlname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
