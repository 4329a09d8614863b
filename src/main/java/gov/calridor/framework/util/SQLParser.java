/*
 * Qualifies the table, view, sequence, procedure and function names found in a SQL statement with
 * a database user name, and can also record data-changing statements in the system log.
 * appendUserPrefix uppercases the statement and passes it to splitSql, which strips comments and
 * notes WITH-clause names. findTables then repeatedly swaps parenthesised groups for a
 * placeholder, scanning any subquery inside them, and runs one regex finder per clause kind.
 * parseTables drops aliases and dictionary names, each remaining name is replaced as a whole word,
 * and user_tab/user_views queries become owner-filtered dba_ queries. The static functions set is
 * shared by every call and joins each statement's candidate names.
 */
package gov.calridor.framework.util;

import gov.calridor.fasp.Globals;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLParser {
	/**
	 * Placeholder that findTables puts where each parenthesised group was, so the clause finders
	 * see the outer statement as flat text; it is removed from the name set before any
	 * replacement.
	 */
	private final static String REPLACE_TAB = "$REPLACE_TAB";

	/**
	 * Captures a run of text up to the next parenthesis, so a match stops at a placeholder-free
	 * bracket or at the "(" that findFromTables puts in place of clause keywords.
	 */
	private final static String TABLE_REGEX = "([^()]+)";

	/**
	 * Extra names added to every statement's candidate set; null until initFunctions or
	 * setFunctions fills it.
	 */
	private static Set functions = null;

	public static String appendUserPrefix(String sql) {
		// When the login year equals the current year the statement is returned untouched and
		// nothing is logged; otherwise the user name for the current year is used.
		if (MultiDataSource.findLoginYear() == MultiDataSource.findCurrentYear())
			return sql;
		LogHelper.log("Framework", "[原始SQL]:" + sql, SQLParser.class);
		String username = MultiDataSource.findDBUser(MultiDataSource.findCurrentYear());
		sql = SQLParser.appendUserPrefix(sql, username);
		LogHelper.log("Framework", "[替换SQL]:" + sql, SQLParser.class);
		return sql;
	}

	public static String appendUserPrefix(String sql, String username) {
		// With no user name the statement is only echoed by debugSql and returned as given.
		if (StringUtils.isEmpty(username)) {
			debugSql(sql);
			return sql;
		}

		Set tables = new HashSet();
		// Names are collected from an uppercased copy, but replacement works case-insensitively on
		// the original text, so only the replaced names change case.
		List tempTables = splitSql(sql.toUpperCase().trim(), tables);

		if (functions == null) {
			// Loaded once; a non-null set given through setFunctions skips this.
			initFunctions();
		}
		tables.addAll(functions);

		// parseTables uppercases every name, and the WITH names come from the uppercased
		// statement, so removeAll can match them here.
		tables = parseTables(tables);
		tables.removeAll(tempTables); // 去掉摘出来的视图
		tables.remove("DUAL");
		tables.remove("SYS.DUAL");
		tables.remove(REPLACE_TAB);

		tables.remove("T_PUBERRORLOG");// 必须忽略的表
		tables.remove("S_PUBERRORLOG");// 必须忽略的表

		// Each name is replaced in turn, e.g. table T with user U turns "select * from t where
		// id=1" into "select * from U.T where id=1".
		for (Iterator iter = tables.iterator(); iter.hasNext();) {
			String table = (String) iter.next();
			sql = replaceTableName(sql, table, username);
		}
		// Runs after the table loop because isSystemTable kept user_tab and user_views names out
		// of the set.
		sql = replaceSystemTab(sql, username);

		debugSql(sql);
		return sql;
	}

	private static void initFunctions() {
		// After this the set is non-null even when Globals.functions is null, so later changes to
		// Globals.functions are not read again.
		functions = new HashSet();
		if (Globals.functions != null) {
			String[] arr = Globals.functions.split(",");
			for (int i = 0; i < arr.length; i++) {
				functions.add(arr[i].trim());
			}
		}
	}

	// 将sql拆开查找其中的表名，放入tables；
	// 返回不需要加账套前缀的视图名（如WITH语句后面跟的）
	private static List splitSql(String sql, Set tables) {
		// Comments go first so that brackets or keywords inside them do not upset bracket
		// matching.
		sql = deleteComment(sql).trim();
		List tempTables = new ArrayList();

		// Only a statement that starts with WITH gets here. Each "name AS (" match has m.end()-1
		// on its opening bracket, so doSubSql scans that body and the name goes to tempTables. For
		// "WITH X AS (SELECT * FROM T) SELECT * FROM X", T is collected from the body, X is
		// recorded, and the text after the last body, " SELECT * FROM X", is scanned next.
		if (sql.indexOf("WITH") == 0) {
			String regex = "[A-Za-z0-9_]+\\s+[.]*AS\\s*\\(";
			Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(sql);

			List result = null;
			while (m.find()) {
				result = doSubSql(sql, tables, m.end() - 1);

				String found = sql.substring(m.start(), m.end());
				found = findFirst(found);
				tempTables.add(found);
			}

			// A WITH statement with no "name AS (" match is printed and rejected.
			if (result == null) {
				// 输出原始SQL
				System.out.println(sql);
				throw new RuntimeException("处理临时表失败");
			}

			sql = (String) result.get(1);
			findTables(sql, tables);

			return tempTables;
		}

		findTables(sql, tables);

		return tempTables;
	}

	/**
	 * Returns the first word followed by whitespace, e.g. "X" from "X AS (", and throws when there
	 * is none.
	 */
	private static String findFirst(String sql) {
		String regex = "[A-Za-z0-9_]+\\s";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sql);

		if (m.find()) {
			return sql.substring(m.start(), m.end()).trim();
		}
		throw new RuntimeException("无法找到第一个名字！");

	}

	private static void findTables(String sql, Set tables) {
		// INSERT statements skip the bracket peeling so that a column list stays in place and
		// findInsertTables stops at its "(". For "SELECT * FROM (SELECT * FROM B) X", one pass
		// collects B and leaves "SELECT * FROM  $REPLACE_TAB  X".
		int leftBracket = sql.indexOf('(');
		boolean isNotInsert = sql.indexOf("INSERT") < 0;
		while (isNotInsert && leftBracket >= 0) {
			List arr = doSubSql(sql, tables, leftBracket);
			sql = arr.get(0) + " " + REPLACE_TAB + " " + arr.get(1);

			leftBracket = sql.indexOf('(');
		}
		tables.addAll(findFromTables(sql));
		tables.addAll(findDeleteTables(sql));
		tables.addAll(findUpdateTables(sql));
		tables.addAll(findJoinTables(sql));
		tables.addAll(findInsertTables(sql));
		tables.addAll(findSequence(sql));
		tables.addAll(findProcedure(sql));// 调用存储过程时
		tables.addAll(findFunction(sql));// 调用存储函数时
		// 处理表结构的更改语句
		tables.addAll(findAlterTabs(sql));
		tables.addAll(findIndexTabs(sql));
	}

	private static List doSubSql(String sql, Set tables, int leftBracket) {
		// Depth starts at 1 just after the opening bracket. A ')' is counted before the zero test
		// and a '(' after it, so the loop stops on the matching bracket. For "F(A(B))" with
		// leftBracket 1, it stops at index 6, giving the body "A(B)".
		int level = 1;
		int rightBracket = leftBracket + 1;
		while (rightBracket < sql.length()) {
			if (sql.charAt(rightBracket) == ')') {
				level--;
			}
			if (level == 0) {
				break;
			}
			if (sql.charAt(rightBracket) == '(') {
				level++;
			}
			rightBracket++;
		}

		String subSql = null;
		String leftSql = null;
		String rightSql = null;
		// The body itself is dropped from the returned pair of text before and after the brackets,
		// so its tables are only collected when it holds a SELECT.
		if (level == 0) {
			subSql = sql.substring(leftBracket + 1, rightBracket);
			leftSql = sql.substring(0, leftBracket);
			rightSql = sql.substring(rightBracket + 1);
			if (subSql.indexOf("SELECT") >= 0)
				findTables(subSql, tables);
			List result = new ArrayList(2);
			result.add(leftSql);
			result.add(rightSql);
			return result;
		}
		throw new RuntimeException("SQL语句错误，括号不对称！");
	}

	/**
	 * 输出SQL语句以备调试
	 */
	private static void debugSql(String sql) {
		// Prints only while Globals.debug_sql is on, with a timestamp in front.
		if (Globals.debug_sql) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String sDate = dateFormat.format(new Date());
			System.out.println(sDate + " " + sql);
		}
	}

	/**
	 * 改写SQL语句，给表名加上用户前缀。用正则表达式匹配整词，
	 * 避免表名互相包含时的误替换。
	 */
	private static String replaceTableName(String sql, String tableName,
			String username) {
		// The uppercased name is used in the replacement text, and text between matches is copied
		// unchanged.
		String regex = "\\b" + tableName + "\\b";
		StringBuffer val = new StringBuffer();
		int p = tableName.indexOf(".");
		
		val.append( username + "." + (p > 0 && (!existKey(tableName, "nextval")) ? tableName 
				: tableName));
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(sql);
		StringBuffer buf = new StringBuffer();
		int last = 0;
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			// 跳过字符串中的内容
			if (sql.charAt(start - 1) == '\'')
				continue;
			buf.append(sql.substring(last, start));
			buf.append(val);
			last = end;
		}
		buf.append(sql.substring(last));
		return buf.toString();
	}

	/**
	 * 替换系统表
	 */
	private static String replaceSystemTab(String sql, String username) {
		// 替换user_tab相关的表
		String regex = "user_tab.+?where";
		// Runs two passes, one for the user_tab views and one for user_views.
		String prefix = "user_tab";
		String replace = "dba_tab";
		sql = replaceOneSystemTab(sql, username, regex, prefix, replace);

		// 替换user_views相关的表
		regex = "user_views.+?where";
		prefix = "user_views";
		replace = "dba_views";
		return replaceOneSystemTab(sql, username, regex, prefix, replace);
	}

	/**
	 * 替换系统表中的一张
	 */
	private static String replaceOneSystemTab(String sql, String username,
			String regex, String prefix, String replace) {
		// Only the first "name ... where" match is used. For "select * from user_tables where
		// table_name='X'" and user u, the result is "select * from dba_tables where owner = 'U'
		// AND  table_name='X'". Without a where after the name the statement is returned
		// unchanged.
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = pattern.matcher(sql);

		if (m.find()) {
			int index = m.end();
			String user = " owner = '" + username.toUpperCase() + "' AND ";
			sql = insertWord(sql, index, user);

			pattern = Pattern.compile(prefix, Pattern.CASE_INSENSITIVE);
			m = pattern.matcher(sql);
			sql = m.replaceAll(replace);

			m = null;
		}
		return sql;
	}

	private static String insertWord(String sql, int index, String newStr) {
		// Splits the text at index and puts newStr between the two parts.
		StringBuffer buf = new StringBuffer();
		String left = sql.substring(0, index);
		String right = sql.substring(index, sql.length());
		buf.append(left).append(newStr).append(right);
		return buf.toString();
	}

	private static Set findFromTables(String sql) {
		Set tables = new HashSet();
		// WHERE, ORDER, UNION and GROUP BY become "(" so each capture ends at the end of the FROM
		// list; offset 5 skips "FROM ".
		String tempSQL = sql.toUpperCase();
		tempSQL = tempSQL.replaceAll("\\bWHERE\\b", "(");
		tempSQL = tempSQL.replaceAll("\\bORDER\\b", "(");
		tempSQL = tempSQL.replaceAll("\\bUNION\\b", "(");
		tempSQL = tempSQL.replaceAll("\\bGROUP BY\\b", "(");
		String regex = "\\bfrom\\b?\\s" + TABLE_REGEX;
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(tempSQL);
		while (m.find()) {
			String group = m.group();
			if (existKey(group, "join")) {
				int p_join = group.toLowerCase().indexOf("join");
				// The cut stops before the join keyword and one space: 5 when "left" or "full" comes before it,
				// 6 for six-letter keywords like "inner", and nothing for a plain join.
				int p_end = p_join
						- (existKey(group.substring(0, p_join), "(left|full)") ? 5
						/* left加一个空格的长度 */: existKey(group.substring(0, p_join), "(inner|right|cross|outer)") ? 5 + 1 : 0);// 六个字符的连接关键字加一个空格的长度
				// For the group "FROM A X LEFT JOIN B ON ...", p_join is 14 and p_end is 9, giving
				// "A X"; the joined table itself is collected by findJoinTables.
				String table = group.substring(5, p_end).trim();
				if (StringUtils.isNotEmpty(table)) {
					tables.add(table);
				}
			} else {
				String table = tempSQL.substring(m.start() + 5, m.end()).trim();
				if (StringUtils.isNotEmpty(table)) {
					tables.add(table);
				}
			}
		}
		return tables;
	}

	private static Set findDeleteTables(String sql) {
		Set tables = new HashSet();
		String regex = "\\bdelete\\b?\\s([^from]+)" + TABLE_REGEX;
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sql);
		while (m.find()) {
			// Offset 6 skips the word DELETE; the rest of the capture is left for parseTables to
			// cut down to the first word.
			String table = sql.substring(m.start() + 6, m.end()).trim();
			if (StringUtils.isNotEmpty(table)) {
				tables.add(table);
			}
		}
		return tables;
	}

	private static Set findUpdateTables(String sql) {
		Set tables = new HashSet();
		String regex = "\\bupdate\\b" + TABLE_REGEX + "\\bset\\b";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sql);
		while (m.find()) {
			// The match ends with SET, so "UPDATE T SET A=1" yields "T SET", which parseTables
			// cuts to "T".
			String table = sql.substring(m.start() + 6, m.end()).trim();
			if (StringUtils.isNotEmpty(table)) {
				tables.add(table);
			}
		}
		return tables;
	}

	private static Set findJoinTables(String sql) {
		Set tables = new HashSet();
		String regex = "join ([^()])(.)*? on";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sql);
		while (m.find()) {
			// Takes the text from after "JOIN " through " ON", e.g. "B Y ON", which parseTables
			// cuts to "B".
			String table = sql.substring(m.start() + 5, m.end()).trim();
			if (StringUtils.isNotEmpty(table)) {
				tables.add(table);
			}
		}
		return tables;
	}

	private static Set findInsertTables(String sql) {
		Set tables = new HashSet();
		String regex = "\\binto\\b?\\s" + TABLE_REGEX;
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sql);
		while (m.find()) {
			// For "INSERT INTO T (A) VALUES (1)" the capture stops at the column list, giving "T".
			String table = sql.substring(m.start() + 5, m.end()).trim();
			if (StringUtils.isNotEmpty(table)) {
				tables.add(table);
			}
		}
		return tables;
	}

	private static Set findSequence(String sql) {
		Set tables = new HashSet();
		// 匹配形如 seq_xxx.nextval 的序列，名称中可以包含.
		String regex = "([^\\s^(),]+nextval)";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sql);
		while (m.find()) {
			tables.add(m.group(1));
		}
		return tables;
	}

	/**
	 * 调用存储过程的SQL
	 */
	private static Set findProcedure(String sql) {
		// Only CALL forms without a '?' right after CALL are read here. The name runs from after
		// "CALL " up to the bracket and is cut at the first dot, so "{CALL PKG.PROC(?)}" adds
		// "PKG".
		Set tables = new HashSet();

		String regex = "\\bcall\\b\\s[^?]" + TABLE_REGEX;
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = pattern.matcher(sql);
		// 只取存储过程的名称
		while (m.find()) {
			String procedure = sql.substring(m.start() + 5, m.end()).trim();
			int p = procedure.indexOf(".");
			if (p > 0) {
				procedure = procedure.substring(0, p);
			}
			if (StringUtils.isNotEmpty(procedure)) {
				tables.add(procedure);
			}
		}
		return tables;
	}

	/**
	 * 调用函数时
	 */
	private static Set findFunction(String sql) {
		// Handles the form where '?' directly follows CALL. The name is read from three characters
		// past the first ":=" up to the end of the match and is cut at the first dot.
		Set tables = new HashSet();

		String regex = "\\bcall\\b\\s[?]" + TABLE_REGEX;
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = pattern.matcher(sql);
		while (m.find()) {
			// 取:=后面的函数名
			int index = sql.indexOf(":=");
			String function = sql.substring(index + 3, m.end()).trim();
			int p = function.indexOf(".");
			if (p > 0) {
				function = function.substring(0, p);
			}
			if (StringUtils.isNotEmpty(function)) {
				tables.add(function);
			}
		}
		return tables;
	}

	/**
	 * 处理alter table
	 */
	private static Set findAlterTabs(String sql) {
		Set tables = new HashSet();
		String regex = "\\balter table\\b?\\s" + TABLE_REGEX;
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sql);
		while (m.find()) {
			// 12 is the length of "ALTER TABLE ".
			String table = sql.substring(m.start() + 12, m.end()).trim();
			if (StringUtils.isNotEmpty(table)) {
				tables.add(table);
			}
		}
		return tables;
	}

	/**
	 * 处理index
	 */
	private static Set findIndexTabs(String sql) {
		Set tables = new HashSet();
		String regex = "\\bindex\\b?\\s" + TABLE_REGEX;
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sql);
		while (m.find()) {
			// After bracket peeling, "CREATE INDEX IX ON T (A)" yields "IX ON T  $REPLACE_TAB",
			// which parseTables cuts to "IX".
			String table = sql.substring(m.start() + 5, m.end()).trim();
			if (StringUtils.isNotEmpty(table)) {
				tables.add(table);
			}
		}
		return tables;
	}

	private static Set parseTables(Set originTables) {

		Set result = new HashSet();

		for (Iterator iter = originTables.iterator(); iter.hasNext();) {
			String originTableName = (String) iter.next();

			String[] tables = originTableName.split(",");
			for (int i = 0; i < tables.length; i++) {
				String tableName = tables[i].trim();
				// 去掉表别名
				int k = tableName.indexOf(" ");
				tableName = k > 0 ? tableName.substring(0, k).trim() : tableName
						.trim();
				int idx = tableName.indexOf("/*");
				if (idx > -1) {
					tableName = tableName.substring(0, idx);
				}
				if (!isSystemTable(tableName)) {
					result.add(tableName.toUpperCase());
				}
			}
		}
		return result;
	}

	private static boolean isSystemTable(String tableName) {
		// A prefix test, so any name that starts with one of these strings is left out.
		tableName = tableName.toUpperCase();

		if (tableName.startsWith("SYS.")) {
			return true;
		}

		if (tableName.startsWith("DUAL")) {
			return true;
		}

		if (tableName.startsWith("USER_TAB")) {
			return true;
		}

		if (tableName.startsWith("USER_VIEWS")) {
			return true;
		}

		// Oracle视图
		if (tableName.startsWith("V$")) {
			return true;
		}

		return false;
	}

	private static boolean existKey(String str, String word) {
		// word is used as a regex, which lets callers pass alternatives such as "(left|full)".
		String regex = "\\b" + word + "\\b";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		return p.matcher(str).find();
	}

	public static Set getFunctions() {
		// Returns the shared set itself.
		return functions;
	}

	public static void setFunctions(Set functions) {
		// A null set makes the next appendUserPrefix call reload the names from Globals.functions.
		SQLParser.functions = functions;
	}

	private static String deleteComment(String sql) {
		String[] lineCommentParts = sql.split("--");
		StringBuffer buffer = new StringBuffer();
		buffer.append(lineCommentParts[0]);
		for (int i = 1; i < lineCommentParts.length; i++) {
			String subStr = lineCommentParts[i];
			int beginIndex = subStr.indexOf('\n');
			if (beginIndex >= 0) {
				String sub = subStr.substring(beginIndex);
				buffer.append(sub);
			}
		}
		sql = buffer.toString();
		String[] blockCommentParts = sql.split("/\\*");

		StringBuffer b = new StringBuffer();
		b.append(blockCommentParts[0]);
		for (int i = 1; i < blockCommentParts.length; i++) {
			String sub = blockCommentParts[i].substring(blockCommentParts[i].indexOf("*/") + 2);
			b.append(sub);
		}
		return b.toString();
	}

	/**
	 * 记录操作日志
	 */

	public static void logSQL(String sql) {
		// Does nothing unless Globals.LOG_SYSTEMLOG_ON is set. INSERT is tried first, then UPDATE,
		// and DELETE only when the statement starts with delete.
		if (Globals.LOG_SYSTEMLOG_ON)
		{
			Set tables = new HashSet();
			tables.addAll(findInsertTables(sql));
			String operate = "INSERT";
			if (tables.size() == 0) {
				tables.addAll(findUpdateTables(sql));
				operate = "UPDATE";
			}
			if (tables.size() == 0 && sql.toLowerCase().trim().startsWith("delete")) {
				tables.addAll(findDeleteTables(sql));
				tables.addAll(findFromTables(sql));
				operate = "DELETE";
			}
			if (tables.size() == 0 && sql.toLowerCase().trim().startsWith("delete")) {
				tables.addAll(findDeleteTables(sql));
				tables.addAll(findFromTables(sql));
				operate = "DELETE";
			}

			// Zero or several names mean nothing is logged; a single name is cut to its first
			// word, and names ending in LOG are skipped.
			if (tables.size() == 1) {
				String tableCode = ((String) tables.toArray()[0]).trim()
						.toUpperCase();
				int index = tableCode.indexOf(" ");
				if (index > 0) {
					tableCode = tableCode.substring(0, index);
				}
				// 表名以LOG结尾的，不记录
				if (!tableCode.trim().toUpperCase().endsWith("LOG")) {
					FaspSystemLogHelper.logSQL(operate, tableCode, sql);
				}
			}
		}
	}

}
