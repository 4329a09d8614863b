/*
 * Builds the text of an SQL WHERE clause from RuleSqlDTO rule rows. A row contributes an optional
 * left bracket, a condition, an optional right bracket and an optional and/or joiner.
 * CollectionToSQL walks a collection in iteration order and concatenates one fragment per row from
 * SQLDTOToSQL, flagging the final row so it gets no trailing joiner. The two-argument overloads
 * write bare column names; the alias overloads prefix each column with "alias.". The class holds
 * no state, so calls can run in any order. Each condition is chosen by a two-character operator
 * code and the first letter of the row's datatype.
 */
package gov.calridor.fasp2.ru.rulecomponent.util;

import com.zenmelin.framework.exception.AppRuntimeException;

import gov.calridor.fasp2.ru.rulecomponent.dto.RuleSqlDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

import org.springframework.util.CollectionUtils;

/**
 * 业务规则SQL处理类
 */
public class RuleSqlUtil {
    /** 日期类型 */
    public static final String DATE_TYPE = "Date";

    /** 字符串类型 */
    public static final String STRING_TYPE = "String";

    /** 数字类型 */
    public static final String NUMBER_TYPE = "Number";

    public static final String LIKE_FIRST = "LikeFirst";

    public static final String LIKE_LAST = "LikeLast";

    public static final String LIKE_ANY = "LikeAny";

    /** NOT_IN */
    public static final String NOT_IN = "NOT_IN";

    /** IN */
    public static final String IN = "IN";

    /**
     * <p>
     * 把一个RuleSqlDTO对象的集合转换为SQL WHERE子句
     * </p>
     * 
     * @param col RuleSqlDTO对象的集合
     * @return SQL字符串
     */
    public static String CollectionToSQL(Collection<?> col) {
        // Spring's isEmpty is true for both null and an empty collection, so either input yields
        // "" rather than a clause.
        if (CollectionUtils.isEmpty(col)) {
            return "";
        }

        // Copies to a list so rows can be read by index; the position decides which row is last.
        ArrayList<?> arr = new ArrayList<>(col);

        if (arr.size() == 0) {
            return "";
        }

        // Fragments are appended with no separator, because each fragment already ends with " and
        // " or " or " except the last. For example, two rows "a = '1'" with logical "0" and "b =
        // '2'" give "a = '1' and b = '2'".
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < arr.size(); i++) {
            // Each element must be a RuleSqlDTO; any other element type fails here with a
            // ClassCastException partway through the loop.
            RuleSqlDTO sql = (RuleSqlDTO) arr.get(i);

            // Only the final element is passed isLast = true, which suppresses its joiner. A
            // one-element collection therefore produces a condition with no trailing and/or.
            if (i == arr.size() - 1) {
                // SQLDTOToSQL returns Object, but its value is the built String, so append adds
                // that text.
                sb.append(SQLDTOToSQL(sql, true));
            } else {
                sb.append(SQLDTOToSQL(sql, false));
            }
        }
        return sb.toString();
    }

    /**
     * <p>
     * 把一个RuleSqlDTO对象的集合转换为SQL WHERE子句
     * </p>
     * 
     * @param col RuleSqlDTO对象的集合
     * @param tableAlias 表别名
     * @return SQL字符串
     */
    public static String CollectionToSQL(Collection<?> col, String tableAlias) {
        // Same null/empty rule as the alias-less overload: the result is "" and tableAlias is
        // never used.
        if (CollectionUtils.isEmpty(col)) {
            return "";
        }

        ArrayList<?> arr = new ArrayList<>(col);

        if (arr.size() == 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer();

        // Same order and last-element handling as the alias-less overload, but every column is
        // written as tableAlias + "." + column.
        for (int i = 0; i < arr.size(); i++) {
            RuleSqlDTO sql = (RuleSqlDTO) arr.get(i);

            if (i == arr.size() - 1) {
                // Only the last row is built with isLast = true, so the clause never ends with a
                // dangling and/or.
                sb.append(SQLDTOToSQL(sql, tableAlias, true));
            } else {
                sb.append(SQLDTOToSQL(sql, tableAlias, false));
            }
        }
        return sb.toString();
    }

    /**
     * <p>
     * 把一个RuleSqlDTO对象转换为SQL WHERE子句的一部分
     * </p>
     * 
     * @param sql RuleSqlDTO对象
     * @param isLast 是否为最后一个条件
     * @return SQL字符串
     */
    public static Object SQLDTOToSQL(RuleSqlDTO sql, boolean isLast) {
        // Output order is fixed: left bracket, condition, right bracket, then joiner. Brackets are
        // copied as stored, so rows must balance them across the whole collection for valid SQL.
        StringBuffer sb = new StringBuffer();

        if (sql.getLbracket() != null && sql.getLbracket().length() > 0) {
            sb.append(sql.getLbracket());
        }

        String operator = sql.getOperator();
        // A null or empty datatype defaults to 'S', string handling. Otherwise only the
        // upper-cased first character counts: "Date" gives 'D', "String" gives 'S', "Number" gives
        // 'N', and any value starting with 'h' or 'H' is treated like a string. Any other first
        // letter makes the operator branches below throw AppRuntimeException.
        char dataType = 'S';
        if (sql.getDatatype() != null && !"".equals(sql.getDatatype())) {
            dataType = sql.getDatatype().toUpperCase().charAt(0);
        }

        // A null or empty text value becomes "", so comparisons still build, for example "col =
        // ''". A numeric branch that parses the value will fail on "".
        String inputValue = "";
        if (sql.getTextvalue() != null && sql.getTextvalue().length() != 0) {
            inputValue = sql.getTextvalue().toString();
        }

        // 子查询条件：输入值作为exists/not exists的子查询
        if ("1".equals(sql.getAccord())) {
            // When accord is "1", the text value is placed whole inside exists(...) and no column
            // is written. Operator "60" selects exists; any other operator, null included, selects
            // not exists. The datatype switch is skipped on this path, so an unknown datatype does
            // not throw here.
            if ("60".equals(operator)) {
                sb.append("exists (" + inputValue + ")");
            } else {
                sb.append("not exists (" + inputValue + ")");
            }
        } // 不等于
        else if ("01".equals(operator)) {
            // Datatype decides how the value is written. 'D' wraps it in to_date with the
            // yyyy-mm-dd pattern, 'S' and 'H' single-quote it, and 'N' writes it unquoted. The
            // same scheme repeats for each comparison operator below.
            switch (dataType) {
                case 'D':
                    // In date branches the column name is trimmed before use; string and number
                    // branches append it as given.
                    sb.append(sql.getRuleelement().trim());
                    sb.append(" <> ");
                    sb.append("to_date('" + inputValue + "', 'yyyy-mm-dd')");
                    break;
                case 'H':
                case 'S':
                    sb.append(sql.getRuleelement());
                    sb.append(" <> ");
                    // For not-equal on strings, each single quote in the value is doubled, so
                    // O'Brien becomes 'O''Brien' and stays one SQL literal.
                    sb.append("'" + inputValue.replace("'", "''") + "'");
                    break;
                case 'N':
                    sb.append(sql.getRuleelement());
                    sb.append(" <> ");
                    // For not-equal on numbers, the value is trimmed and parsed as BigDecimal,
                    // then written without exponent. " 1E+3 " becomes 1000. Text that is not a
                    // number throws NumberFormatException, and "" throws too.
                    sb.append(new BigDecimal(inputValue.trim()).toPlainString());
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // 等于
        else if ("00".equals(operator)) {
            switch (dataType) {
                case 'D':
                    sb.append(sql.getRuleelement().trim());
                    sb.append(" = ");
                    sb.append("to_date('" + inputValue + "', 'yyyy-mm-dd')");
                    break;
                case 'H':
                case 'S':
                    sb.append(sql.getRuleelement());
                    sb.append(" = ");
                    // For equals on strings, the value is placed between single quotes as it is.
                    sb.append("'" + inputValue + "'");
                    break;
                case 'N':
                    sb.append(sql.getRuleelement());
                    sb.append(" = ");
                    // For equals on numbers, the value is only trimmed, not parsed, so the text is
                    // written exactly as stored apart from surrounding spaces.
                    sb.append(inputValue.trim());
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // 大于
        else if ("10".equals(operator)) {
            switch (dataType) {
                case 'D':
                    sb.append(sql.getRuleelement().trim());
                    sb.append(" > ");
                    sb.append("to_date('" + inputValue + "', 'yyyy-mm-dd')");
                    break;
                case 'H':
                case 'S':
                    sb.append(sql.getRuleelement());
                    sb.append(" > ");
                    sb.append("'" + inputValue + "'");
                    break;
                case 'N':
                    sb.append(sql.getRuleelement());
                    sb.append(" > ");
                    // For greater-than on numbers, the value is neither trimmed nor parsed, so
                    // stray spaces stay in the SQL.
                    sb.append(inputValue);
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // 大于等于
        else if ("11".equals(operator)) {
            switch (dataType) {
                case 'D':
                    sb.append(sql.getRuleelement().trim());
                    sb.append(" >= ");
                    sb.append("to_date('" + inputValue + "', 'yyyy-mm-dd')");
                    break;
                case 'H':
                case 'S':
                    sb.append(sql.getRuleelement());
                    sb.append(" >= ");
                    sb.append("'" + inputValue + "'");
                    break;
                case 'N':
                    sb.append(sql.getRuleelement());
                    sb.append(" >= ");
                    sb.append(inputValue);
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // 小于
        else if ("20".equals(operator)) {
            switch (dataType) {
                case 'D':
                    sb.append(sql.getRuleelement().trim());
                    sb.append(" < ");
                    sb.append("to_date('" + inputValue + "', 'yyyy-mm-dd')");
                    break;
                case 'H':
                case 'S':
                    sb.append(sql.getRuleelement());
                    sb.append(" < ");
                    sb.append("'" + inputValue + "'");
                    break;
                case 'N':
                    sb.append(sql.getRuleelement());
                    sb.append(" < ");
                    sb.append(inputValue);

                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // 小于等于
        else if ("21".equals(operator)) {
            switch (dataType) {
                case 'D':
                    sb.append(sql.getRuleelement().trim());
                    sb.append(" <= ");
                    sb.append("to_date('" + inputValue + "', 'yyyy-mm-dd')");
                    break;
                case 'H':
                case 'S':
                    sb.append(sql.getRuleelement());
                    sb.append(" <= ");
                    sb.append("'" + inputValue + "'");
                    break;
                case 'N':
                    sb.append(sql.getRuleelement());
                    sb.append(" <= ");
                    sb.append(inputValue);
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // LIKE 'AAA%'
        else if ("30".equals(operator)) {
            switch (dataType) {
                case 'D':
                    // All LIKE-family operators (30, 31, 40, 41, 50, 51) reject dates by throwing
                    // AppRuntimeException before anything is appended.
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
                case 'H':
                case 'S':
                    sb.append(sql.getRuleelement());
                    sb.append(" like ");
                    // Operator 30 puts the wildcard after the value: "ab" becomes 'ab%'.
                    // Number-typed rows use the same quoted pattern, so numbers are matched as
                    // text.
                    sb.append("'" + inputValue + "%'");
                    break;
                case 'N':
                    sb.append(sql.getRuleelement());
                    sb.append(" like ");
                    sb.append("'" + inputValue + "%'");
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // NOT LIKE 'AAA%'
        else if ("31".equals(operator)) {
            switch (dataType) {
                case 'D':
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
                case 'H':
                case 'S':
                    sb.append(sql.getRuleelement());
                    sb.append(" not like ");
                    sb.append("'" + inputValue + "%'");
                    break;
                case 'N':
                    sb.append(sql.getRuleelement());
                    sb.append(" not like ");
                    sb.append("'" + inputValue + "%'");
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // LIKE '%AAA'
        else if ("40".equals(operator)) {
            switch (dataType) {
                case 'D':
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
                case 'H':
                case 'S':
                    sb.append(sql.getRuleelement());
                    sb.append(" like ");
                    // Operator 40 puts the wildcard before the value: "ab" becomes '%ab'; operator
                    // 41 is its not-like form.
                    sb.append("'%" + inputValue + "'");
                    break;
                case 'N':
                    sb.append(sql.getRuleelement());
                    sb.append(" like ");
                    sb.append("'%" + inputValue + "'");
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // NOT LIKE '%AAA'
        else if ("41".equals(operator)) {
            switch (dataType) {
                case 'D':
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
                case 'H':
                case 'S':
                    sb.append(sql.getRuleelement());
                    sb.append(" not like ");
                    sb.append("'%" + inputValue + "'");
                    break;
                case 'N':
                    sb.append(sql.getRuleelement());
                    sb.append(" not like ");
                    sb.append("'%" + inputValue + "'");
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // LIKE '%AAA%'
        else if ("50".equals(operator)) {
            switch (dataType) {
                case 'D':
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
                case 'H':
                case 'S':
                    sb.append(sql.getRuleelement());
                    sb.append(" like ");
                    // Operator 50 surrounds the value with wildcards: "ab" becomes '%ab%';
                    // operator 51 negates it.
                    sb.append("'%" + inputValue + "%'");
                    break;
                case 'N':
                    sb.append(sql.getRuleelement());
                    sb.append(" like ");
                    sb.append("'%" + inputValue + "%'");
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // NOT LIKE '%AAA%'
        else if ("51".equals(operator)) {
            switch (dataType) {
                case 'D':
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
                case 'H':
                case 'S':
                    sb.append(sql.getRuleelement());
                    sb.append(" not like ");
                    sb.append("'%" + inputValue + "%'");
                    break;
                case 'N':
                    sb.append(sql.getRuleelement());
                    sb.append(" not like ");
                    sb.append("'%" + inputValue + "%'");
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // 在列表中
        else if ("60".equals(operator)) {
            switch (dataType) {
                case 'D':
                    sb.append(sql.getRuleelement());
                    sb.append(" in ");
                    // For in and not in, a value without the text batchguid is wrapped as
                    // ('value'), so a list must already carry inner quotes and commas: a','b gives
                    // ('a','b'). A value containing batchguid is wrapped in parentheses without
                    // quotes, so it is used as raw SQL. All three datatypes follow this rule, and
                    // dates get no to_date here.
                    if (inputValue.indexOf("batchguid") == -1)
                        sb.append("('" + inputValue + "')");
                    else
                        sb.append("(" + inputValue + ")");
                    break;
                case 'H':
                case 'S':
                    sb.append(sql.getRuleelement());
                    sb.append(" in ");
                    if (inputValue.indexOf("batchguid") == -1)
                        sb.append("('" + inputValue + "')");
                    else
                        sb.append("(" + inputValue + ")");
                    break;
                case 'N':
                    sb.append(sql.getRuleelement());
                    sb.append(" in ");
                    if (inputValue.indexOf("batchguid") == -1)
                        sb.append("('" + inputValue + "')");
                    else
                        sb.append("(" + inputValue + ")");
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }

        }
        // 不在列表中
        else if ("61".equals(operator)) {
            switch (dataType) {
                case 'D':
                    sb.append(sql.getRuleelement());
                    sb.append(" not in ");
                    if (inputValue.indexOf("batchguid") == -1)
                        sb.append("('" + inputValue + "')");
                    else
                        sb.append("(" + inputValue + ")");
                    break;
                case 'H':
                case 'S':
                    sb.append(sql.getRuleelement());
                    sb.append(" not in ");
                    if (inputValue.indexOf("batchguid") == -1)
                        sb.append("('" + inputValue + "')");
                    else
                        sb.append("(" + inputValue + ")");
                    break;
                case 'N':
                    sb.append(sql.getRuleelement());
                    sb.append(" not in ");
                    if (inputValue.indexOf("batchguid") == -1)
                        sb.append("('" + inputValue + "')");
                    else
                        sb.append("(" + inputValue + ")");
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }

        else {
            // An operator outside the listed codes, null included, writes only the column name
            // with no comparison, so the row's brackets and joiner wrap just that name. Unknown
            // datatypes still throw.
            switch (dataType) {
                case 'D':
                    sb.append(sql.getRuleelement().trim());
                    break;
                case 'H':
                case 'S':
                    sb.append(sql.getRuleelement());
                    break;
                case 'N':
                    sb.append(sql.getRuleelement());
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }

        // The right bracket is appended straight after the condition with no padding, for example
        // "a = '1')".
        if (sql.getRbracket() != null && sql.getRbracket().length() > 0) {
            sb.append(sql.getRbracket());
        }

        // The joiner is written only when logical is non-empty and the row is not last. "0" means
        // and; any other non-empty value means or. An empty logical on a middle row leaves the
        // next condition glued on with no joiner.
        if (sql.getLogical() != null && sql.getLogical().length() > 0 && !isLast) {
            if ("0".equals(sql.getLogical())) {
                sb.append(" and ");
            } else {
                sb.append(" or ");
            }
        }

        // The result is a String even though the declared type is Object.
        return sb.toString();
    }

    /**
     * <p>
     * 把一个RuleSqlDTO对象转换为SQL WHERE子句的一部分
     * </p>
     * 
     * @param sql RuleSqlDTO对象
     * @param tableAlias 表别名
     * @param isLast 是否为最后一个条件
     * @return SQL字符串
     */
    public static String SQLDTOToSQL(RuleSqlDTO sql, String tableAlias, boolean isLast) {
        // Follows the same steps and codes as the alias-less builder, except the accord/exists
        // check is not applied and every column is prefixed with tableAlias and a dot.
        StringBuffer sb = new StringBuffer();

        if (sql.getLbracket() != null && sql.getLbracket().length() > 0) {
            // The left bracket is padded with a space on each side. A row with "(", column amt,
            // operator "10", datatype "Number", value "5", ")" and logical "0", not last, with
            // alias t gives " ( t.amt > 5) and ".
            sb.append(" " + sql.getLbracket() + " ");
        }

        String operator = sql.getOperator();
        char dataType = 'S';
        if (sql.getDatatype() != null && !"".equals(sql.getDatatype())) {
            // A null or empty datatype defaults to 'S'. Otherwise only the upper-cased first
            // letter counts, so "date", "Date" and "DATE" all select the date branches.
            dataType = sql.getDatatype().toUpperCase().charAt(0);
        }

        String inputValue = "";
        if (sql.getTextvalue() != null && sql.getTextvalue().length() != 0) {
            inputValue = sql.getTextvalue().toString();
        }

        // 不等于
        if ("01".equals(operator)) {
            switch (dataType) {
                case 'D':
                    // The alias is joined as given; a null tableAlias produces the text "null."
                    // before the column.
                    sb.append(tableAlias + "." + sql.getRuleelement().trim());
                    sb.append(" <> ");
                    sb.append("to_date('" + inputValue + "', 'yyyy-mm-dd')");
                    break;
                case 'H':
                case 'S':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" <> ");
                    // As in the alias-less builder, only not-equal on strings doubles single
                    // quotes inside the value.
                    sb.append("'" + inputValue.replace("'", "''") + "'");
                    break;
                case 'N':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" <> ");
                    // Not-equal on numbers trims, parses and writes the value without exponent
                    // notation, for example "2.50" stays 2.50 and "1E2" becomes 100. Unparsable or
                    // empty text throws NumberFormatException.
                    sb.append(new BigDecimal(inputValue.trim()).toPlainString());
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // 等于
        else if ("00".equals(operator)) {
            switch (dataType) {
                case 'D':
                    sb.append(tableAlias + "." + sql.getRuleelement().trim());
                    sb.append(" = ");
                    sb.append("to_date('" + inputValue + "', 'yyyy-mm-dd')");
                    break;
                case 'H':
                case 'S':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" = ");
                    sb.append("'" + inputValue + "'");
                    break;
                case 'N':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" = ");
                    // Equals on numbers trims the text but does not parse it, unlike not-equal.
                    sb.append(inputValue.trim());
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // 大于
        else if ("10".equals(operator)) {
            switch (dataType) {
                case 'D':
                    sb.append(tableAlias + "." + sql.getRuleelement().trim());
                    sb.append(" > ");
                    sb.append("to_date('" + inputValue + "', 'yyyy-mm-dd')");
                    break;
                case 'H':
                case 'S':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" > ");
                    sb.append("'" + inputValue + "'");
                    break;
                case 'N':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" > ");
                    // Greater-than, greater-or-equal, less-than and less-or-equal on numbers write
                    // the value untrimmed and unparsed.
                    sb.append(inputValue);

                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // 大于等于
        else if ("11".equals(operator)) {
            switch (dataType) {
                case 'D':
                    sb.append(tableAlias + "." + sql.getRuleelement().trim());
                    sb.append(" >= ");
                    sb.append("to_date('" + inputValue + "', 'yyyy-mm-dd')");
                    break;
                case 'H':
                case 'S':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" >= ");
                    sb.append("'" + inputValue + "'");
                    break;
                case 'N':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" >= ");
                    sb.append(inputValue);

                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // 小于
        else if ("20".equals(operator)) {
            switch (dataType) {
                case 'D':
                    sb.append(tableAlias + "." + sql.getRuleelement().trim());
                    sb.append(" < ");
                    sb.append("to_date('" + inputValue + "', 'yyyy-mm-dd')");

                    break;
                case 'H':
                case 'S':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" < ");
                    sb.append("'" + inputValue + "'");
                    break;
                case 'N':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" < ");
                    sb.append(inputValue);

                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // 小于等于
        else if ("21".equals(operator)) {
            switch (dataType) {
                case 'D':
                    sb.append(tableAlias + "." + sql.getRuleelement().trim());
                    sb.append(" <= ");
                    sb.append("to_date('" + inputValue + "', 'yyyy-mm-dd')");

                    break;
                case 'H':
                case 'S':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" <= ");
                    sb.append("'" + inputValue + "'");
                    break;
                case 'N':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" <= ");
                    sb.append(inputValue);

                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // LIKE 'AAA%'
        else if ("30".equals(operator)) {
            switch (dataType) {
                case 'D':
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
                case 'H':
                case 'S':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" like ");
                    // Pattern operators quote the value and add % on the side set by the operator
                    // code, the same as without an alias. Date rows throw AppRuntimeException.
                    sb.append("'" + inputValue + "%'");
                    break;
                case 'N':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" like ");
                    sb.append("'" + inputValue + "%'");
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // NOT LIKE 'AAA%'
        else if ("31".equals(operator)) {
            switch (dataType) {
                case 'D':
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
                case 'H':
                case 'S':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" not like ");
                    sb.append("'" + inputValue + "%'");
                    break;
                case 'N':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" not like ");
                    sb.append("'" + inputValue + "%'");
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // LIKE '%AAA'
        else if ("40".equals(operator)) {
            switch (dataType) {
                case 'D':
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
                case 'H':
                case 'S':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" like ");
                    sb.append("'%" + inputValue + "'");
                    break;
                case 'N':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" like ");
                    sb.append("'%" + inputValue + "'");
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // NOT LIKE '%AAA'
        else if ("41".equals(operator)) {
            switch (dataType) {
                case 'D':
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
                case 'H':
                case 'S':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" not like ");
                    sb.append("'%" + inputValue + "'");
                    break;
                case 'N':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" not like ");
                    sb.append("'%" + inputValue + "'");
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // LIKE '%AAA%'
        else if ("50".equals(operator)) {
            switch (dataType) {
                case 'D':
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
                case 'H':
                case 'S':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" like ");
                    sb.append("'%" + inputValue + "%'");
                    break;
                case 'N':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" like ");
                    sb.append("'%" + inputValue + "%'");
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // NOT LIKE '%AAA%'
        else if ("51".equals(operator)) {
            switch (dataType) {
                case 'D':
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
                case 'H':
                case 'S':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" not like ");
                    sb.append("'%" + inputValue + "%'");
                    break;
                case 'N':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" not like ");
                    sb.append("'%" + inputValue + "%'");
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // 在列表中
        else if ("60".equals(operator)) {
            switch (dataType) {
                case 'D':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" in ");
                    // The batchguid test decides quoting exactly as in the alias-less builder:
                    // absent gives ('value'), present gives (value).
                    if (inputValue.indexOf("batchguid") == -1)
                        sb.append("('" + inputValue + "')");
                    else
                        sb.append("(" + inputValue + ")");

                    break;
                case 'H':
                case 'S':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" in ");
                    if (inputValue.indexOf("batchguid") == -1)
                        sb.append("('" + inputValue + "')");
                    else
                        sb.append("(" + inputValue + ")");

                    break;
                case 'N':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" in ");
                    if (inputValue.indexOf("batchguid") == -1)
                        sb.append("('" + inputValue + "')");
                    else
                        sb.append("(" + inputValue + ")");
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }
        // 不在列表中
        else if ("61".equals(operator)) {
            switch (dataType) {
                case 'D':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" not in ");
                    if (inputValue.indexOf("batchguid") == -1)
                        sb.append("('" + inputValue + "')");
                    else
                        sb.append("(" + inputValue + ")");

                    break;
                case 'H':
                case 'S':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" not in ");
                    if (inputValue.indexOf("batchguid") == -1)
                        sb.append("('" + inputValue + "')");
                    else
                        sb.append("(" + inputValue + ")");
                    break;
                case 'N':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    sb.append(" not in ");
                    if (inputValue.indexOf("batchguid") == -1)
                        sb.append("('" + inputValue + "')");
                    else
                        sb.append("(" + inputValue + ")");

                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        } else {
            // Any unrecognised or null operator yields only the aliased column name; for dates the
            // column part is trimmed first.
            switch (dataType) {
                case 'D':
                    sb.append(tableAlias + "." + sql.getRuleelement().trim());
                    break;
                case 'H':
                case 'S':

                    sb.append(tableAlias + "." + sql.getRuleelement());
                    break;
                case 'N':
                    sb.append(tableAlias + "." + sql.getRuleelement());
                    break;
                default:
                    throw new AppRuntimeException("\u672a\u77e5\u7684\u6570\u636e\u7c7b\u578b");
            }
        }

        // Unlike the left bracket, the right bracket gets no padding spaces.
        if (sql.getRbracket() != null && sql.getRbracket().length() > 0) {
            sb.append(sql.getRbracket());
        }

        // Same joiner rule: "0" gives " and ", any other non-empty value gives " or ", and the
        // last row gets none.
        if (sql.getLogical() != null && sql.getLogical().length() > 0 && !isLast) {
            if ("0".equals(sql.getLogical())) {
                sb.append(" and ");
            } else {
                sb.append(" or ");
            }
        }

        return sb.toString();
    }
}
