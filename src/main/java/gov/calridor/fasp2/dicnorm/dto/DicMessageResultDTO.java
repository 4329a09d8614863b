/*
 * Carries the outcome of an operation, a boolean result plus a message, as two entries in a
 * ReadOnlyDTO map.
 */
package gov.calridor.fasp2.dicnorm.dto;

import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

public class DicMessageResultDTO extends ReadOnlyDTO {
	private static final long serialVersionUID = 8774647154325525899L;
	protected static final String RESULT = "result";
	protected static final String RESULTMESSAGE = "resultmessage";
	
	/**
	 * Read through getBoolean, and written by setResult as a Boolean value.
	 */
	public boolean getResult() {
		return this.getBoolean(RESULT);
	}
	
	public void setResult(boolean result) {
		this.put(RESULT, result);
	}
	
	public String getResultmessage() {
		return this.getString(RESULTMESSAGE);
	}
	
	public void setResultmessage(String resultmessage) {
		this.put(RESULTMESSAGE, resultmessage);
	}
}
