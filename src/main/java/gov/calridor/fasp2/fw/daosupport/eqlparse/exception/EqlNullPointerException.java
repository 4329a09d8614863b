/*
 * Signals that parse received null or blank EQL, with a fixed message.
 */
package gov.calridor.fasp2.fw.daosupport.eqlparse.exception;

/**
 *
 * 空指针异常
 */
public class EqlNullPointerException extends NullPointerException {

	public EqlNullPointerException() {
		super("SQL语句为空无法转换");
	}

	

}
