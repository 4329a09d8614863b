package gov.calridor.fasp2.fsb.util.dto;

/**
 * Result part of a web-service reply: a code and its message (written by XStream as "result").
 */
public class ResultDTO {

	private String code;

	private String message;

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
