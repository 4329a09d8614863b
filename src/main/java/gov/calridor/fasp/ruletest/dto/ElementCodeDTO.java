/*
 * Carries one rule-set row for display: element code, element name and the bound scope rule id.
 */
package gov.calridor.fasp.ruletest.dto;

/**
 * @功能：DTO 
 * 
 */
public class ElementCodeDTO {

	private String elementcode;//要素代码
	private String	elementname;//要素名称
	/**
	 * This is a primitive int, so an id that was never set reads as 0.
	 */
	private int scoperuleid;//规则ID
	
	
	public String getElementcode() {
		return elementcode;
	}
	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}
	public String getElementname() {
		return elementname;
	}
	public void setElementname(String elementname) {
		this.elementname = elementname;
	}
	public int getScoperuleid() {
		return scoperuleid;
	}
	public void setScoperuleid(int scoperuleid) {
		this.scoperuleid = scoperuleid;
	}
	
	
}
