package dbproc;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Stands in for the Oracle built-in TO_NUMBER, which H2 (Oracle mode) lacks; declared as an H2 alias
 * in db/start.sql. TO_NUMBER(text) gives the number the text spells (blanks around it allowed), null for
 * null; TO_NUMBER(text, format) also takes group separators and currency signs, a trailing minus (MI)
 * and hexadecimal (X).
 */
public class OracleFunctions {

	public static BigDecimal toNumber(String text) {
		return text == null ? null : new BigDecimal(text.trim());
	}

	public static BigDecimal toNumber(String text, String format) {
		if (text == null)
			return null;
		if (format != null && format.toUpperCase().contains("X"))
			return new BigDecimal(new BigInteger(text.trim(), 16));
		String s = text.trim().replace(",", "").replace("$", "");
		return toNumber(s.endsWith("-") ? "-" + s.substring(0, s.length() - 1) : s);
	}
}
