/*
 * Builds SQL for one table described by a TableDTO, using rownum paging, decode and ||
 * concatenation. It runs the SQL through DataSetDAO and applies create, update and delete to the
 * records held in dataList. A query goes through findByWhereSql or findAgencyByWhereSql, which
 * check the table, fill in the default alias and columns, and then either select directly or first
 * fill a temporary table with matching rows and their parents. Both routes end in findByWholeSql,
 * which pages the result when pageDTO asks for it. When a dictionary code is set, rows are then
 * merged with cached values. The List methods act only on dataList, which queries do not touch.
 */
package gov.calridor.fasp.dic.dataset.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.dataset.dao.DataSetDAO;
import gov.calridor.fasp.dic.datasync.bo.DataSyncBO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * ListDataSet 实现了表数据操作的接口, 操作的数据和表是由属性指定的. 该类实现如下功能:
 * <li>查询操作. 这支持如下方式
 * <li>1, 先设置 table 属性, 将表对象传进来, 后面所有操作都针对该表; 先设置表名, 操作该表
 * <li>2, 参数 where 给出查询在表上的限制,
 * <li>3, orderBy.表示排序字段
 * <li>4, selectColumn: 设置 select 子句, 缺省是 *
 * <li>5, 先设置 pager 参数, 指定分页信息
 * <li>6, selectColumns指定使用哪些字段, 只查询关键字段
 * <li>查询返回的数据类型由 recordClass 属性决定
 * <li>创建, 更新, 删除. 数据由属性 dataList 指定.
 * 
 */
public class ListDataSet implements List {
    /**
     * Needed only by setTableCode, which looks the table up by code.
     */
    private TableBO tableBO; // 表BO

    public DataSyncBO getDataSyncBO() {
        return dataSyncBO;
    }

    public void setDataSyncBO(DataSyncBO dataSyncBO) {
        this.dataSyncBO = dataSyncBO;
    }

    /**
     * Must be set before any query or write, because every SQL statement goes through it.
     */
    private DataSetDAO dataSetDAO; // 表DAO
    private DataSyncBO dataSyncBO;

    public TableBO getTableBO() {
        return tableBO;
    }

    public void setTableBO(TableBO tableBO) {
        this.tableBO = tableBO;
    }

    public DataSetDAO getDataSetDAO() {
        return dataSetDAO;
    }

    public void setDataSetDAO(DataSetDAO dataSetDAO) {
        this.dataSetDAO = dataSetDAO;
    }

    // ********************************************************************************
    // dataList
    // ********************************************************************************
    private List dataList = new ArrayList();

    public List getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    // ********************************************************************************
    // keyColumn
    // ********************************************************************************
    private String keyColumn;

    /**
     * Gives "" instead of null; createData reads the field directly and treats null and blank
     * alike.
     */
    public String getGuidColumn() {
        if (guidColumn == null) {
            return "";
        }
        return guidColumn;
    }

    public void setGuidColumn(String guidColumn) {
        this.guidColumn = guidColumn;
    }

    /**
     * Gives the lowercased key column set by setTableDTO, or "" when no table was set; updateData
     * and deleteData match records on this name.
     */
    public String getKeyColumn() {
        if (keyColumn == null) {
            return "";
        }
        return keyColumn;
    }

    public void setKeyColumn(String keyColumn) {
        this.keyColumn = keyColumn;
    }

    // ********************************************************************************
    // tableDTO
    // ********************************************************************************
    private TableDTO tableDTO;
    private String guidColumn;

    public TableDTO getTableDTO() {
        return tableDTO;
    }

    /**
     * Copies the key and GUID column names from the table, lowercasing only the key; a TableDTO
     * with a null key column makes this throw. Passing null leaves the earlier key and GUID names
     * in place.
     */
    public void setTableDTO(TableDTO tableDTO) {
        this.tableDTO = tableDTO;
        if (this.tableDTO != null) {
            keyColumn = tableDTO.getKeycolumn().toLowerCase();
            guidColumn = tableDTO.getGuidcolumn();
        }
    }

    /**
     * Requires tableBO to be set first; whatever findTableByCode returns goes to setTableDTO, so a
     * null result clears the table.
     */
    public void setTableCode(String tableCode) {
        setTableDTO(tableBO.findTableByCode(tableCode));
    }

    // ********************************************************************************
    // recordClass
    // ********************************************************************************
    private Class recordClass = java.util.HashMap.class;

    public Class getRecordClass() {
        return recordClass;
    }

    public void setRecordClass(Class recordClass) {
        this.recordClass = recordClass;
    }

    private String sysCode;
    private String tableAlias; // 表别名
    private String orderBy; // 排序内容

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * Called first by both query entry points, so they fail with an AppException rather than
     * building SQL for a missing table or a table with no columns.
     */
    private void checkTableDTO() throws AppException {
        if (getTableDTO() == null) {
            AppException ex = new AppException("0", "没有指定表", "");
            throw ex;
        }
        if (getTableDTO().getColumns() == null || getTableDTO().getColumns().size() == 0) {
            AppException ex = new AppException("0", "没有指定表字段", "");
            throw ex;
        }

    }

    /**
     * 判断该查询是否带有 order by 子句(按空格分词, 查找相邻的 order 和 by)
     * 
     * @param sql
     * @return
     */
    private boolean hasOrderByClause(String sql) {
        // Tokens come from splitting on single spaces, so "order" and "by" separated by two spaces
        // or a newline are not seen as adjacent and are not detected.
        String[] words = sql.toLowerCase().split(" ");
        int len = words.length;

        for (int i = len - 1; i > 0; i--) {
            if (words[i].trim().equals("by") && words[i - 1].trim().equals("order")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Falls back to "*" only when selectColumns is null or empty; in findByWhereSql, initPara has
     * already replaced those with "<alias>.*".
     */
    private String getSelectClause() throws AppException {
        String columns = getSelectColumns();
        if (columns == null) {
            return "*";
        }
        return columns;
    }

    /**
     * 根据条件语句查询表数据
     * 
     * @param where
     *            where子句
     * @return List
     */
    public List findByWhereSql(String where) throws AppException {
        // initPara must run before the SQL is built, because the code below reads the tableAlias
        // and selectColumns fields directly.
        checkTableDTO();
        initPara();
        List arr = null;

        if (isIncludeSuper()) {
            arr = this.findCodeIncludeSuper(where);
        } else {
            StringBuffer sql = new StringBuffer(100);
            // Every row carries usable = 1 and a path of "/" plus its code, so callers see the
            // same columns as in the include-super query.
            sql.append("SELECT 1 AS usable, '/' || ");
            sql.append(tableDTO.getCodecolumn() + " AS path,");
            // In cache mode only the key column is selected; readCacheData later fills the rest of
            // each row from the cache by that key.
            if (isUseCache()) { // 允许缓存数据
                // 替换select子句
                sql.append(keyColumn);
            } else {
                sql.append(getSelectClause());
            }
            sql.append(" FROM ");
            sql.append(tableDTO.getTablecode());
            sql.append(" ");
            sql.append(getTableAlias());

            if (where != null && where.length() > 0) {
                sql.append(" WHERE ");
                // Rewrites "TABLECODE." prefixes in the filter to the alias, because the table is
                // aliased in FROM. With table T_A and alias t, "T_A.code='1'" becomes
                // "t.code='1'". The table code is used as a regex and matched case-sensitively.
                String sWhere = where.replaceAll(tableDTO.getTablecode() + "\\.", tableAlias + "\\.");
                sql.append(sWhere);
            }
            // The default ORDER BY is added only when the caller's filter has none of its own, so
            // two ORDER BY clauses are never appended; a null filter gets the default.
            if (orderBy != null && orderBy.length() > 0 && (where == null || !hasOrderByClause(where))) {
                sql.append(" ORDER BY ");
                sql.append(orderBy);
            }
            arr = findByWholeSql(sql.toString());
        }

        // Same test as isUseCache, so this runs in exactly the cases where only keys were selected
        // and the rows must be completed from the cache.
        if (isElementCode() && tableDTO.isReadCache()) {
            readCacheData(arr);
        }

        return arr;
    }

    /**
     * Static, so it is built once and shared by every instance; later changes to Globals.TEMPTABLE
     * are not picked up.
     */
    private static HashSet tempTables;

    private HashSet getTempTables() {
        if (tempTables != null) {
            return tempTables;
        }
        tempTables = new HashSet();
        // A null setting is cached as an empty set, so every dictionary then uses the shared
        // temporary table.
        if (Globals.TEMPTABLE == null) {
            return tempTables;
        }

        String[] elementcodes = Globals.TEMPTABLE.split(",");
        for (int i = 0; i < elementcodes.length; i++) {
            String elementcode = elementcodes[i];
            // Blank entries, such as those from ",," or a trailing comma, are skipped. Entries are
            // uppercased, so contains() matches only an uppercase elementcode.
            if (elementcode == null || elementcode.trim().length() <= 0) {
                continue;
            }
            tempTables.add(elementcode.toUpperCase());
        }
        return tempTables;
    }

    /**
     * 返回临时表的表名
     * 
     * @return
     */
    private String insertTmpData(String where, int departmentdivision) {
        String sTmpTable = "t_tmpdicitemid"; // 临时表的表名
        HashSet tempTables = getTempTables();
        // A dictionary listed in the temporary-table setting gets its own t_tmpdic_<code> table,
        // which is filled without a DELETE here. Only the shared table is emptied first.
        if (tempTables.contains(elementcode)) {
            sTmpTable = "t_tmpdic_" + elementcode;
        } else {
            System.out.println("为了提高性能，请创建和配置临时表：t_tmpdic_" + elementcode);
            deleteTmpData(sTmpTable);
        }
        insertUsableTmpData(where, sTmpTable, departmentdivision);
        // Parents are added only when an original filter narrows the data; when it is null, blank
        // or "1=1", every row already matched and the second insert is skipped.
        if (originalFilter == null) {
            return sTmpTable;
        }
        String s = originalFilter.trim();
        if (s.length() == 0) {
            return sTmpTable;
        }
        if ("1=1".equals(s)) { // 访问的是所有数据
            return sTmpTable;
        }

        // Runs after the usable rows are in the table, because its SQL finds parents through the
        // superid values already stored there.
        insertUnUsableTmpData(sTmpTable, departmentdivision); // 插入该数据的上级
        return sTmpTable;
    }

    private void insertUnUsableTmpData(String sTmpTable, int departmentdivision) {
        // 插入该数据的上级
        StringBuffer buffer = new StringBuffer();
        // Fills the same five temporary-table columns as insertUsableTmpData, so both row kinds
        // can be read back by one query.
        buffer.append(" INSERT INTO ").append(sTmpTable).append(" (ID, code, USABLE, superid, isDefaultShow)");
        buffer.append(" SELECT c.* FROM ( ").append(" SELECT ").append(tableDTO.getKeycolumn());
        buffer.append(", ").append(tableDTO.getCodecolumn()).append(" as code, 0 as USABLE, ");
        buffer.append(tableDTO.getSupercolumn()).append(",");
        // decode gives 0 where the row's departmentdivision equals the argument and 1 otherwise.
        // With 2, a row in division 2 gets 0 and one in division 3 gets 1. The value -1 turns this
        // off and sets 0 on every row.
        if (departmentdivision > -1) {
            buffer.append(" decode(departmentdivision," + departmentdivision + ",0,1) as isDefaultShow");
        } else {
            buffer.append("0 isDefaultShow");
        }

        buffer.append(" FROM ").append(tableDTO.getTablecode()).append(" a");
        // Skips table rows already in the temporary table, so a parent that also matched the
        // filter keeps USABLE = 1 and is not inserted twice.
        buffer.append(" WHERE NOT EXISTS ( ").append(" SELECT * FROM ").append(sTmpTable)
                .append(" b WHERE a.").append(tableDTO.getKeycolumn()).append(" = b.ID) ");
        // Keeps only rows whose key is the superid of a row already in the temporary table; these
        // are inserted with USABLE = 0.
        buffer.append(" ) c WHERE EXISTS (").append(" SELECT * FROM ").append(sTmpTable)
                .append(" d WHERE c.").append(tableDTO.getKeycolumn()).append(" = d.superid)");
        String sql = buffer.toString();
        dataSetDAO.insertSuperItem(sql);
    }

    /**
     * 根据当前查询条件插入临时表
     * 
     * @param where
     * @param sTmpTable
     */
    private void insertUsableTmpData(String where, String sTmpTable, int departmentdivision) {
        // Matching rows are stored with USABLE = 1. The filter is applied to the unaliased table
        // name, so column prefixes must use the table code, not the alias.
        StringBuffer buffer = new StringBuffer();
        buffer.append(" INSERT INTO ").append(sTmpTable).append(" (ID, code, USABLE, superid, isDefaultShow)");
        buffer.append(" SELECT ").append(tableDTO.getKeycolumn());
        buffer.append(", ").append(tableDTO.getCodecolumn()).append(" as code, 1 as USABLE, ");
        buffer.append(tableDTO.getSupercolumn()).append(",");
        if (departmentdivision > -1) {
            buffer.append(" decode(departmentdivision," + departmentdivision + ",0,1) as isDefaultShow");
        } else {
            buffer.append("0 isDefaultShow");
        }
        buffer.append(" FROM ").append(tableDTO.getTablecode());
        if (where != null && where.trim().length() > 0) {
            buffer.append(" WHERE ").append(where);
        }
        String sql = buffer.toString();
        dataSetDAO.executeSql(sql);
    }

    private void deleteTmpData(String sTmpTable) {
        dataSetDAO.executeSql("DELETE FROM " + sTmpTable);
    }

    /**
     * 生成包括上级数据的查询语句
     * 
     * @param where
     * @param departmentdivision
     *            大于 -1 时按该值计算 isDefaultShow
     * @return
     */
    private String makeSQLIncludeSuper(String where, int departmentdivision) {
        // Fills the temporary table first; the SELECT built below reads from it and does not
        // repeat the filter.
        String sTmpTable = insertTmpData(where, departmentdivision); // 插入所有符合条件的节点到当前临时表
        StringBuffer sql = new StringBuffer(100);

        // In cache mode only the temporary table is read, and its id is renamed to the key column
        // so readCacheData can look rows up by key.
        if (isUseCache()) { // 允许缓存数据
            sql.append("SELECT ");
            if (departmentdivision > -1) {
                sql.append(" isDefaultShow,");
            }
            sql.append(" usable,");
            sql.append(" id as " + tableDTO.getKeycolumn());
            sql.append(" FROM ").append(sTmpTable).append(" t_include ");
        } else {
            sql.append("SELECT ");
            if (departmentdivision > -1) {
                sql.append(" t_include.isDefaultShow,");
            }

            // Reads selectColumns directly, so initPara must have set it; otherwise "null" would
            // go into the SQL.
            sql.append("  '/' || t_include.code AS path, ");
            sql.append(" t_include.usable, ");
            sql.append(selectColumns);
            sql.append(" FROM ");
            sql.append(tableDTO.getTablecode());
            sql.append(" ");
            sql.append(getTableAlias());
            sql.append(",");
            sql.append(sTmpTable);
            sql.append(" t_include ");
            sql.append(" WHERE ");
            // Joins each table row to its temporary-table entry by key, so only matching rows and
            // their added parents come back, each with its usable flag.
            sql.append(this.getTableAlias() + "." + tableDTO.getKeycolumn());
            sql.append("=t_include.id");
        }

        // Rows with isDefaultShow 0, those in the requested division, sort before the others;
        // within each group, rows sort by code.
        if (departmentdivision > -1) {
            sql.append(" ORDER BY t_include.isDefaultShow, t_include.CODE");
        } else {
            sql.append(" ORDER BY t_include.CODE");
        }
        return sql.toString();
    }

    /**
     * Passes -1, meaning no division, so no isDefaultShow column is produced.
     */
    private List findCodeIncludeSuper(String where) throws AppException {
        return findCodeIncludeSuper(where, -1);
    }

    /**
     * 找到多个记录,并把上级列表放进去.
     * 
     * @param where
     * @param departmentdivision
     * @return list
     */
    private List findCodeIncludeSuper(String where, int departmentdivision) throws AppException {
        String sSql = makeSQLIncludeSuper(where, departmentdivision);
        return findByWholeSql(sSql);
    }

    /**
     * 加载缓存数据
     * 
     * @param arr
     */
    private void readCacheData(List arr) throws AppException {
        List arrTemp = arr;
        // When paging, the query result is [pageDTO, rows], so the rows to merge are at index 1.
        if (pageDTO != null && pageDTO.getAllflag() == 0) {
            arrTemp = (List) arr.get(1);
        }
        // Rows must be Maps holding their id under the lowercased key column; each row is merged
        // with the cached row found under that id.
        Map cache = dataSetDAO.findElementCodeMap(tableDTO, false); // 取缓存数据方式，高速访问
        for (int i = 0; i < arrTemp.size(); i++) {
            Object objRow = arrTemp.get(i); // 数据库查询出来的值
            if (!(objRow instanceof Map)) {
                System.out.println("类型错误：" + objRow.getClass());
            }
            Map row = (Map) objRow;
            Object itemid = row.get(keyColumn);
            Map cacheRow = (Map) cache.get(itemid); // 当前记录的缓存值
            // On the first miss the cache is reloaded, and the new map is kept for the remaining
            // rows. A row still missing after the reload aborts the whole call with an
            // AppException giving the table, id and cache size.
            if (cacheRow == null) {
                // 缓存没更新
                cache = dataSetDAO.findElementCodeMap(tableDTO, true); // 实时取数据
                cacheRow = (Map) cache.get(itemid);
                if (cacheRow == null) {
                    throw new AppException("0", "查询不到缓存数据, " + "表="
                            + tableDTO.getTablecode() + ", id=" + itemid + ", " + "缓存记录数：" + cache.size());
                }
            }
            // Cached values overwrite any value of the same name already in the row.
            row.putAll(cacheRow);
        }
    }

    private boolean isUseCache() {
        if (isElementCode() && tableDTO.isReadCache()) { // 是字典，并且缓存设置允许缓存
            return true;
        }
        return false;
    }

    private String elementcode; // 字典编码

    /**
     * Changes the fields for good, so later queries on this object keep the alias "t" and the
     * columns "t.*". A custom alias "a" gives the columns "a.*".
     */
    private void initPara() {
        if (tableAlias == null || "".equals(tableAlias.trim())) {
            tableAlias = "t"; // 默认表别名为 t
        }

        if (selectColumns == null || "".equals(selectColumns.trim())) {
            selectColumns = tableAlias + ".*"; // 默认表所有字段
        }
    }

    /**
     * Always takes the include-super route and always reads the cache, whatever includeSuper and
     * isElementCode say. A departmentdivision above -1 adds isDefaultShow to each row and sorts
     * the rows of that division first.
     */
    public List findAgencyByWhereSql(String where, int departmentdivision) throws AppException {
        checkTableDTO();
        initPara();
        List arr = findCodeIncludeSuper(where, departmentdivision);
        readCacheData(arr);
        return arr;
    }

    /**
     * Matches ASC or DESC in any case, alone or followed by "," or ")" and more text: "desc," and
     * "ASC)" match, "descending" does not.
     */
    private boolean isOrderDirection(String token) {
        return token.matches("(?i)(ASC|DESC)([,)].*)?");
    }

    /**
     * Blanks out ORDER BY clauses so the query can be wrapped in a COUNT. Tokens between quotes
     * are left alone, and the surviving tokens are joined again with single spaces. "select a from
     * t order by x desc" becomes "select a from t ".
     */
    private String removeOrderByClause(String sql) {
        String[] sqlTokens = sql.split(" ");
        boolean inQuotationMark = false; // 用于判断是否是在引号中的 ORDER BY
        boolean foundOrderClause = false;
        int len = sqlTokens.length;
        int startPos = 0;
        int endPos = len - 1;
        int parenthesisPos = 0;

        for (int i = 0; i < len; i++) {
            // Any token that starts with a double quote flips the in-quote state, so an ORDER BY
            // inside a quoted identifier is ignored.
            if (sqlTokens[i].startsWith("\"")) { // 如果之前没有 ", 现在为 开始, 否则为结束
                inQuotationMark = !inQuotationMark;
            }
            if (inQuotationMark) { // 如果当前处于引号之间, 对 ORDER BY 没有影响
                continue;
            }

            // Blanks both keywords and records where the clause starts; i++ skips "BY" so it is
            // not taken as a sort column.
            if (sqlTokens[i].equalsIgnoreCase("ORDER") && (i < len - 1) && sqlTokens[i + 1].equalsIgnoreCase("BY")) {
                startPos = i;
                foundOrderClause = true;
                sqlTokens[i] = "";
                sqlTokens[i + 1] = "";
                i++;
            } else if (foundOrderClause) {
                // 遇到右括号时, ORDER BY 子句在子查询中结束
                parenthesisPos = sqlTokens[i].indexOf(")");
                // A ")" ends an ORDER BY inside a subquery. The clause is blanked up to the token
                // before it, and the token keeps the bracket and what follows. "(select a from t
                // order by a) x" becomes "(select a from t ) x".
                if (parenthesisPos >= 0) {
                    endPos = i - 1;
                    foundOrderClause = false;
                    for (int j = startPos; j <= endPos; j++) {
                        sqlTokens[j] = "";
                    }
                    endPos = len - 1;
                    sqlTokens[i] = sqlTokens[i].substring(parenthesisPos);
                } else if (i == len - 1 || !sqlTokens[i].endsWith(",") && i < len - 1
                        && !sqlTokens[i + 1].startsWith(",") && !isOrderDirection(sqlTokens[i + 1])) {
                    // 当前是 ORDER BY 子句的最后一个字段
                    endPos = i;
                    // Reached when a token is the last one, or has no trailing comma and is
                    // followed by neither a comma nor ASC/DESC. For "order by x desc", "x"
                    // continues the clause because "desc" follows, and "desc" ends it as the last
                    // token.
                    for (int j = startPos; j <= endPos; j++) {
                        sqlTokens[j] = "";
                    }
                    endPos = len - 1;
                    foundOrderClause = false;
                }
            }
        }

        // Blanked tokens are dropped, and each kept token is followed by one space, so the result
        // always ends in a space.
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < len; i++) {
            if (!"".equals(sqlTokens[i])) {
                result.append(sqlTokens[i]);
                result.append(" ");
            }
        }

        return result.toString();
    }

    /**
     * Counts the rows of the query without its ORDER BY and divides by the page size, rounding up:
     * 45 rows at 10 per page give 5 pages, and 0 rows give 0. A page size of 0 turns 0 rows into
     * NaN, giving 0, and more rows into Infinity, giving Integer.MAX_VALUE.
     */
    private int getTotalPages(String sql, Object[] params) {
        StringBuffer sb = new StringBuffer(sql.length() + 20);
        sb.append("select Count(*) as totalpages from (");
        sb.append(removeOrderByClause(sql));
        sb.append(')');
        // The COUNT alias is named totalpages but holds the row count; the first returned record
        // is read, with the same parameters as the original query.
        Map rec = (Map) getDataSetDAO().findBySql(sb.toString(), HashMap.class, params).get(0);
        int totalRows = Integer.parseInt(rec.get("totalpages").toString());
        return new Double(Math.ceil(totalRows * 1.0 / pageDTO.getRows())).intValue();
    }

    /**
     * Same COUNT query as getTotalPages, but returns the raw row count.
     */
    private int getTotalRows(String sql, Object[] params) {
        StringBuffer sb = new StringBuffer(sql.length() + 20);
        sb.append("select Count(*) as totalpages from (");
        sb.append(removeOrderByClause(sql));
        sb.append(')');
        Map rec = (Map) getDataSetDAO().findBySql(sb.toString(), HashMap.class, params).get(0);
        return Integer.parseInt(rec.get("totalpages").toString());
    }

    /**
     * 根据Sql语句查询数据
     * 
     * @param sql
     *            sql语句
     * @return 结果列表
     */
    public List findByWholeSql(String sql) throws AppException {
        return this.findByWholeSql(sql, null);
    }

    /**
     * 根据Sql语句查询数据
     * 
     * @param sql
     *            Sql语句
     * @param params
     *            参数
     * @return
     */
    public List findByWholeSql(String sql, Object[] params) throws AppException {
        // Paging is used only when a pageDTO is set with allflag 0. The result is then a
        // two-element list of [pageDTO, rows], not the rows themselves.
        if (pageDTO != null && pageDTO.getAllflag() == 0) {
            List result = new ArrayList();
            StringBuffer sb = new StringBuffer(100);
            // rownum is numbered in the order of the inner query, so an ORDER BY in the passed SQL
            // decides which rows fall on each page.
            sb.append("Select * from (select rownum as x_rownum,t.* from (");
            sb.append(sql);
            sb.append(") t) where x_rownum >? ");
            sb.append("and x_rownum <=?");
            java.util.List paramList = null;
            if (params == null) {
                paramList = new java.util.ArrayList(2);
            } else {
                paramList = new java.util.ArrayList(Arrays.asList(params));
            }
            // Page 3 at 10 rows gives the bounds 20 and 30, selecting rows 21 to 30. The caller's
            // parameters are copied into a new list, so their array is not changed.
            paramList.add(new Integer((pageDTO.getCurrpage() - 1) * pageDTO.getRows()));
            paramList.add(new Integer(pageDTO.getCurrpage() * pageDTO.getRows()));
            // Total pages are counted only on page 1, while total rows are counted on every call;
            // later pages reuse the page count already stored in the same pageDTO.
            if (pageDTO.getCurrpage() == 1) {
                pageDTO.setTotalpages(getTotalPages(sql, params));
            }
            pageDTO.setTotalrows(getTotalRows(sql, params));
            result.add(pageDTO);
            result.add(getDataSetDAO().findBySql(sb.toString(), recordClass, paramList.toArray()));
            return result;
        } else {
            // Without paging, the DAO result is returned as is, with each row built as
            // recordClass.
            return getDataSetDAO().findBySql(sql, recordClass, params);
        }
    }

    public void executeSql(String sql) throws AppException {
        getDataSetDAO().executeSql(sql);
    }

    private List getAutoIncColumns(Set columns) {
        ArrayList result = new ArrayList();
        Iterator ir = columns.iterator();
        while (ir.hasNext()) {
            ColumnDTO columnDTO = (ColumnDTO) ir.next();
            String defaultValue = columnDTO.getDefaultvalue();
            // 缺省值类型 9: 取自序列, 缺省值为序列名
            if (columnDTO.getDefaulttype() == 9 && defaultValue != null
                    && defaultValue.length() > 0) {
                // Kept in the order the column set iterates, so the sequence calls in createData
                // follow that order.
                result.add(columnDTO);
            }
        }
        return result;
    }

    /**
     * Reads tableDTO without checkTableDTO, so a table must be set first. Each record gets one
     * sequence value per sequence-backed column, so 3 records and 2 such columns make 6 sequence
     * calls. The records are changed in place and the same dataList is returned.
     */
    public List createData() throws AppException {
        Set columns = tableDTO.getColumns();

        List autoIncColumns = getAutoIncColumns(columns);
        Iterator ir = dataList.iterator();
        while (ir.hasNext()) {
            Object rec = ir.next();
            Iterator incir = autoIncColumns.iterator();
            while (incir.hasNext()) {
                ColumnDTO columnDTO = (ColumnDTO) incir.next();
                // 从序列取值赋给自增字段
                Integer id = getDataSetDAO().getIdbySequence(columnDTO.getDefaultvalue());
                // The value from the sequence is always written, replacing any value the record
                // already had.
                PropertyAccessUtil.setPropValue(rec, columnDTO.getColumncode(), id);
            }
            // A GUID is generated only when the record's value is null or empty, so
            // caller-supplied GUIDs are kept; the property must hold a String or the cast fails.
            if (guidColumn != null && guidColumn.trim().length() > 0) { // 如果配置了GUID列
                String guidValue = (String) PropertyAccessUtil.getPropValue(rec, guidColumn);
                if (guidValue == null || guidValue.length() == 0) {
                    guidValue = getDataSetDAO().genGUID();
                }
                PropertyAccessUtil.setPropValue(rec, guidColumn, guidValue);
            }
        }
        // All records are handed to the DAO together, after every generated key and GUID has been
        // filled in.
        getDataSetDAO().createData(dataList, tableDTO);
        return dataList;
    }

    /**
     * Records are matched on the lowercased key column, which is "" when no table was set.
     */
    public List updateData() throws AppException {
        getDataSetDAO().updateData(dataList, tableDTO, getKeyColumn());
        return dataList;
    }

    public List deleteData() throws AppException {
        getDataSetDAO().deleteData(dataList, tableDTO, getKeyColumn());
        return dataList;
    }

    // ***********************************************************************************************
    // 下面都是List接口的方法，由于数据在此类中已经封装为List对象了，因此直接调用List接口方法得了。
    // ***********************************************************************************************
    @Override
    public int size() {
        // This and the other List methods below act only on dataList. Query methods return their
        // own new lists and leave dataList as it was.
        return dataList.size();
    }

    @Override
    public void clear() {
        dataList.clear();
    }

    @Override
    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    @Override
    public Object[] toArray() {
        return dataList.toArray();
    }

    @Override
    public Object get(int index) {
        return dataList.get(index);
    }

    @Override
    public Object remove(int index) {
        return dataList.remove(index);
    }

    @Override
    public void add(int index, Object element) {
        dataList.add(index, element);
    }

    @Override
    public int indexOf(Object o) {
        return dataList.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return dataList.lastIndexOf(o);
    }

    @Override
    public boolean add(Object o) {
        return dataList.add(o);
    }

    @Override
    public boolean contains(Object o) {
        return dataList.contains(o);
    }

    @Override
    public boolean remove(Object o) {
        return dataList.remove(o);
    }

    @Override
    public boolean addAll(int index, Collection c) {
        return dataList.addAll(index, c);
    }

    @Override
    public boolean addAll(Collection c) {
        return dataList.addAll(c);
    }

    @Override
    public boolean containsAll(Collection c) {
        return dataList.containsAll(c);
    }

    @Override
    public boolean removeAll(Collection c) {
        return dataList.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection c) {
        return dataList.retainAll(c);
    }

    @Override
    public Iterator iterator() {
        return dataList.iterator();
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        return dataList.subList(fromIndex, toIndex);
    }

    @Override
    public ListIterator listIterator() {
        return dataList.listIterator();
    }

    @Override
    public ListIterator listIterator(int index) {
        return dataList.listIterator(index);
    }

    @Override
    public Object set(int index, Object element) {
        return dataList.set(index, element);
    }

    @Override
    public Object[] toArray(Object[] a) {
        return dataList.toArray(a);
    }

    /**
     * Gives "" for null and trims the alias; findByWhereSql uses the untrimmed field when
     * rewriting filter prefixes.
     */
    public String getTableAlias() {
        if (tableAlias == null) {
            return "";
        }
        return tableAlias.trim();
    }

    /**
     * @param tableAlias
     *            要设置的 tableAlias。
     */
    public void setTableAlias(String tableAlias) {
        this.tableAlias = tableAlias;
    }

    /**
     * When this is set with allflag 0, every query is paged and its page counts are written back
     * into this same object.
     */
    private PaginationDTO pageDTO;

    public PaginationDTO getPageDTO() {
        return pageDTO;
    }

    /**
     * @param pageDTO
     *            要设置的 pageDTO。
     */
    public void setPageDTO(PaginationDTO pageDTO) {
        this.pageDTO = pageDTO;
    }

    /**
     * 需要查询的列的集合，例如：ID, code, name 等，逗点分隔的字符串，为null，代表所有。
     */
    private String selectColumns;

    /**
     * An empty string counts as unset and makes the select clause "*"; a string of only spaces is
     * returned unchanged here.
     */
    public String getSelectColumns() {
        if ((selectColumns != null) && (selectColumns.length() == 0)) {
            return null;
        } else {
            return this.selectColumns;
        }
    }

    /**
     * @param selectColumns
     *            例如：ID,code,name
     */
    public void setSelectColumns(String selectColumns) {
        this.selectColumns = selectColumns;
    }

    /**
     * Chooses in findByWhereSql between the direct query and the temporary-table query that also
     * returns parents.
     */
    private boolean includeSuper = false; // 是否包括上级数据

    public boolean isIncludeSuper() {
        return includeSuper;
    }

    /**
     * 设置是否包括上级数据
     * 
     * @param includeSuper
     */
    public void setIncludeSuper(boolean includeSuper) {
        this.includeSuper = includeSuper;
    }

    /**
     * Only tested in insertTmpData: null, blank or "1=1" means no parent rows are added.
     */
    private String originalFilter;

    public String getOriginalFilter() {
        return originalFilter;
    }

    public void setOriginalFilter(String originalFilter) {
        this.originalFilter = originalFilter;
    }

    /**
     * True only when a dictionary code is set and recordClass is exactly HashMap, not a subclass.
     * Because HashMap is the default, setting elementcode alone is enough.
     */
    public boolean isElementCode() {
        if (elementcode != null && recordClass == java.util.HashMap.class) {
            return true;
        } else {
            return false;
        }
    }

    public String getElementcode() {
        return elementcode;
    }

    public void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }
}
