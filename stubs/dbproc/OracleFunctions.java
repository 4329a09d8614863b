package dbproc;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Stands in for the Oracle built-in TO_NUMBER, which H2 (Oracle mode) lacks; declared as an H2 alias
 * in db/start.sql. TO_NUMBER(text) gives the number the text spells (blanks around it allowed), null for
 * null; TO_NUMBER(text, format) also takes group separators and currency signs, a trailing minus (MI)
 * and hexadecimal (X). INSTR4(text, sought, position, occurrence) is Oracle's 4-argument INSTR (OracleSql
 * calls it for INSTR with four arguments): where the occurrence-th match starts, counting from position
 * (backwards from the end when negative), 0 when there is none. Also the database function F_WF_INSTR
 * (not in the sources) of the v1 workflow process lists (WfQueryBySQLBO): F_WF_INSTR(param, status) is
 * the place (from 1) of the status among the condition's whitespace-separated status values, compared
 * case-insensitively as WfBO does; 0 when it is not among them.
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

	public static Integer instr(String text, String sought, Integer position, Integer occurrence) {
		if (text == null || sought == null || position == null || occurrence == null)
			return null;
		if (position == 0)
			return 0;
		int i = position > 0 ? position - 1 : text.length() + position;
		for (int n = 0; n < occurrence && i >= 0; n++)
			i = position > 0 ? text.indexOf(sought, n == 0 ? i : i + 1) : text.lastIndexOf(sought, n == 0 ? i : i - 1);
		return Math.max(i + 1, 0);
	}

	public static int wfInstr(String param, String status) {
		String[] values = param == null ? new String[0] : param.split("\\s");
		for (int i = 0; i < values.length; i++)
			if (values[i].equalsIgnoreCase(status))
				return i + 1;
		return 0;
	}
}
