/*
 * A plain serializable bean with no logic that holds one column-control record: its own id, the
 * nullable id of its action, and a column code.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * 流程动作列控制
 */
public class ColumnControlDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = -6470877494817268614L;

	
	private int columncontrolid;
	
	/**
	 * Integer rather than int, so a missing action link is null, distinct from 0.
	 */
	private Integer actiondescid;
	
	private String columncode;

	
	public ColumnControlDTO(){
		
	}

	/**
	 * @return the actiondescid
	 */
	public Integer getActiondescid() {
		return actiondescid;
	}
	/**
	 * @param actiondescid 设置 actiondescid。
	 */
	public void setActiondescid(Integer actiondescid) {
		this.actiondescid = actiondescid;
	}
	/**
	 * @return the columncode
	 */
	public String getColumncode() {
		return columncode;
	}
	/**
	 * @param columncode 设置 columncode。
	 */
	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}
	public int getColumncontrolid() {
		return columncontrolid;
	}
	public void setColumncontrolid(int columncontrolid) {
		this.columncontrolid = columncontrolid;
	}

}
