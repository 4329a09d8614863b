/*
 * Turns an ordered list of SQLDTO filter rows into the text of a SQL condition, and offers helpers
 * that build, add and remove such rows. Collction2SQL walks the rows in order and calls SQLDTO2SQL
 * on each one, telling it whether the row is last so that the last row's logical connector is left
 * off. Each row adds its brackets, its NOT text, a comparison chosen by operator and data type,
 * and its connector. Collction2HashMap and removeFilterByItem match rows by the item name after
 * its first dot, lowercased. addSQLDTO and appendSQLDTO store rows as property maps made by
 * Object2HashMap and set AND connectors so that neighbouring rows stay joined.
 */
package gov.calridor.fasp2.dicnorm.util;

import com.zenmelin.framework.exception.AppRuntimeException;

import gov.calridor.fasp2.dicnorm.dataset.dto.SQLDTO;

import static gov.calridor.framework.util.SQLUtil.toNumber;
import static gov.calridor.framework.util.SQLUtil.toNumbers;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.util.CollectionUtils;

/**
 * <b>Title:</b> SQLUtil <br>
 * <b>Description:</b> 把SQLDTO过滤条件转换成SQL条件语句的工具类 <br>
 */
public class SQLUtil {

    /**
     * These type names reach SQLDTO2SQL only through their first letter, upper-cased: D, S and N.
     * That method also accepts H and treats it like S.
     */
    public final static String DATE_TYPE = "Date";

    public final static String STRING_TYPE = "String";

    public final static String NUMBER_TYPE = "Number";

    /**
     * The operator names below are compared case-insensitively with the row's trimmed operator.
     * Symbol operators such as = and <> are matched as literals in SQLDTO2SQL instead.
     */
    public final static String LIKE = "like";

    public final static String LEFTLIKE = "left like";

    public final static String NOTLEFTLIKE = "not left like";

    public final static String RIGHTLIKE = "right like";

    public final static String NOTRIGHTLIKE = "not right like";

    public final static String NOT_LIKE = "not like";

    /**
     * For IN, the minimum value holds the whole list text.
     */
    public final static String IN = "in";

    /**
     * For BETWEEN, the minimum and maximum values are the two bounds.
     */
    public final static String BETWEEN = "between";

    /**
     * 把Collection中存放的SQLDTO对象转换成SQL
     */
    public static String Collction2SQL(Collection col) {
        // Spring's isEmpty is true for both null and empty, so either input gives an empty
        // condition.
        if (CollectionUtils.isEmpty(col)) {
            return "";
        }

        // The rows are copied into a list so they can be read by index and the last one can be
        // recognised.
        ArrayList arr = new ArrayList(col);
        if (arr.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // Only the last row gets isLast true. For example, string rows a=1 with AND and b=2 with
        // AND give "a =  '1'  AND b =  '2' ", with no AND after b.
        for (int i = 0; i < arr.size(); i++) {
            // Every element must be a SQLDTO, or this cast throws ClassCastException.
            SQLDTO sql = (SQLDTO) arr.get(i);
            if (i == arr.size() - 1) {
                sb.append(SQLDTO2SQL(sql, true));
            } else {
                sb.append(SQLDTO2SQL(sql, false));
            }
        }

        return sb.toString();
    }

    /*
     * 根据SQLDTO对象,返回该对象对应的条件语句.
     */
    private static String SQLDTO2SQL(SQLDTO sql, boolean isLast) {
        StringBuffer sb = new StringBuffer();
        // 左括号
        if (sql.getLbracket() != null && sql.getLbracket().length() > 0) {
            // Brackets are padded with spaces so they never run into the column name or the
            // operator.
            sb.append(" " + sql.getLbracket() + " ");
        }
        // NOT
        if (sql.getNotopr() != null && sql.getNotopr().length() > 0) {
            sb.append(" " + sql.getNotopr() + " ");
        }
        // 当前项
        String operator = sql.getOperator().trim();
        // Only the first character picks the branch, so "String", "str" and "s" all choose the
        // string case.
        char dataType = sql.getDatatype().toUpperCase().charAt(0);
        // Every operator needs a minimum value, including IN and BETWEEN; a missing one fails the
        // whole build.
        if (sql.getMinvalue() == null || sql.getMinvalue().length() == 0) {
            throw new AppRuntimeException("没有为<" + sql.getItem() + ">设置最小值!");
        }
        String rawMinValue = sql.getMinvalue().toString();
        // Single quotes are doubled so that the value stays inside its SQL literal; for example,
        // it's becomes it''s.
        String minValue = rawMinValue.replace("'", "''");
        // maxValue stays null unless a maximum is set. Only the BETWEEN branch reads it.
        String maxValue = null;
        if (sql.getMaxvalue() != null && sql.getMaxvalue().length() > 0) {
            maxValue = sql.getMaxvalue().toString().replace("'", "''");
        }
        // 不等
        if ("<>".equalsIgnoreCase(operator) || "!=".equalsIgnoreCase(operator)) {
            switch (dataType) {
                case 'S':
                case 'H':
                    // 字符型
                    sb.append(sql.getItem());
                    sb.append(" <> ");
                    sb.append(" '" + minValue + "' ");
                    break;
                case 'N':
                    // 数值型
                    sb.append(sql.getItem());
                    sb.append(" <> ");
                    sb.append(toNumber(minValue));
                    break;
                case 'D':
                    // 日期型
                    sb.append(changeLongToDate(sql.getItem().trim()));
                    sb.append(" <> ");
                    sb.append(" to_date('" + minValue + "', 'yyyy-mm-dd') ");
                    break;
                default:
                    throw new AppRuntimeException("未知的数据类型");
            }
        } // 等于
        else if ("=".equalsIgnoreCase(operator)) {
            switch (dataType) {
                case 'S':
                case 'H':
                    // 字符型
                    sb.append(sql.getItem());
                    sb.append(" = ");
                    sb.append(" '" + minValue + "' ");
                    break;
                case 'N':
                    // 数值型
                    sb.append(sql.getItem());
                    sb.append(" = ");
                    sb.append(toNumber(minValue));
                    break;
                case 'D':
                    // 日期型
                    sb.append(changeLongToDate(sql.getItem().trim()));
                    sb.append(" = ");
                    sb.append(" to_date('" + minValue + "', 'yyyy-mm-dd') ");
                    break;
                default:
                    throw new AppRuntimeException("未知的数据类型");
            }
        } // 大于
        else if (">".equalsIgnoreCase(operator)) {
            switch (dataType) {
                case 'S':
                case 'H':
                    // 字符型
                    sb.append(sql.getItem());
                    sb.append(" > ");
                    sb.append(" '" + minValue + "' ");
                    break;
                case 'N':
                    // 数值型
                    sb.append(sql.getItem());
                    sb.append(" > ");
                    sb.append(toNumber(minValue));
                    break;
                case 'D':
                    // 日期型
                    sb.append(changeLongToDate(sql.getItem().trim()));
                    sb.append(" > ");
                    sb.append(" to_date('" + minValue + "', 'yyyy-mm-dd') ");
                    break;
                default:
                    throw new AppRuntimeException("未知的数据类型");
            }
        } // 大于等于
        else if (">=".equalsIgnoreCase(operator)) {
            switch (dataType) {
                case 'S':
                case 'H':
                    // 字符型
                    sb.append(sql.getItem());
                    sb.append(" >= ");
                    sb.append(" '" + minValue + "' ");
                    break;
                case 'N':
                    // 数值型
                    sb.append(sql.getItem());
                    sb.append(" >= ");
                    sb.append(toNumber(minValue));
                    break;
                case 'D':
                    // 日期型
                    sb.append(changeLongToDate(sql.getItem().trim()));
                    sb.append(" >= ");
                    sb.append(" to_date('" + minValue + "', 'yyyy-mm-dd') ");
                    break;
                default:
                    throw new AppRuntimeException("未知的数据类型");
            }
        } // 小于
        else if ("<".equalsIgnoreCase(operator)) {
            switch (dataType) {
                case 'S':
                case 'H':
                    // 字符型
                    sb.append(sql.getItem());
                    sb.append(" < ");
                    sb.append(" '" + minValue + "' ");
                    break;
                case 'N':
                    // 数值型
                    sb.append(sql.getItem());
                    sb.append(" < ");
                    sb.append(toNumber(minValue));
                    break;
                case 'D':
                    // 日期型
                    sb.append(changeLongToDate(sql.getItem().trim()));
                    sb.append(" < ");
                    sb.append(" to_date('" + minValue + "', 'yyyy-mm-dd') ");
                    break;
                default:
                    throw new AppRuntimeException("未知的数据类型");
            }
        } // 小于等于
        else if ("<=".equalsIgnoreCase(operator)) {
            switch (dataType) {
                case 'S':
                case 'H':
                    // 字符型
                    sb.append(sql.getItem());
                    sb.append(" <= ");
                    sb.append(" '" + minValue + "' ");
                    break;
                case 'N':
                    // 数值型
                    sb.append(sql.getItem());
                    sb.append(" <= ");
                    sb.append(toNumber(minValue));
                    break;
                case 'D':
                    // 日期型
                    sb.append(changeLongToDate(sql.getItem().trim()));
                    sb.append(" <= ");
                    sb.append(" to_date('" + minValue + "', 'yyyy-mm-dd') ");
                    break;
                default:
                    throw new AppRuntimeException("未知的数据类型");
            }
        }// 模糊
        else if (LIKE.equalsIgnoreCase(operator)) {
            switch (dataType) {
                case 'S':
                case 'H':
                    // 字符型
                    sb.append("upper(" + sql.getItem() + ")");
                    sb.append(" like upper(");
                    sb.append(" '%" + minValue + "%') ");
                    break;
                case 'N':
                    // 数值型
                    sb.append(sql.getItem());
                    sb.append(" like ");
                    sb.append(" '%" + minValue + "%' ");
                    break;
                case 'D':
                    // 日期型
                    throw new AppRuntimeException("未知的数据类型");

                default:
                    throw new AppRuntimeException("未知的数据类型");
            }
        }// 左模糊
        else if (LEFTLIKE.equalsIgnoreCase(operator)) {
            switch (dataType) {
                case 'S':
                case 'H':
                    // 字符型
                    sb.append("upper(" + sql.getItem() + ")");
                    sb.append(" like upper(");
                    sb.append(" '" + minValue + "%') ");
                    break;
                case 'N':
                    // 数值型
                    sb.append(sql.getItem());
                    sb.append(" like ");
                    sb.append(" '" + minValue + "%' ");
                    break;
                case 'D':
                    // 日期型
                    throw new AppRuntimeException("未知的数据类型");

                default:
                    throw new AppRuntimeException("未知的数据类型");
            }
        }// 非左模糊
        else if (NOTLEFTLIKE.equalsIgnoreCase(operator)) {
            switch (dataType) {
                case 'S':
                case 'H':
                    // 字符型
                    sb.append("upper(" + sql.getItem() + ")");
                    sb.append(" not like upper(");
                    sb.append(" '" + minValue + "%') ");
                    break;
                case 'N':
                    // 数值型
                    sb.append(sql.getItem());
                    sb.append(" not like ");
                    sb.append(" '" + minValue + "%' ");
                    break;
                case 'D':
                    // 日期型
                    throw new AppRuntimeException("未知的数据类型");

                default:
                    throw new AppRuntimeException("未知的数据类型");
            }
        }// 右模糊
        else if (RIGHTLIKE.equalsIgnoreCase(operator)) {
            switch (dataType) {
                case 'S':
                case 'H':
                    // 字符型
                    sb.append("upper(" + sql.getItem() + ")");
                    sb.append(" like upper(");
                    sb.append(" '%" + minValue + "') ");
                    break;
                case 'N':
                    // 数值型
                    sb.append(sql.getItem());
                    sb.append(" like ");
                    sb.append(" '%" + minValue + "' ");
                    break;
                case 'D':
                    // 日期型
                    throw new AppRuntimeException("未知的数据类型");

                default:
                    throw new AppRuntimeException("未知的数据类型");
            }
        }// 非右模糊
        else if (NOTRIGHTLIKE.equalsIgnoreCase(operator)) {
            switch (dataType) {
                case 'S':
                case 'H':
                    // 字符型
                    sb.append("upper(" + sql.getItem() + ")");
                    sb.append(" not like upper(");
                    sb.append(" '%" + minValue + "') ");
                    break;
                case 'N':
                    // 数值型
                    sb.append(sql.getItem());
                    sb.append(" not like ");
                    sb.append(" '%" + minValue + "' ");
                    break;
                case 'D':
                    // 日期型
                    throw new AppRuntimeException("未知的数据类型");

                default:
                    throw new AppRuntimeException("未知的数据类型");
            }
        }// 非模糊
        else if (NOT_LIKE.equalsIgnoreCase(operator)) {
            switch (dataType) {
                case 'S':
                case 'H':
                    // 字符型
                    sb.append("upper(" + sql.getItem() + ")");
                    sb.append(" not like upper(");
                    sb.append(" '%" + minValue + "%') ");
                    break;
                case 'N':
                    // 数值型
                    sb.append(sql.getItem());
                    sb.append(" not like ");
                    sb.append(" '%" + minValue + "%' ");
                    break;
                case 'D':
                    // 日期型
                    throw new AppRuntimeException("未知的数据类型");

                default:
                    throw new AppRuntimeException("未知的数据类型");
            }
        } // IN
        else if (IN.equalsIgnoreCase(operator)) {
            switch (dataType) {
                case 'S':
                case 'H':
                    // 字符型
                    sb.append(sql.getItem());
                    sb.append(" in ");
                    sb.append(" (" + rawMinValue + ") ");
                    break;
                case 'N':
                    // 数值型
                    sb.append(sql.getItem());
                    sb.append(" in ");
                    sb.append(" (" + toNumbers(rawMinValue) + ")");
                    break;
                default:
                    throw new AppRuntimeException("未知的数据类型");
            }
        } // BETWEEN
        else if (BETWEEN.equalsIgnoreCase(operator)) {
            switch (dataType) {
                case 'S':
                case 'H':
                    // 字符型
                    sb.append(sql.getItem());
                    sb.append(" between ");
                    sb.append(" '" + minValue + "' ");
                    sb.append(" and ");
                    sb.append(" '" + maxValue + "' ");
                    break;
                case 'N':
                    // 数值型
                    sb.append(sql.getItem());
                    sb.append(" between ");
                    sb.append(toNumber(minValue));
                    sb.append(" and ");
                    sb.append(toNumber(maxValue));
                    break;
                default:
                    throw new AppRuntimeException("未知的数据类型");
            }
        }
        else {
            // 默认相等
            switch (dataType) {
                case 'S':
                case 'H':
                    // 字符型
                    sb.append(sql.getItem());
                    sb.append(" = ");
                    sb.append(" '" + minValue + "' ");
                    break;
                case 'N':
                    // 数值型
                    sb.append(sql.getItem());
                    sb.append(" = ");
                    sb.append(toNumber(minValue));
                    break;
                case 'D':
                    // 日期型
                    sb.append(changeLongToDate(sql.getItem().trim()));
                    sb.append(" = ");
                    sb.append(" to_date('" + minValue + "', 'yyyy-mm-dd') ");
                    break;
                default:
                    throw new AppRuntimeException("未知的数据类型");
            }
        }

        // 右括号
        if (sql.getRbracket() != null && sql.getRbracket().length() > 0) {
            sb.append(" " + sql.getRbracket() + " ");
        }
        // 逻辑运算符
        if (sql.getLogical() != null && sql.getLogical().length() > 0
                && !isLast) {
            sb.append(" " + sql.getLogical() + " ");
        }

        return sb.toString();
    }


    /*
     * 进行字符串的转换
     */
    private static String changeLongToDate(String sCode) {
        // The column text is returned unchanged.
        return sCode;
    }

    /*
     * 根据Collection中的SQLDTO对象,分别将max+sItem和min+sItem放入到hm中（把SQLDTO转换成Hashmap）。
     */
    public static HashMap Collction2HashMap(Collection col) {
        // For each row, the item is lowercased, trimmed and cut after its first dot to build the
        // key; with no dot, indexOf gives -1 and the whole name is kept. For example, item T.Code
        // gives keys mincode and maxcode. When items repeat, later rows overwrite earlier ones.
        ArrayList arr = new ArrayList(col);
        HashMap hm = new HashMap();
        for (int i = 0; i < arr.size(); i++) {
            SQLDTO sql = (SQLDTO) arr.get(i);
            String sItem = sql.getItem().toLowerCase().trim();
            sItem = sItem.substring(sItem.indexOf(".") + 1, sItem.length());
            hm.put("max" + sItem, sql.getMaxvalue());
            hm.put("min" + sItem, sql.getMinvalue());
        }

        return hm;
    }

    /*
     * 删除属性名为sItem的过滤条件
     */
    public static void removeFilterByItem(Collection colSQL, String sItem) {
        // Every row whose stripped item equals sItem, lowercased and trimmed, is removed through
        // the iterator, so removal does not disturb the iteration.
        Iterator ite = colSQL.iterator();
        while (ite.hasNext()) {
            SQLDTO sql = (SQLDTO) ite.next();
            String myItem = sql.getItem().toLowerCase().trim();
            myItem = myItem.substring(myItem.indexOf(".") + 1, myItem.length());
            if (myItem.equals(sItem.toLowerCase().trim())) {
                ite.remove();
            }
        }
        // colSQL must be an ArrayList here, or the cast throws. The new last row has its connector
        // cleared so that the remaining rows do not end with a dangling AND or OR.
        ArrayList arr = (ArrayList) colSQL;
        if (arr.size() > 0) {
            ((SQLDTO) arr.get(arr.size() - 1)).setLogical("");
        }
    }

    /**
     * 生成一个等值比较的简单过滤条件
     */
    public static SQLDTO genSqlDTOSimple(String fcode, String dataType,
            String fvalue, String logic) {
        // Brackets and NOT are set to empty strings, which SQLDTO2SQL skips by its length check,
        // so the row renders only as an equality plus its connector.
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
     * 向条件列表头添加一个过滤条件
     *
     * @param filters 过滤条件列表
     * @param sqldto 要添加的过滤条件
     */
    public static void addSQLDTO(List filters, SQLDTO sqldto) {
        // When rows already exist, the new head row gets AND so it joins the former first row. The
        // connector is set before conversion so that the stored map carries it.
        if (filters.size() > 0) {
            sqldto.setLogical("AND");
        }
        // The list holds property maps made by Object2HashMap, not SQLDTO objects.
        filters.add(0, SQLUtil.Object2HashMap(sqldto));
    }

    /**
     * 向条件列表尾添加一个过滤条件
     *
     * @param filters 过滤条件列表
     * @param sqldto 要添加的过滤条件
     */
    public static void appendSQLDTO(List filters, SQLDTO sqldto) {
        if (filters.size() > 0) {
            // Before the append, the current last map's logical entry is set to AND so it joins
            // the new row. The new row keeps whatever connector it already has.
            HashMap oLast = (HashMap) filters.get(filters.size() - 1);
            oLast.put("logical", "AND");
        }
        filters.add(SQLUtil.Object2HashMap(sqldto));
    }

    /**
     * 将对象属性转换成Hashmap
     */
    public static HashMap Object2HashMap(Object obj) {
        // A null bean gives a null map instead of an error.
        if (obj == null) {
            return null;
        }
        HashMap hm = null;
        try {
            // BeanUtils.describe reads every readable property as a string and includes an entry
            // for getClass. Reflection failures are rethrown as AppRuntimeException carrying only
            // the original message.
            hm = new HashMap(BeanUtils.describe(obj));
        } catch (IllegalAccessException e) {
            throw new AppRuntimeException(e.getMessage());
        } catch (InvocationTargetException e) {
            throw new AppRuntimeException(e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new AppRuntimeException(e.getMessage());
        }
        if (hm != null) {
            // The class entry is dropped so the map holds only the bean's own properties, such as
            // logical and minvalue.
            hm.remove("class");
        }
        return hm;
    }
}
