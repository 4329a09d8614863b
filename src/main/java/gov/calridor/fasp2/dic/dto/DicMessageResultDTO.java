/*
 * Carries the outcome of a dictionary operation under two keys in the base DTO: a success flag,
 * kept as a boolean rather than a string, and a message.
 */
package gov.calridor.fasp2.dic.dto;

import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

public class DicMessageResultDTO extends ReadOnlyDTO 
{
	private static final long serialVersionUID = 8774647154325525899L;
	protected static final String RESULT = "result";
	protected static final String RESULTMESSAGE = "resultmessage";

	public boolean getResult() {
		return getBoolean(RESULT);
	}

	public void setResult(boolean result) {
		put(RESULT, result);
	}

	public String getResultmessage() {
		return getString(RESULTMESSAGE);
	}

	public void setResultmessage(String resultmessage) {
		put(RESULTMESSAGE, resultmessage);
	}
	
}
