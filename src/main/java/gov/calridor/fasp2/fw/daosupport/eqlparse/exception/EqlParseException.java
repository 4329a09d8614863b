/*
 * Thrown by parse when the EQL starts with no recognized statement letter.
 */
package gov.calridor.fasp2.fw.daosupport.eqlparse.exception;

/**
 *
 * 解释SQL异常
 */
public class EqlParseException extends RuntimeException {

	public EqlParseException() {
		super("不是有效的SQL语句");
	}

}
