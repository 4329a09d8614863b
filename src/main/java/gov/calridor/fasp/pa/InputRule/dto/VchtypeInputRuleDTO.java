/*
 * Links a voucher type and a column code to the input rule applied there. VchtypeInputRuleDAO
 * looks rows up by the vchtypeid and columncode pair or by inputruleid.
 */
package gov.calridor.fasp.pa.InputRule.dto;

import gov.calridor.framework.dto.CommonDTO;

public class VchtypeInputRuleDTO extends CommonDTO {

    private static final long serialVersionUID = 3843501007006840563L;
    
	/**
	 * Row key, used by VchtypeInputRuleDAO.get.
	 */
	private int id;
	private int vchtypeid;
	private int inputruleid;
	private String columncode;
	
	public int getInputruleid() {
		return inputruleid;
	}
	public void setInputruleid(int inputruleid) {
		this.inputruleid = inputruleid;
	}
	public int getVchtypeid() {
		return vchtypeid;
	}
	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getColumncode() {
		return columncode;
	}
	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}
	
	
}
