/*
 * Turns a list of filter conditions sent from the front end into a parenthesized SQL WHERE
 * fragment, and edits such filter lists. Collction2SQL renders each SQLDTO through SQLDTO2SQL,
 * which checks the parts it splices in verbatim with checkPart and numeric values with toNumber.
 * It then passes the joined text through checkCondition before wrapping it. Each SQLDTO carries
 * its own brackets and trailing AND/OR, so the pieces are concatenated in list order. The other
 * helpers build SQLDTO filters, insert or append them as property maps with the AND links
 * adjusted, remove filters by column, or collect min/max values by column.
 */
package gov.calridor.framework.util;

import gov.calridor.framework.exceptions.AppRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;

/**
 * <p>
 * Title: 工具类
 * </p>
 * <p>
 * Description: 前台传递过来的查询条件转换为SQL，支持三种数据类型：Date，String，Number
 * </p>
 * 
 */

public class SQLUtil {
	/**
	 * SQLDTO2SQL looks only at the upper-cased first letter of the data type, so "Date", "date" or
	 * "D" all pick the date branch; the same holds for the two constants below.
	 */
	public static final String DATE_TYPE = "Date";

	public static final String STRING_TYPE = "String";

	public static final String NUMBER_TYPE = "Number";

	/**
	 * Operator names for prefix, suffix and contains matches; they are compared ignoring case, so
	 * "likefirst" also matches.
	 */
	public static final String LIKE_FIRST = "LikeFirst";

	public static final String LIKE_LAST = "LikeLast";

	public static final String LIKE_ANY = "LikeAny";

	/**
	 * Operator for an exclusion list; its value is comma-separated, as for IN.
	 */
	public static final String NOT_IN = "NOT_IN";

	/**
	 * 查询条件集合转化为SQL
	 * 
	 */
	public static String Collction2SQL(Collection col) {
		// An empty filter list yields an empty string rather than "()".
		if (CollectionUtils.isEmpty(col)) {
			return "";
		}
		ArrayList arr = new ArrayList(col);
		if (arr.size() == 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < arr.size(); i++) {
			// Every element must be a SQLDTO, or the cast throws ClassCastException. The pieces
			// are joined without a separator because each one already ends with its own logical
			// operator.
			SQLDTO sql = (SQLDTO) arr.get(i);
			sb.append(SQLDTO2SQL(sql));
		}
		// 整个条件放在括号里，括号须配对，使其中的OR不越出调用者的其它条件
		return new StringBuilder("(").append(checkCondition(sb.toString())).append(")").toString();
	}

	/**
	 * 查询条件转化为SQL，没有对数字型去前面的''进行处理
	 * 
	 * @param sql
	 *            查询条件
	 * @return 转换成SQL
	 */
	private static String SQLDTO2SQL(SQLDTO sql) {
		// Each part is appended padded with spaces. For example, item t.name, type String,
		// operator LikeAny, value O'Neil and logical and, with no brackets or NOT, give
		// "upper(t.name) like upper( '%O''Neil%')  and ".
		StringBuffer sb = new StringBuffer();
		// Opening brackets may hold only '(' and whitespace. checkPart tests the trimmed text, but
		// the untrimmed text is what gets appended.
		if (sql.getLbracket() != null) {
			sb.append(new StringBuilder(" ").append(checkPart(sql.getLbracket(), "[(\\s]*")).append(
					" ").toString());
		}
		// NOT accepts only "not" in any case, or nothing, so the empty strings set by
		// genSqlDTOSimple pass.
		if (sql.getNotopr() != null) {
			sb.append(new StringBuilder(" ").append(checkPart(sql.getNotopr(), "(?i)(not)?")).append(
					" ").toString());
		}
		// The return value is discarded: this call only rejects column names that are not dotted
		// identifiers. For example, "t.name" passes, while "name)" or "1=1" throws.
		checkPart(sql.getItem(), "[\\w$#]+(\\.[\\w$#]+)*");
		String operator = sql.getOperator();
		char dataType = sql.getDatatype().toUpperCase().charAt(0);
		// A min value is required for every operator, since toString is called on it. For string
		// and date values, single quotes are doubled so the value stays inside its literal: O'Neil
		// becomes O''Neil. Numbers are not escaped here because toNumber rejects non-numeric text.
		String minValue = sql.getMinvalue().toString();
		if (dataType == 'S' || dataType == 'D') {
			minValue = minValue.replaceAll("'", "''");
		}
		// Between needs both bounds; a missing max value throws with the column name in the
		// message.
		if ("between".equalsIgnoreCase(operator)) { // 比较
			if (sql.getMaxvalue() == null) {
				throw new AppRuntimeException(new StringBuilder("没有为<").append(
						sql.getItem()).append(">设置最大值!").toString());
			}
			String maxValue = sql.getMaxvalue().toString();
			if (dataType == 'S' || dataType == 'D') {
				maxValue = maxValue.replaceAll("'", "''");
			}
			switch (dataType) {
			// Dates are compared against to_date with the 'yyyy-mm-dd' mask, so the value text
			// must follow that mask. The column name is trimmed and passed through
			// changeLongToDate.
			case 'D':
				sb.append(changeLongToDate(sql.getItem().trim()));
				sb.append(" between ");
				sb.append(new StringBuilder(" to_date('").append(minValue)
						.append("', 'yyyy-mm-dd') ").toString());
				sb.append(" and ");
				sb.append(new StringBuilder(" to_date('").append(maxValue)
						.append("', 'yyyy-mm-dd') ").toString());
				break;
			// Numeric bounds are spliced in unquoted after toNumber normalizes them, so " 1e3"
			// becomes 1000.
			case 'N':
				sb.append(sql.getItem());
				sb.append(" between ");
				sb.append(toNumber(minValue));
				sb.append(" and ");
				sb.append(toNumber(maxValue));
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" between '");
				sb.append(minValue);
				sb.append("' and '");
				sb.append(maxValue);
				sb.append("'");
				break;
			default:
				throw new AppRuntimeException("未知的数据类型");
			}

		} else if ("<>".equalsIgnoreCase(operator)) { // 比较
			switch (dataType) {
			case 'D':
				sb.append(changeLongToDate(sql.getItem().trim()));
				sb.append(" <> ");
				sb.append(new StringBuilder(" to_date('").append(minValue)
						.append("', 'yyyy-mm-dd') ").toString());
				break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" <> ");
				sb.append(toNumber(minValue));
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" <> ");
				sb.append(new StringBuilder(" '").append(minValue).append("' ")
						.toString());
				break;
			default:
				throw new AppRuntimeException("未知的数据类型");
			}

		} else if ("=".equalsIgnoreCase(operator)) { // 比较
			switch (dataType) {
			case 'D':
				sb.append(changeLongToDate(sql.getItem().trim()));
				sb.append(" = ");
				sb.append(new StringBuilder(" to_date('").append(minValue)
						.append("', 'yyyy-mm-dd') ").toString());
				break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" = ");
				sb.append(toNumber(minValue));
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" = ");
				sb.append(new StringBuilder(" '").append(minValue).append("' ")
						.toString());
				break;
			default:
				throw new AppRuntimeException("未知的数据类型");
			}

		} else if (">".equalsIgnoreCase(operator)) { // 比较
			switch (dataType) {
			case 'D':
				sb.append(changeLongToDate(sql.getItem().trim()));
				sb.append(" > ");
				sb.append(new StringBuilder(" to_date('").append(minValue)
						.append("', 'yyyy-mm-dd') ").toString());
				break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" > ");
				sb.append(toNumber(minValue));
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" > ");
				sb.append(new StringBuilder(" '").append(minValue).append("' ")
						.toString());
				break;
			default:
				throw new AppRuntimeException("未知的数据类型");
			}

		} else if (">=".equalsIgnoreCase(operator)) { // 比较
			switch (dataType) {
			case 'D':
				sb.append(changeLongToDate(sql.getItem().trim()));
				sb.append(" >= ");
				sb.append(new StringBuilder(" to_date('").append(minValue)
						.append("', 'yyyy-mm-dd') ").toString());
				break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" >= ");
				sb.append(toNumber(minValue));
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" >= ");
				sb.append(new StringBuilder(" '").append(minValue).append("' ")
						.toString());
				break;
			default:
				throw new AppRuntimeException("未知的数据类型");
			}

		} else if ("<".equalsIgnoreCase(operator)) { // 比较
			switch (dataType) {
			case 'D':
				sb.append(changeLongToDate(sql.getItem().trim()));
				sb.append(" < ");
				sb.append(new StringBuilder(" to_date('").append(minValue)
						.append("', 'yyyy-mm-dd') ").toString());
				break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" < ");
				sb.append(toNumber(minValue));
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" < ");
				sb.append(new StringBuilder(" '").append(minValue).append("' ")
						.toString());
				break;
			default:
				throw new AppRuntimeException("未知的数据类型");
			}

		} else if ("<=".equalsIgnoreCase(operator)) { // 比较
			switch (dataType) {
			case 'D':
				sb.append(changeLongToDate(sql.getItem().trim()));
				sb.append(" <= ");
				sb.append(new StringBuilder(" to_date('").append(minValue)
						.append("', 'yyyy-mm-dd') ").toString());
				break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" <= ");
				sb.append(toNumber(minValue));
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" <= ");
				sb.append(new StringBuilder(" '").append(minValue).append("' ")
						.toString());
				break;
			default:
				throw new AppRuntimeException("未知的数据类型");
			}

		} else if ("IN".equalsIgnoreCase(operator)) {
			switch (dataType) {
			case 'D':
				throw new AppRuntimeException("未知的数据类型");
			case 'N':
				sb.append(sql.getItem());
				sb.append(" in ");
				sb.append(new StringBuilder(" (").append(toNumbers(minValue)).append(") ")
						.toString());
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" in ");
				sb.append(new StringBuilder(" ('").append(
						minValue.replaceAll(",", "','")).append("') ")
						.toString());
				break;
			default:
				throw new AppRuntimeException("未知的数据类型");
			}
		} else if (LIKE_FIRST.equalsIgnoreCase(operator)) {
			switch (dataType) {
			case 'D':
				throw new AppRuntimeException("未知的数据类型");
			case 'N':
				sb.append(sql.getItem());
				sb.append(" like ");
				sb.append(new StringBuilder(" '").append(
						minValue.replaceAll("'", "''")).append("%' ")
						.toString());
				break;
			case 'S':
				sb.append(new StringBuilder("upper(").append(sql.getItem())
						.append(")").toString());
				sb.append(" like upper(");
				sb.append(new StringBuilder(" '").append(minValue).append(
						"%') ").toString());
				break;
			default:
				throw new AppRuntimeException("未知的数据类型");
			}

		} else if (LIKE_LAST.equalsIgnoreCase(operator)) {
			switch (dataType) {
			case 'D':
				throw new AppRuntimeException("未知的数据类型");
			case 'N':
				sb.append(sql.getItem());
				sb.append(" like ");
				sb.append(new StringBuilder(" '%").append(
						minValue.replaceAll("'", "''")).append("' ")
						.toString());
				break;
			case 'S':
				sb.append(new StringBuilder("upper(").append(sql.getItem())
						.append(")").toString());
				sb.append(" like upper(");
				sb.append(new StringBuilder(" '%").append(minValue).append(
						"') ").toString());
				break;
			default:
				throw new AppRuntimeException("未知的数据类型");
			}

		} else if (LIKE_ANY.equalsIgnoreCase(operator)) {
			switch (dataType) {
			case 'D':
				throw new AppRuntimeException("未知的数据类型");
			case 'N':
				sb.append(sql.getItem());
				sb.append(" like ");
				sb.append(new StringBuilder(" '%").append(
						minValue.replaceAll("'", "''")).append("%' ")
						.toString());
				break;
			case 'S':
				sb.append(new StringBuilder("upper(").append(sql.getItem())
						.append(")").toString());
				sb.append(" like upper(");
				sb.append(new StringBuilder(" '%").append(minValue).append(
						"%') ").toString());
				break;
			default:
				throw new AppRuntimeException("未知的数据类型");
			}
		} else if (NOT_IN.equalsIgnoreCase(operator)) {
			switch (dataType) {
			case 'D':
				throw new AppRuntimeException("未知的数据类型");
			case 'N':
				sb.append(sql.getItem());
				sb.append(" NOT IN (");
				sb.append(new StringBuilder(toNumbers(minValue)).append(
						") ").toString());
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" NOT IN (");
				sb.append(new StringBuilder("'").append(
						minValue.replaceAll(",", "','")).append("') ").toString());
				break;
			default:
				throw new AppRuntimeException("未知的数据类型");
			}
		} else if ("IS".equalsIgnoreCase(operator)) {
			switch (dataType) {
			case 'D':
				throw new AppRuntimeException("未知的数据类型");
			case 'S':
				if (!minValue.trim().matches("(?i)(not\\s+)?null")) {
					throw new AppRuntimeException("IS条件的值只能是NULL或NOT NULL");
				}
				sb.append(sql.getItem());
				sb.append(" IS ");
				sb.append(new StringBuilder(String.valueOf(minValue)).append(
						" ").toString());
				break;
			default:
				throw new AppRuntimeException("未知的数据类型");
			}
		} else {

			switch (dataType) {
			case 'D':
				sb.append(changeLongToDate(sql.getItem().trim()));
				sb.append(" = ");
				sb.append(new StringBuilder(" to_date('").append(minValue)
						.append("', 'yyyy-mm-dd') ").toString());
				break;
			case 'N':
				sb.append(sql.getItem());
				sb.append(" = ");
				sb.append(toNumber(minValue));
				break;
			case 'S':
				sb.append(sql.getItem());
				sb.append(" = ");
				sb.append(new StringBuilder(" '").append(minValue).append("' ")
						.toString());
				break;
			default:
				throw new AppRuntimeException("未知的数据类型");
			}

		}
		// Closing brackets may hold only ')' and whitespace. Whether brackets balance across the
		// whole list is checked later by checkCondition.
		if (sql.getRbracket() != null) {
			sb.append(new StringBuilder(" ").append(checkPart(sql.getRbracket(), "[)\\s]*"))
					.append(" ").toString());
		}
		// The logical link accepts only AND, OR or nothing, in any case. removeFilterByItem
		// empties it on the last remaining filter.
		if (sql.getLogical() != null) {
			sb.append(new StringBuilder(" ").append(checkPart(sql.getLogical(), "(?i)(and|or)?")).append(
					" ").toString());
		}
		return sb.toString();
	}

	// 括号、NOT、列名和逻辑运算符原样拼入SQL，只接受它们本来的写法
	private static String checkPart(String part, String pattern) {
		// A null part passes unchanged. String.matches requires the whole trimmed text to fit the
		// pattern, not just a prefix.
		if (part != null && !part.trim().matches(pattern)) {
			throw new AppRuntimeException(new StringBuilder("查询条件不合法：")
					.append(part).toString());
		}
		return part;
	}

	// 数值型条件的值必须是数字，原样拼入SQL前先转换为数字
	public static String toNumber(String value) {
		try {
			// String.valueOf turns null into "null", which then fails as a non-number. BigDecimal
			// accepts forms such as "-1.5" or "2E2", and toPlainString writes them without an
			// exponent, so "2E2" becomes 200.
			return new BigDecimal(String.valueOf(value).trim()).toPlainString();
		} catch (NumberFormatException e) {
			throw new AppRuntimeException(new StringBuilder("数值型条件的值不是数字：")
					.append(value).toString());
		}
	}

	// 数值型in/NOT_IN列表：逗号分隔的每个值都必须是数字
	public static String toNumbers(String values) {
		StringBuilder sb = new StringBuilder();
		// Values are split on commas only, and toNumber trims each one, so "1, 2" works. An empty
		// item, as in "1,,2", throws, while a trailing comma in "1,2," is dropped by split.
		String[] arr = values.split(",");
		for (int i = 0; i < arr.length; i++) {
			sb.append(i > 0 ? "," : "").append(toNumber(arr[i]));
		}
		return sb.toString();
	}

	// 日期字段名转换，目前原样返回
	private static String changeLongToDate(String sCode) {
		return sCode;
	}

	/**
	 * Maps each filter's min and max values to "min" or "max" plus the lower-cased column name
	 * after its first dot, so T.Amount gives minamount and maxamount. A name without a dot is kept
	 * whole, because indexOf returns -1. Later filters on the same column overwrite earlier ones.
	 */
	public static HashMap Collction2HashMap(Collection col) {

		ArrayList arr = new ArrayList(col);
		HashMap hm = new HashMap();
		for (int i = 0; i < arr.size(); i++) {
			SQLDTO sql = (SQLDTO) arr.get(i);
			String sItem = sql.getItem().toLowerCase().trim();
			sItem = sItem.substring(sItem.indexOf(".") + 1, sItem.length());
			hm.put(new StringBuilder("max").append(sItem).toString(), sql
					.getMaxvalue());
			hm.put(new StringBuilder("min").append(sItem).toString(), sql
					.getMinvalue());
		}
		return hm;
	}

	/**
	 * 前台过滤条件中删除某一过滤条件
	 */
	public static void removeFilterByItem(Collection colSQL, String sItem) {
		// Removes every filter whose column, lower-cased and cut after its first dot, equals sItem
		// lower-cased and trimmed, so "name" matches both t.name and u.name. sItem itself is not
		// cut, so "t.name" does not match a column written as t.name.
		Iterator ite = colSQL.iterator();
		while (ite.hasNext()) {
			SQLDTO sql = (SQLDTO) ite.next();
			String myItem = sql.getItem().toLowerCase().trim();
			myItem = myItem.substring(myItem.indexOf(".") + 1, myItem.length());
			if (myItem.equals(sItem.toLowerCase().trim())) {
				ite.remove();
			}
		}
		// The collection must be an ArrayList, or this cast throws ClassCastException. The last
		// remaining filter then has its logical emptied, so the list does not end with AND or OR.
		ArrayList arr = (ArrayList) colSQL;
		if (arr.size() > 0) {
			((SQLDTO) arr.get(arr.size() - 1)).setLogical("");
		}
	}

	/**
	 * 生成SQLDTO简单过滤条件
	 * 
	 * @param fcode
	 *            列名
	 * @param dataType
	 *            数据类型
	 * @param fvalue
	 *            对应的值
	 * @param logic
	 *            逻辑运算符号
	 * @return SQLDTO对象
	 */
	public static SQLDTO genSqlDTOSimple(String fcode, String dataType,
			String fvalue, String logic) {
		// The empty brackets and NOT pass checkPart, because each of those patterns allows an
		// empty string. The operator is fixed at "=".
		SQLDTO sqldto = new SQLDTO();
		sqldto.setLbracket("");
		sqldto.setNotopr("");
		sqldto.setItem(fcode);
		sqldto.setDatatype(dataType);
		sqldto.setOperator("=");
		sqldto.setMinvalue(fvalue);
		sqldto.setRbracket("");
		sqldto.setLogical(logic);
		return sqldto;
	}

	/**
	 * 以最开始AND方式方式加入一SQLDTO过滤条件到前台List
	 * 
	 * @param filters
	 *            前台list
	 * @param sqldto
	 *            过滤条件
	 */
	public static void addSQLDTO(List filters, SQLDTO sqldto) {
		// The new filter goes first, so it gets the AND link to the filter after it, which changes
		// the SQLDTO that was passed in. With an empty list, its logical stays as given. The list
		// holds property maps, not SQLDTO objects.
		if (filters.size() > 0) {
			sqldto.setLogical("AND");
		}
		filters.add(0, SQLUtil.Object2HashMap(sqldto));
	}

	/**
	 * 以AND方式追加一SQLDTO过滤条件到前台List
	 * 
	 * @param filters
	 *            前台list
	 * @param sqldto
	 *            过滤条件
	 */
	public static void appendSQLDTO(List filters, SQLDTO sqldto) {
		// The former last filter gets the AND link so it joins to the new one. The new filter
		// keeps the logical it was given.
		if (filters.size() > 0) {
			HashMap oLast = (HashMap) filters.get(filters.size() - 1);
			oLast.put("logical", "AND");
		}
		filters.add(SQLUtil.Object2HashMap(sqldto));
	}

	/**
	 * Converts a bean into a map of its readable properties with BeanUtils.describe and drops the
	 * "class" entry. A null bean yields null. Reflection failures are rethrown as
	 * AppRuntimeException carrying only their message.
	 */
	public static HashMap Object2HashMap(Object obj) {
		if (obj == null) {
			return null;
		}
		HashMap hm = null;
		try {
			hm = new HashMap(BeanUtils.describe(obj));
		} catch (IllegalAccessException e) {
			throw new AppRuntimeException(e.getMessage());
		} catch (InvocationTargetException e) {
			throw new AppRuntimeException(e.getMessage());
		} catch (NoSuchMethodException e) {
			throw new AppRuntimeException(e.getMessage());
		}
		if (hm != null) {
			hm.remove("class");
		}
		return hm;
	}

	/**
	 * 检查前台传递过来的SQL查询条件：字符串常量之外不得有分号、注释或子查询，括号和引号必须配对，
	 * 使条件只在它所在的子句之内起作用。返回该条件，否则抛出AppRuntimeException。
	 */
	public static String checkCondition(String condition) {
		if (condition == null) {
			return null;
		}
		// outside collects the text that lies outside literals, with one space for each literal,
		// so the final search for select ignores words inside quotes.
		StringBuilder outside = new StringBuilder();
		int depth = 0;
		char quote = 0;
		// A quote opens a literal that ends at the next identical quote, and a doubled '' closes
		// and reopens it at once, so O''Neil stays within one literal. Characters inside a
		// literal, including brackets and semicolons, are not checked.
		for (int i = 0; i < condition.length(); i++) {
			char c = condition.charAt(i);
			char next = i + 1 < condition.length() ? condition.charAt(i + 1) : 0;
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				}
				continue;
			}
			if (c == '\'' || c == '"') {
				quote = c;
			} else if (c == ';' || (c == '-' && next == '-') || (c == '/' && next == '*')
					|| (c == ')' && --depth < 0)) {
				throw new AppRuntimeException("查询条件不合法：" + condition);
			} else if (c == '(') {
				depth++;
			}
			// When c has just opened a quote, quote is already set, so a space is recorded in its
			// place.
			outside.append(quote != 0 ? ' ' : c);
		}
		// After the scan, an unclosed quote, an unmatched '(' or the whole word select outside
		// literals rejects the condition. \b lets a column such as selected pass.
		if (quote != 0 || depth != 0
				|| Pattern.compile("\\bselect\\b", Pattern.CASE_INSENSITIVE).matcher(outside).find()) {
			throw new AppRuntimeException("查询条件不合法：" + condition);
		}
		return condition;
	}

}
