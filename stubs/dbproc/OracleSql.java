package dbproc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Oracle stand-in's rewrite (see OracleDriver): each SQL string goes through toH2 on its way to H2.
 * A statement carrying an Oracle form H2 refuses comes back in a form H2 runs; every other comes back
 * unchanged. Forms: :name bind markers of a prepared statement become ? (Oracle's driver binds them by
 * position); RENAME a TO b becomes ALTER TABLE a RENAME TO b; the 4-argument INSTR calls INSTR4
 * (OracleFunctions.instr, db/start.sql); outer joins (+) and CONNECT BY queries go to OuterJoinRewrite
 * and ConnectByRewrite. Literals, quoted names and comments are never touched.
 */
public class OracleSql {

	private static final Pattern RENAME = Pattern.compile("\\s*rename\\s+(\\S+)\\s+to\\s+(\\S+?)\\s*;?\\s*", Pattern.CASE_INSENSITIVE);
	private static final Pattern INSTR = Pattern.compile("\\binstr\\s*\\(", Pattern.CASE_INSENSITIVE);
	private static final Pattern OUTER_JOIN = Pattern.compile("\\(\\s*\\+\\s*\\)");
	private static final Pattern CONNECT_BY = Pattern.compile("\\bconnect\\s+by\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern UPDATE = Pattern.compile("\\s*(insert|update|delete|merge)\\b.*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	public static String toH2(String sql, boolean prepared) {
		if (sql == null)
			return null;
		if (prepared && sql.indexOf(':') >= 0)
			sql = bindMarkers(sql);
		Matcher r = RENAME.matcher(sql);
		if (r.matches())
			return "ALTER TABLE " + r.group(1) + " RENAME TO " + r.group(2);
		if (INSTR.matcher(sql).find())
			sql = instr4(sql);
		if (OUTER_JOIN.matcher(sql).find())
			sql = OuterJoinRewrite.rewrite(sql);
		if (CONNECT_BY.matcher(sql).find())
			sql = ConnectByRewrite.rewrite(sql);
		return sql;
	}

	/** Is the statement an INSERT, UPDATE, DELETE or MERGE. */
	static boolean isUpdate(String sql) {
		return sql != null && UPDATE.matcher(sql).matches();
	}

	/** Each :name outside literals, quoted names and comments becomes ? (not ::, :=). */
	private static String bindMarkers(String sql) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < sql.length();) {
			int end = skip(sql, i);
			if (end > i) {
				out.append(sql, i, end);
				i = end;
			} else if (sql.charAt(i) == ':' && (i == 0 || sql.charAt(i - 1) != ':') && i + 1 < sql.length()
					&& Character.isLetter(sql.charAt(i + 1))) {
				for (i++; i < sql.length() && (Character.isLetterOrDigit(sql.charAt(i)) || "_$#".indexOf(sql.charAt(i)) >= 0); i++)
					;
				out.append('?');
			} else
				out.append(sql.charAt(i++));
		}
		return out.toString();
	}

	/** Each INSTR( with four arguments outside literals becomes INSTR4(. */
	private static String instr4(String sql) {
		StringBuilder out = new StringBuilder();
		Matcher m = INSTR.matcher(sql);
		for (int i = 0; i < sql.length();) {
			int end = skip(sql, i);
			if (end > i) {
				out.append(sql, i, end);
				i = end;
			} else if (m.region(i, sql.length()).lookingAt() && (i == 0 || !Character.isLetterOrDigit(sql.charAt(i - 1)) && sql.charAt(i - 1) != '_')
					&& arguments(sql, m.end()) == 4) {
				out.append("INSTR4");
				i += 5;
			} else
				out.append(sql.charAt(i++));
		}
		return out.toString();
	}

	/** The number of arguments of the call whose list starts at from (after its opening parenthesis). */
	private static int arguments(String sql, int from) {
		int depth = 0, count = 1;
		for (int i = from; i < sql.length();) {
			int end = skip(sql, i);
			if (end > i) {
				i = end;
				continue;
			}
			char c = sql.charAt(i++);
			if (c == '(')
				depth++;
			else if (c == ')' && depth-- == 0)
				return count;
			else if (c == ',' && depth == 0)
				count++;
		}
		return count;
	}

	/** The end of the literal, quoted name or comment starting at i; i when none starts there. */
	static int skip(String sql, int i) {
		char c = sql.charAt(i);
		if (c == '\'' || c == '"') {
			int j = i + 1;
			while (j < sql.length() && (sql.charAt(j) != c || j + 1 < sql.length() && sql.charAt(j + 1) == c && j++ > 0))
				j++;
			return Math.min(j + 1, sql.length());
		}
		if (sql.startsWith("--", i)) {
			int j = sql.indexOf('\n', i);
			return j < 0 ? sql.length() : j + 1;
		}
		if (sql.startsWith("/*", i)) {
			int j = sql.indexOf("*/", i + 2);
			return j < 0 ? sql.length() : j + 2;
		}
		return i;
	}
}
