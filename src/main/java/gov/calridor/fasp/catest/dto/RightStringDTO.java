/*
 * Holds the single right string that the rights test service returns.
 */
package gov.calridor.fasp.catest.dto;

public class RightStringDTO {
	
	private String 	rightString;
	
	public String getRightString() {
		return rightString;
	}
	public void setRightString(String rightString) {
		this.rightString = rightString;
	}

}
