/*
 * Keeps the import settings for receipt tables, their columns and the base code table in the
 * database, and keeps lookup maps of tables and lists of columns in a shared cache. Reads look in
 * the cache first and, when nothing is cached, call a synchronized load method that builds the
 * entries from Hibernate queries. Each write on tables or columns clears the affected cache
 * entries and then rebuilds them through the matching refresh method, so later reads see the
 * change. Other methods run plain JDBC through Hibernate callbacks to count rows, check the
 * catalog, drop a data table or list dictionary columns.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.SQLUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * DAO for the receipt import settings. All cached state lives in getCache() under the key
 * constants below, and every method that rebuilds it is synchronized on this instance.
 */
public class ReceiptBaseSetDAO
        extends CommonHibernateDAOSupport implements IReceiptBaseSetDAO {

    /**
     * Cache key of the map from tablecode to ReceiptTableDTO. loadFmReceiptTable checks only this
     * key to decide whether the four table maps need building.
     */
    private static final String FMRECEIPTTABLE_TABLECODE = "fm_receipttable_table_";
    /**
     * Cache key of the map from table id to ReceiptTableDTO, read by findReceiptTableById.
     */
    private static final String FMRECEIPTTABLE_ID = "fm_receipttable_id_";
    /**
     * Cache key of the map from tablecodeinner to ReceiptTableDTO, read by
     * findBankreceiptTypeByInnerTable.
     */
    private static final String FMRECEIPTTABLE_TABLECODE_INNER = "fm_receipttable_inner_";
    /**
     * Cache key of the map from datatablecode to ReceiptTableDTO, read by findReceiptTableByCode.
     */
    private static final String FMRECEIPTTABLE_DATATABLECODE = "fm_receipttable_datatablecode";
    /**
     * Cache key of the list of every ReceiptColumnDTO, ordered by tablecode and then columnindex.
     */
    private static final String FMRECEIPTTABLE_COLUMN_ALL = "fm_receipttable_column_all";
    /**
     * Prefix of the per-table column list keys. The table code is appended as passed, so a code of
     * ABC gives fm_receipttable_column_table_ABC.
     */
    private static final String FMRECEIPTTABLE_COLUMN_TABLECODE = "fm_receipttable_column_table_";
    /**
     * Prefix of the column list keys grouped by tablecodeinner. The inner code is appended in the
     * same way.
     */
    private static final String FMRECEIPTTABLE_COLUMN_TABLECODE_INNER = "fm_receipttable_column_table_inner_";

    /**
     * No state is set here. The cache and session support come from CommonHibernateDAOSupport.
     */
    public ReceiptBaseSetDAO() {
    }

    /**
     * 添加导入字段集字段设置
     * @param receiptColumn ReceiptColumnDTO
     * @return ReceiptColumnDTO
     */
    public ReceiptColumnDTO createReceiptColumn(ReceiptColumnDTO receiptColumn) throws AppException {

        // Both codes are upper-cased before saving, so both must be non-null. The cache keys built
        // from them below are then upper-case as well.
        receiptColumn.setTablecode(receiptColumn.getTablecode().toUpperCase());
        receiptColumn.setTablecodeinner(receiptColumn.getTablecodeinner().toUpperCase());

        // The row is saved before the refreshes, because the reloads read the column rows back
        // from the database.
        this.save(receiptColumn);

        // Clears this table's list and the all-columns list, then reloads only this table's list.
        this.refreshFmReceiptColumn(receiptColumn.getTablecode());

        // Runs after the outer refresh and rebuilds the column list cached for this inner code.
        this.refreshFmReceiptColumnByInner(receiptColumn.getTablecodeinner());

        return receiptColumn;
    }

    /**
     * Saves a batch of columns for one table. The outer refresh reloads that table's list. The
     * inner refresh with an empty code then clears and rebuilds every inner-grouped list and the
     * all-columns list, so the order of the two calls decides which one rebuilds the shared list.
     */
    public void createReceiptColumns(String tablecode, List columns) {
        this.saveAll(columns);
        this.refreshFmReceiptColumn(tablecode);
        this.refreshFmReceiptColumnByInner("");
    }

    /**
     * 批量删除导入字段集字段设置
     * @param tablecode String
     * @param columns List
     */
    public void deleteReceiptColumns(String tablecode, List columns) {
        // The rows are removed before the refreshes, so the reloads no longer find them. The same
        // two refreshes as in createReceiptColumns follow.
        this.deleteAll(columns);
        this.refreshFmReceiptColumn(tablecode);
        this.refreshFmReceiptColumnByInner("");
    }

    /**
     * 删除导入字段集字段设置
     * @param receiptColumn ReceiptColumnDTO
     */
    public void deleteReceiptColumn(ReceiptColumnDTO receiptColumn) throws AppException {

        // Unlike createReceiptColumn, the codes are not upper-cased here, so the cache keys below
        // use the codes as they are stored on the DTO.
        this.getHibernateTemplate().delete(receiptColumn);

        this.refreshFmReceiptColumn(receiptColumn.getTablecode());

        this.refreshFmReceiptColumnByInner(receiptColumn.getTablecodeinner());
    }

    /**
     * 修改导入字段集字段设置
     * @param column ReceiptColumnDTO
     */
    public void updateReceiptColumn(ReceiptColumnDTO column) throws AppException {

        // The update is written first, because both refreshes reload the rows from the database.
        this.getHibernateTemplate().update(column);

        this.refreshFmReceiptColumn(column.getTablecode());

        this.refreshFmReceiptColumnByInner(column.getTablecodeinner());
    }

    /**
     * Updates each column through the inherited update call, one at a time. It then rebuilds every
     * cache entry: the empty code makes the outer refresh regroup all columns by tablecode, and
     * the inner refresh regroups them by tablecodeinner.
     */
    public void updateReceiptColumns(List columns) throws AppException {
        Iterator it = columns.iterator();
        while (it.hasNext()) {
            ReceiptColumnDTO column = (ReceiptColumnDTO) it.next();
            this.update(column);
        }

        // An empty code does not clear the per-table keys first. The full reload overwrites the
        // key of each table that still has columns.
        this.refreshFmReceiptColumn("");
        this.refreshFmReceiptColumnByInner("");
    }

    /**
     * 查询所有的基础代码
     * @return List
     */
    public List findAllCodeInfos() throws AppException {
        // Reads base code rows straight from Hibernate; they are never cached.
        return this.getHibernateTemplate().find("from ReceiptBaseInfoDTO");
    }

    /**
     * 添加导入字段集设置
     *
     * @param table ReceiptTableDTO
     * @return ReceiptTableDTO
     */
    public ReceiptTableDTO createReceiptTable(ReceiptTableDTO table) throws
            AppException {

        // Both codes are upper-cased before saving, so lookups by tablecode or tablecodeinner need
        // upper-case text for tables created here.
        table.setTablecode(table.getTablecode().toUpperCase());
        table.setTablecodeinner(table.getTablecodeinner().toUpperCase());

        this.save(table);

        // Drops the cached table maps and rebuilds them from the database, including the new row.
        this.refreshFmReceiptTable();

        return table;
    }

    /**
     * 删除导入字段集
     * @param table ReceiptTableDTO
     */
    public void deleteReceiptTable(ReceiptTableDTO table) throws AppException {

        // merge returns the persistent instance for the given table, and that instance is the one
        // deleted, so a table object loaded in another session can be passed in.
        this.getHibernateTemplate().delete(this.getHibernateTemplate().merge(table));

        this.refreshFmReceiptTable();
    }

    /**
     * 添加基础代码
     *
     * @param table ReceiptBaseInfoDTO
     * @return ReceiptBaseInfoDTO
     */
    public ReceiptBaseInfoDTO createCodeInfo(ReceiptBaseInfoDTO table) throws
            AppException {
        // Base codes have no cache, so save needs no refresh.
        this.save(table);

        return table;
    }

    /**
     * 删除基础代码
     *
     * @param baseInfo ReceiptBaseInfoDTO
     */
    public void deleteCodeInfo(ReceiptBaseInfoDTO baseInfo) throws AppException {
        // No cache entry depends on base code rows, so nothing is refreshed here.
        this.getHibernateTemplate().delete(baseInfo);
    }

    /**
     * 得到导入的主数据字段
     *
     * @return List
     */
    public List findAllCodes() throws AppException {
        // Runs plain SQL inside a Hibernate callback on the session's connection.
        return (List) this.execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws
                    HibernateException,
                    SQLException {
                List result = new ArrayList();
                // DISTINCT returns each combination of element code, name and type comment once,
                // even when several code values share it.
                String sql =
                        "SELECT DISTINCT T.ELEMENTCODE,T.CODENAME,T.CODETYPECOMMENT FROM T_FMRECEIPTIMPORTCODE T";
                Connection con = session.connection();
                PreparedStatement ps = con.prepareStatement(sql);
                ResultSet rs = ps.executeQuery();

                // Each row becomes a new ReceiptBaseInfoDTO with only these three properties set.
                // The other properties keep their defaults.
                while (rs.next()) {
                    ReceiptBaseInfoDTO baseInfo = new ReceiptBaseInfoDTO();
                    baseInfo.setElementcode(rs.getString(1));
                    baseInfo.setCodename(rs.getString(2));
                    baseInfo.setCodetypecomment(rs.getString(3));

                    result.add(baseInfo);
                }

                // The result set and statement are closed only on this path; if the query throws,
                // the exception leaves before these lines.
                rs.close();
                ps.close();

                return result;
            }
        });
    }

    /**
     * 得到所有的导入字段集
     *
     * @return List
     */
    public List findAllReceiptTables() throws AppException {

        // Served from the tablecode map. A failed lookup tries one load and then gives up.
        Map hmReceiptTable = (Map) getCache().get(FMRECEIPTTABLE_TABLECODE);

        // When isNullOrEmpty holds for the cached map, a load is tried and the key is read again.
        if (ValidateFmVoucherUtil.isNullOrEmpty(hmReceiptTable)) {

            this.loadFmReceiptTable();

            hmReceiptTable = (Map) getCache().get(FMRECEIPTTABLE_TABLECODE);
        }

        // An empty table configuration gives an empty list here rather than null.
        if (ValidateFmVoucherUtil.isNullOrEmpty(hmReceiptTable)) {

            return new ArrayList();
        } else {

            // The values are copied into a new list in HashMap order, so the result has no fixed
            // order even though the load query is sorted by datatablecode.
            return new ArrayList(hmReceiptTable.values());
        }
    }

    /**
     * 检查表名是否存在
     *
     * @param tableCode String
     * @return int
     */
    public int checkTableCode(final String tableCode) throws AppException {

        // Returns the number of rows in TAB whose TNAME equals tableCode, or 0 when the query
        // gives no row. The code is bound exactly as given, without upper-casing.
        return ((Integer) this.execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws
                    HibernateException, SQLException {
                Integer num = new Integer(0);
                String sql = "SELECT count(1) FROM TAB WHERE TNAME = ?";

                Connection con = session.connection();
                PreparedStatement ps = con.prepareStatement(sql);
                ps.setString(1,
                        tableCode);
                ResultSet rs = ps.executeQuery();

                // count(1) always returns one row, so the 0 default applies only if no row comes
                // back.
                if (rs.next()) {
                    num = new Integer(rs.getInt(1));
                }

                rs.close();
                ps.close();

                return num;
            }
        })).intValue();
    }

    /**
     * 得到数据表的记录数
     *
     * @param tablecode String
     * @return int
     */
    public int getDataTableRecordCount(final String tablecode) throws
            AppException {
        // Counts the rows of the named data table. The name is appended to the SQL text, because
        // JDBC placeholders bind values, not table names.
        return ((Integer) this.execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws
                    HibernateException, SQLException {

                Integer num = new Integer(0);
                // For a tablecode of ABC the statement is SELECT count(1) FROM ABC.
                String sql = new StringBuilder("SELECT count(1) FROM ").
                        append(tablecode).toString();

                Connection con = session.connection();
                PreparedStatement ps = con.prepareStatement(sql);
                ResultSet rs = ps.executeQuery();

                if (rs.next()) {
                    num = new Integer(rs.getInt(1));
                }

                rs.close();
                ps.close();

                return num;
            }
        })).intValue();
    }

    /**
     * 删除数据表
     *
     * @param tableCode String
     */
    public void dropDataTable(final String tableCode) throws AppException {
        // Drops the named data table through JDBC and then rebuilds the table maps.
        this.execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws
                    HibernateException, SQLException {

                // The table name is appended to the DDL text, in the same way as in
                // getDataTableRecordCount.
                String sql = new StringBuilder("DROP TABLE ").
                        append(tableCode).toString();

                Connection con = session.connection();
                PreparedStatement ps = con.prepareStatement(sql);
                ps.execute(sql);
                ps.close();
                return null;
            }
        });

        // The table maps are rebuilt after the drop, so lookups re-read the ReceiptTableDTO rows.
        this.refreshFmReceiptTable();
    }

    /**
     * 修改基础代码
     * @param baseInfo ReceiptBaseInfoDTO
     */
    public void updateCodeInfo(ReceiptBaseInfoDTO baseInfo) throws AppException {
        // Base codes have no cache, so the update needs no refresh.
        this.getHibernateTemplate().update(baseInfo);
    }

    /**
     * 根据代码值和代码要素查询基础代码
     * @param elementcode String
     * @param codevalue String
     * @return List
     */
    public List findCodeInfoByCodeOrValue(Integer id, String elementcode,
                                          String codevalue) throws
            AppException {

        // Builds the WHERE clause step by step. The ID filter comes first, so params always holds
        // the id at position 1 and then only the filters that were added, in the same order.
        StringBuffer sql = new StringBuffer(
                "SELECT * FROM t_fmreceiptimportcode t WHERE t.ID <> ?");
        List list = new ArrayList();

        // A null id becomes 0, so the query excludes only a row with ID 0. For a new code, this
        // returns every row that matches the given element code and value.
        if (id == null) {
            id = new Integer(0);
        }
        list.add(id);

        // A null or empty filter is left out entirely. With elementcode A and an empty codevalue
        // the SQL ends in WHERE t.ID <> ? AND t.elementcode = ?, and the params are id and A.
        if (elementcode != null && !"".equalsIgnoreCase(elementcode)) {
            sql.append(" AND t.elementcode = ?");
            list.add(elementcode);
        }
        if (codevalue != null && !"".equalsIgnoreCase(codevalue)) {
            sql.append(" AND t.codevalue = ?");
            list.add(codevalue);
        }

        // executeQuery comes from the base class and receives the parameter values in placeholder
        // order.
        List templist = this.executeQuery(sql.toString(), list);

        return templist;
    }

    /**
     * 根据基础代码返回相关导入字段集字段
     * @param sourceElement String
     * @return List
     */
    public List findColumnsBySourceCode(String sourceElement) throws
            AppException {
        // Finds every column whose sourceelement matches, through a bound HQL parameter, without
        // using the cache.
        return this.getHibernateTemplate().findByNamedParam(
                "from ReceiptColumnDTO where sourceelement = :sourceelement",
                "sourceelement", sourceElement);
    }

    /**
     * 根据导入字段集字段及所在表查询数据量
     */
    public int findDataCountByColumn(final String columnName,
                                     final String tableCode,
                                     final String codeValue) throws
            AppException {
        // Counts rows of tableCode where columnName equals codeValue. The table and column names
        // go into the SQL text, and only the value is bound.
        return ((Integer) this.execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws
                    HibernateException, SQLException {
                Integer num = new Integer(0);

                // With table T, column C and value 5 the statement is select count(1) from T where
                // C = ? with 5 bound.
                StringBuffer sql = new StringBuffer(
                        "select count(1) from ");
                sql.append(tableCode).append(" where ").append(columnName).append(
                        " = ?");
                Connection con = session.connection();
                PreparedStatement ps = con
                        .prepareStatement(sql.toString());
                ps.setString(1, codeValue);
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    num = new Integer(rs.getInt(1));
                }
                rs.close();
                ps.close();
                return num;
            }
        })).intValue();
    }

    /**
     * Returns every base code row whose elementcode matches. Matching is done by the database on
     * the bound parameter.
     */
    public List findCodeInfosByCode(String elementCode) throws
            AppException {
        return this.getHibernateTemplate().findByNamedParam(
                "from ReceiptBaseInfoDTO where elementcode = :elementcode",
                "elementcode", elementCode);
    }

    /**
     * 修改导入字段集设置
     *
     * @param table ReceiptTableDTO
     */
    public void updateReceiptTable(ReceiptTableDTO table) throws AppException {
        // Writes the table change and then rebuilds the table maps in the cache.
        this.getHibernateTemplate().update(table);

        this.refreshFmReceiptTable();
    }

    /**
     * 根据帐册类型主键ID查询导入字段集
     * @param acctSysTypeId Integer
     * @return List
     */
    public List findReceiptTablesByAcctID(Integer acctSysTypeId) throws
            AppException {
        // Walks the fmaccountsystemtype association in HQL, so the filter runs on that object's
        // acctsystypeid.
        return this.getHibernateTemplate().findByNamedParam(
                "from ReceiptTableDTO t where t.fmaccountsystemtype.acctsystypeid = :acctSysTypeId",
                "acctSysTypeId", acctSysTypeId);
    }

    /**
     * 按条件查询导入字段集
     * @param sqpDTOs List
     * @return List
     */
    public List findReceiptTables(List sqpDTOs) throws AppException {

        // A null or empty condition list returns every table. Otherwise the conditions become the
        // WHERE clause text built by SQLUtil.Collction2SQL.
        String hql = "from ReceiptTableDTO";
        if (sqpDTOs != null && !sqpDTOs.isEmpty()) {
            hql = new StringBuilder(hql).append(" WHERE ").append(
                    SQLUtil.
                    Collction2SQL(sqpDTOs)).toString();
        }

        return this.find(hql);
    }


    /**
     * Returns the cached column list for one table. The list comes from the outer per-table cache
     * when tableType equals TABLETYPE_OUTER, and from the inner-code cache for any other type. A
     * null or empty tableCode throws an AppException.
     */
    public List findColumnsByTableCode(String tableCode,
                                       int tableType) throws AppException {
        if (tableCode != null && !tableCode.equals("")) {

            List receiptColumns = null;

            // The code is used as the cache key exactly as given, so it must match the case of the
            // stored code.
            if (tableType == ReceiptTableDTO.TABLETYPE_OUTER) {

                receiptColumns = (List) getCache().
                        get(new StringBuilder(FMRECEIPTTABLE_COLUMN_TABLECODE).
                            append(tableCode).toString());

                // When the cache misses, only this table's list is loaded, then the key is read
                // again.
                if (ValidateFmVoucherUtil.isNullOrEmpty(receiptColumns)) {
                    this.loadFmReceiptColumn(tableCode);

                    receiptColumns = (List) getCache().
                            get(new StringBuilder(FMRECEIPTTABLE_COLUMN_TABLECODE).
                                append(tableCode).toString());
                }

                // A table without columns gives a new empty list, not null.
                if (ValidateFmVoucherUtil.isNullOrEmpty(receiptColumns)) {
                    return new ArrayList();
                }
            } else {

                // Any tableType other than TABLETYPE_OUTER is treated as an inner code.
                receiptColumns = (List) getCache().
                        get(new StringBuilder(FMRECEIPTTABLE_COLUMN_TABLECODE_INNER).
                            append(tableCode).toString());

                if (ValidateFmVoucherUtil.isNullOrEmpty(receiptColumns)) {
                    this.loadFmReceiptColumnByTableInner(tableCode);

                    receiptColumns = (List) getCache().
                            get(new StringBuilder(FMRECEIPTTABLE_COLUMN_TABLECODE_INNER).
                                append(tableCode).toString());
                }

                if (ValidateFmVoucherUtil.isNullOrEmpty(receiptColumns)) {
                    return new ArrayList();
                }
            }

            // Returns the cached list itself, so callers share it with the cache and with every
            // other caller.
            return receiptColumns;
        } else {
            throw new AppException("0", "表名为空！");
        }
    }

    /**
     * Returns the list of every column in tablecode, columnindex order, or an empty list when
     * there are none.
     */
    public List findAllColumns() throws AppException {

        List receiptColumns = (List) getCache().get(FMRECEIPTTABLE_COLUMN_ALL);

        if (ValidateFmVoucherUtil.isNullOrEmpty(receiptColumns)) {
            // An empty code makes loadFmReceiptColumn fetch all columns. It also fills the
            // per-table lists and then the all-columns key read below.
            this.loadFmReceiptColumn("");

            receiptColumns = (List) getCache().
                    get(FMRECEIPTTABLE_COLUMN_ALL);
        }

        if (ValidateFmVoucherUtil.isNullOrEmpty(receiptColumns)) {
            return new ArrayList();
        } else {
            return receiptColumns;
        }
    }


    /**
     * Looks up one table by its tablecode in the cached map. It returns null when no tables exist
     * or no table has that code.
     */
    public ReceiptTableDTO findBankreceipttypeByTableCode(String
            sTableCode) throws
            AppException {
        Map hmReceiptTable = (Map) getCache().get(FMRECEIPTTABLE_TABLECODE);

        if (ValidateFmVoucherUtil.isNullOrEmpty(hmReceiptTable)) {

            this.loadFmReceiptTable();

            hmReceiptTable = (Map) getCache().get(FMRECEIPTTABLE_TABLECODE);
        }

        if (ValidateFmVoucherUtil.isNullOrEmpty(hmReceiptTable)) {

            return null;
        } else {

            // The key must match the stored tablecode exactly. Tables saved through
            // createReceiptTable have upper-case codes.
            return (ReceiptTableDTO) hmReceiptTable.get(sTableCode);
        }
    }


    /**
     * 查找指定数据集的字段信息
     * @param tableCodeInner 数据集名
     * @param isAll 为1时返回全部字段，否则只返回未设置的字段
     * @return List
     */
    public List findDicColumnsByTableCode(final String tableCodeInner,
                                          final int isAll) throws AppException {

        // Lists dictionary columns of a data set from t_diccolumn, ordered by columncode. When
        // isAll is 1 every column is listed; for any other value, columns that already appear in
        // t_fmreceiptimportdic for the same inner code are left out.
        return (List) this.execute(new HibernateCallback() {

            public Object doInHibernate(Session session) throws
                    HibernateException, SQLException {

                List result = new ArrayList();
                StringBuffer sql = new StringBuffer(
                        "SELECT a.* FROM t_diccolumn a WHERE a.tablecode = ?");

                Connection con = session.connection();

                // The NOT EXISTS clause adds a second placeholder, so the bind steps below must
                // follow the same isAll test.
                if (isAll != 1) {
                    sql.append(
                            " AND NOT EXISTS(SELECT 1 FROM t_fmreceiptimportdic b WHERE a.columncode = b.columncode AND b.tablecodeinner = ?)");
                }
                sql.append(" order by a.columncode");
                PreparedStatement ps = con.prepareStatement(sql.toString());
                // Both placeholders get the upper-cased name, so a data set passed in lower case
                // still matches.
                ps.setString(1,
                        tableCodeInner.toUpperCase()); //数据集名大写
                // The second placeholder exists only when the NOT EXISTS clause was appended.
                // Binding it in other cases would point at a parameter that isn't there.
                if (isAll != 1) {
                    ps.setString(2,
                            tableCodeInner.toUpperCase());
                }

                ResultSet rs = ps.executeQuery();

                while (rs.next()) {
                    result.add(getObjByReS(rs,
                            createInstance(ColumnDTO.class)));
                }

                rs.close();
                ps.close();

                return result;
            }
        });
    }

    /**
     * Runs the same query as findDicColumnsByTableCode, with the same isAll rule, but returns a
     * map from columncode to ColumnDTO.
     */
    public HashMap findDicColumnsMapByTableCode(final String tableCodeInner,
            final int isAll) throws AppException {

        return (HashMap) this.execute(new HibernateCallback() {

            public Object doInHibernate(Session session) throws
            HibernateException, SQLException {

              HashMap result = new HashMap();
              StringBuffer sql = new StringBuffer(
                  "SELECT a.* FROM t_diccolumn a WHERE a.tablecode = ?");

              Connection con = session.connection();

              if (isAll != 1) {
                sql.append(
                    " AND NOT EXISTS(SELECT 1 FROM t_fmreceiptimportdic b WHERE a.columncode = b.columncode AND b.tablecodeinner = ?)");
              }
              sql.append(" order by a.columncode");
              PreparedStatement ps = con.prepareStatement(sql.toString());
              ps.setString(1,
                           tableCodeInner.toUpperCase()); //数据集名大写
              if (isAll != 1) {
                ps.setString(2,
                             tableCodeInner.toUpperCase());
              }

              ResultSet rs = ps.executeQuery();

              while (rs.next()) {
                // The outer instance is named because these helpers are called from inside the
                // anonymous callback.
                ColumnDTO column = (ColumnDTO) ReceiptBaseSetDAO.this.getObjByReS(rs,
                    ReceiptBaseSetDAO.this.createInstance(ColumnDTO.class));
                // If two rows share a columncode, the later row in columncode order replaces the
                // earlier one.
                result.put(column.getColumncode(), column);
              }

              rs.close();
              ps.close();

              return result;
            }
          });
    }


    /**
     * 获得指定数据字段是否被引用
     * @param tableCode String
     * @param columnCode String
     * @return int
     */
    public int getColumnCountRefed(final String tableCode,
                                   final String columnCode) throws
            AppException {
        // Counts catalog rows in ALL_TAB_COLUMNS for the given table and column, binding tableCode
        // first and columnCode second. The SQL upper-cases both values before comparing them.
        return ((Integer) this.execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws
                    HibernateException, SQLException {
                int count = 0;

                // A result of 0 means the catalog lists no such column for that table name.
                String sql =
                        "SELECT count(1) FROM ALL_TAB_COLUMNS a WHERE a.TABLE_NAME = upper(:tablename)  AND a.COLUMN_NAME = upper(:columnname)";

                Connection con = session.connection();
                PreparedStatement ps = con.prepareStatement(sql);
                ps.setString(1,
                             tableCode);
                ps.setString(2,
                             columnCode);
                ResultSet rs = ps.executeQuery();

                if (rs.next()) {
                    count = rs.getInt(1);
                }

                rs.close();
                ps.close();

                return new Integer(count);
            }
        })).intValue();
    }


    /**
     * 查找同一表中序号相同的其他字段
     */
    public ReceiptColumnDTO getColumnCountByIndex(String tableCode, int columnId,
                                        int columnIndex) throws AppException {

        // Reads the per-table column list from the cache, loading it once if it is missing. The
        // key uses tableCode as given.
        List receiptColumns = (List) getCache().
                              get(new StringBuilder(FMRECEIPTTABLE_COLUMN_TABLECODE).
                                  append(tableCode).toString());

        if (ValidateFmVoucherUtil.isNullOrEmpty(receiptColumns)) {
            this.loadFmReceiptColumn(tableCode);

            receiptColumns = (List) getCache().
                             get(new StringBuilder(FMRECEIPTTABLE_COLUMN_TABLECODE).
                                 append(tableCode).toString());
        }

        if (ValidateFmVoucherUtil.isNullOrEmpty(receiptColumns)) {
            return null;
        } else {
            // The list is in columnindex order, so the first column found whose id differs from
            // columnId and whose index equals columnIndex is returned; null means no other column
            // uses that index.
            Iterator it = receiptColumns.iterator();
            while (it.hasNext()) {
                ReceiptColumnDTO column = (ReceiptColumnDTO)it.next();
                if(column.getColumnid() != columnId &&
                   column.getColumnindex() == columnIndex) {
                    return column;
                }
            }
        }
        return null;
    }


    /**
     *
     * @param tableCode String
     * @throws AppException
     */
    public void setIndexNullByTableCode( String tableCode) throws AppException {
        // Moves every index of the table up by 1000, so an index of 3 becomes 1003. The table code
        // is upper-cased to match codes stored by createReceiptColumn. The statement goes straight
        // to the table through executeUpdate and leaves the cached column lists as they were.
        String hql = "UPDATE t_fmreceiptimportdic aa SET aa.columnindex = aa.columnindex + 1000 WHERE aa.tablecode = ?";
        List params = new ArrayList();
        params.add(tableCode.toUpperCase());
        executeUpdate(hql, params);
    }

    /**
     * L：获得数据集名对应的数据集(内部)
     * @param innerTable String
     * @return List
     */
    public List findBankreceiptTypeByInnerTable(String innerTable) {
        // Looks up by tablecodeinner in the cached map. It returns null only when no map could be
        // built.
        Map hmReceiptTable = (Map) getCache().get(
                FMRECEIPTTABLE_TABLECODE_INNER);

        if (ValidateFmVoucherUtil.isNullOrEmpty(hmReceiptTable)) {
            this.loadFmReceiptTable();

            hmReceiptTable = (Map) getCache().get(
                    FMRECEIPTTABLE_TABLECODE_INNER);
        }

        if (ValidateFmVoucherUtil.isNullOrEmpty(hmReceiptTable)) {
            return null;
        } else {
            // An unknown inner code still gives a one-element list, and that element is null.
            ReceiptTableDTO table = (ReceiptTableDTO) hmReceiptTable.get(
                    innerTable);
            List list = new ArrayList();
            list.add(table);
            return list;
        }
    }

    /**
     * L：获得数据集名对应的数据集
     * @param dataTableCode String
     * @return List
     */
    public List findReceiptTablesByCode(String dataTableCode) throws
            AppException {
        // Wraps the single lookup in a list, so an unknown code gives a list that holds one null
        // element.
        ReceiptTableDTO table = this.findReceiptTableByCode(dataTableCode);
        List list = new ArrayList();
        list.add(table);
        return list;
    }

    /**
     * L：获得数据集名对应的数据集
     * @param dataTableCode String
     * @return ReceiptTableDTO
     */
    public ReceiptTableDTO findReceiptTableByCode(String dataTableCode) {
        // The datatablecode map is filled by the same load as the other table maps, so a missing
        // entry triggers a full table reload.
        Map hmReceiptTable = (Map) getCache().get(FMRECEIPTTABLE_DATATABLECODE);

        if (ValidateFmVoucherUtil.isNullOrEmpty(hmReceiptTable)) {
            this.loadFmReceiptTable();

            hmReceiptTable = (Map) getCache().get(FMRECEIPTTABLE_DATATABLECODE);
        }

        if (ValidateFmVoucherUtil.isNullOrEmpty(hmReceiptTable)) {
            return null;
        } else {
            return (ReceiptTableDTO) hmReceiptTable.get(
                    dataTableCode);
        }
    }

    /**
     * 取指定数据表的字段信息
     * @param table String
     * @return List
     */
    public List findPhyColumnByTable(String table) {
        // Reads column name, data type and nullable from User_Tab_Cols, renaming the first two to
        // columncode and datatype.
        StringBuffer sql = new StringBuffer(1000);

        sql.append("SELECT column_name columncode,");
        sql.append("data_type datatype,nullable");
        sql.append("  FROM User_Tab_Cols a WHERE table_name = ?"); //数据表名一律大写
        List params = new ArrayList();
        params.add(table.toUpperCase());
        return executeQuery(sql.toString(), params);
    }

    /**
     * L：获得单据类型ID对应的模板
     * @param bstypeid int
     * @return ReceiptTableDTO
     */
    public ReceiptTableDTO findReceiptTableById(int bstypeid) {
        // The id map is keyed by whatever getId returns. The int is boxed so that it can equal
        // those keys.
        Map hmReceiptTable = (Map) getCache().get(FMRECEIPTTABLE_ID);

        if (ValidateFmVoucherUtil.isNullOrEmpty(hmReceiptTable)) {
            this.loadFmReceiptTable();

            hmReceiptTable = (Map) getCache().get(FMRECEIPTTABLE_ID);
        }

        if (ValidateFmVoucherUtil.isNullOrEmpty(hmReceiptTable)) {
            return null;
        } else {
            // An unknown id gives null, in the same way as a missing map.
            return (ReceiptTableDTO) hmReceiptTable.get(new Integer(bstypeid));
        }
    }

    /**
     * Builds the four table maps in a single pass, keyed by tablecode, id, tablecodeinner and
     * datatablecode. Being synchronized, it lets one thread load while the others wait. The check
     * below then stops a second load.
     */
    private synchronized void loadFmReceiptTable() {

        Map hmReceiptTable = (Map) getCache().get(FMRECEIPTTABLE_TABLECODE);

        // Only the tablecode map is checked, so the other three maps are assumed to have been
        // built together with it.
        if (!ValidateFmVoucherUtil.isNullOrEmpty(hmReceiptTable)) {

            return;
        }

        // When two tables share a key, the later one in datatablecode order replaces the earlier
        // one in that map.
        List receipttables = this.find("from ReceiptTableDTO order by datatablecode");

        // When no tables exist, nothing is put, so every later lookup tries the query again.
        if (ValidateFmVoucherUtil.isNullOrEmpty(receipttables)) {

            return;
        }

        // TABLECODE
        hmReceiptTable = new HashMap();

        // ID
        Map hmReceiptTableById = new HashMap();

        // TABLECODE_INNER
        Map hmReceiptTableByTableinner = new HashMap();

        // DATATABLECODE
        Map hmReceiptTableByDatatablecode = new HashMap();

        Iterator it = receipttables.iterator();

        while (it.hasNext()) {

            ReceiptTableDTO table = (ReceiptTableDTO) it.next();

            // Each table goes into all four maps, under each of its four keys.
            hmReceiptTable.put(table.getTablecode(),
                               table);

            hmReceiptTableById.put(table.getId(),
                                   table);

            hmReceiptTableByTableinner.put(table.getTablecodeinner(),
                                           table);

            hmReceiptTableByDatatablecode.put(table.getDatatablecode(),
                                              table);
        }

        // The maps are cached only after they are complete, so a reader that finds the tablecode
        // map finds a full map.
        getCache().put(FMRECEIPTTABLE_TABLECODE,
                       hmReceiptTable);

        getCache().put(FMRECEIPTTABLE_ID,
                       hmReceiptTableById);

        getCache().put(FMRECEIPTTABLE_TABLECODE_INNER,
                       hmReceiptTableByTableinner);

        getCache().put(FMRECEIPTTABLE_DATATABLECODE,
                       hmReceiptTableByDatatablecode);
    }

    /**
     * Clears the tablecode and id maps and rebuilds all four. Clearing the tablecode key is what
     * makes the load run, because the load checks only that key.
     */
    private synchronized void refreshFmReceiptTable() {

        getCache().put(FMRECEIPTTABLE_TABLECODE,
                       null);

        getCache().put(FMRECEIPTTABLE_ID,
                       null);

        // The new maps replace the old ones under all four keys.
        this.loadFmReceiptTable();
    }

    /**
     * An empty or null code loads every column. The columns are then grouped by tablecode into
     * per-table lists, and the full list is cached under the all-columns key. A non-empty code
     * loads only that table's columns into its per-table key. Each branch stops early when its key
     * is already filled.
     */
    private synchronized void loadFmReceiptColumn(String tablecodeOuter) {

        // The check is against null or empty text, so a code of "" takes the full-load branch.
        if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(tablecodeOuter)) {

            List receiptColumns = (List) getCache().get(
                    FMRECEIPTTABLE_COLUMN_ALL);

            if (!ValidateFmVoucherUtil.isNullOrEmpty(receiptColumns)) {

                return;
            }

            // The query is sorted by tablecode and then columnindex, so each per-table list built
            // below keeps columnindex order.
            receiptColumns = this.find(
                    "from ReceiptColumnDTO order by tablecode,columnindex");

            if (ValidateFmVoucherUtil.isNullOrEmpty(receiptColumns)) {

                return;
            }

            // This temporary map groups the columns by their tablecode.
            Map hmReceiptColumn = new HashMap();

            Iterator it = receiptColumns.iterator();

            while (it.hasNext()) {

                ReceiptColumnDTO column = (ReceiptColumnDTO) it.next();

                String tablecode = column.getTablecode();

                List receiptColumnsByTablecode = (List) hmReceiptColumn.get(
                        tablecode);

                // A new list is created the first time a tablecode appears, then reused for the
                // rest of that table's columns.
                if (ValidateFmVoucherUtil.isNullOrEmpty(
                        receiptColumnsByTablecode)) {

                    receiptColumnsByTablecode = new ArrayList();

                    receiptColumnsByTablecode.add(column);

                    hmReceiptColumn.put(tablecode,
                                        receiptColumnsByTablecode);
                } else {

                    receiptColumnsByTablecode.add(column);
                }
            }

            // Each group is cached under the per-table prefix plus its code, and this replaces any
            // stale per-table list for tables that still have columns.
            Iterator ite = hmReceiptColumn.keySet().iterator();

            while (ite.hasNext()) {

                String tablecode = (String) ite.next();

                List receiptColumnsByTablecode = (List) hmReceiptColumn.get(
                        tablecode);

                this.getCache().put(new StringBuilder(FMRECEIPTTABLE_COLUMN_TABLECODE).
                              append(tablecode).toString(),
                              receiptColumnsByTablecode);
            }

            this.getCache().put(FMRECEIPTTABLE_COLUMN_ALL,
                          receiptColumns);

        } else {

            // The cache key uses tablecodeOuter as passed, while the query below compares
            // upper-cased codes. A lower-case argument therefore finds the rows but caches them
            // under a lower-case key.
            List receiptColumns = (List) getCache().get(
                    new StringBuilder(FMRECEIPTTABLE_COLUMN_TABLECODE).
                    append(tablecodeOuter).
                    toString());

            if (!ValidateFmVoucherUtil.isNullOrEmpty(receiptColumns)) {

                return;
            }

            // A table with no columns caches nothing, so each later read queries the database
            // again.
            receiptColumns = this.findByNamedParam(
                    "from ReceiptColumnDTO where upper(tablecode)=:tablecode order by tablecode,columnindex ",
                    "tablecode",
                    tablecodeOuter.toUpperCase());

            if (ValidateFmVoucherUtil.isNullOrEmpty(receiptColumns)) {

                return;
            }

            this.getCache().put(new StringBuilder(FMRECEIPTTABLE_COLUMN_TABLECODE).
                          append(tablecodeOuter)
                                .toString(),
                          receiptColumns);
        }
    }

    /**
     * Does the same as loadFmReceiptColumn, but groups columns by tablecodeinner under the inner
     * prefix. An empty code loads all columns and fills the all-columns key. A non-empty code
     * loads one inner code.
     */
    private synchronized void loadFmReceiptColumnByTableInner(String innerTable) {

        if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(innerTable)) {

            List receiptColumns = (List) getCache().get(
                    FMRECEIPTTABLE_COLUMN_ALL);

            if (!ValidateFmVoucherUtil.isNullOrEmpty(receiptColumns)) {

                return;
            }

            receiptColumns = this.find(
                    "from ReceiptColumnDTO order by tablecode,columnindex");

            if (ValidateFmVoucherUtil.isNullOrEmpty(receiptColumns)) {

                return;
            }

            // Groups columns by tablecodeinner. The all-columns query keeps columnindex order
            // within each group.
            Map hmReceiptColumnTablecodeInner = new HashMap();

            Iterator it = receiptColumns.iterator();

            while (it.hasNext()) {

                ReceiptColumnDTO column = (ReceiptColumnDTO) it.next();

                String tablecodeInner = column.getTablecodeinner();

                List receiptColumnsByTablecodeInner = (List)
                        hmReceiptColumnTablecodeInner
                        .get(
                                tablecodeInner);

                if (ValidateFmVoucherUtil.isNullOrEmpty(
                        receiptColumnsByTablecodeInner)) {

                    receiptColumnsByTablecodeInner = new ArrayList();

                    receiptColumnsByTablecodeInner.add(column);

                    hmReceiptColumnTablecodeInner.put(tablecodeInner,
                            receiptColumnsByTablecodeInner);
                } else {

                    receiptColumnsByTablecodeInner.add(column);
                }
            }

            Iterator ite = hmReceiptColumnTablecodeInner.keySet().iterator();

            while (ite.hasNext()) {

                String tablecodeInner = (String) ite.next();

                List receiptColumnsByTablecode = (List)
                                                 hmReceiptColumnTablecodeInner
                                                 .get(
                                                         tablecodeInner);

                this.getCache().put(new StringBuilder(FMRECEIPTTABLE_COLUMN_TABLECODE_INNER).
                              append(tablecodeInner).toString(),
                              receiptColumnsByTablecode);
            }

            this.getCache().put(FMRECEIPTTABLE_COLUMN_ALL,
                          receiptColumns);

        } else {

            List receiptColumns = (List) getCache().get(
                    new StringBuilder(FMRECEIPTTABLE_COLUMN_TABLECODE_INNER).
                    append(innerTable).
                    toString());

            if (!ValidateFmVoucherUtil.isNullOrEmpty(receiptColumns)) {

                return;
            }

            // Unlike the outer load, this matches tablecodeinner exactly, without upper(), so the
            // argument's case must match the stored code.
            receiptColumns = this.findByNamedParam(
                    "from ReceiptColumnDTO where tablecodeinner=:tablecode order by tablecode,columnindex ",
                    "tablecode",
                    innerTable);

            if (ValidateFmVoucherUtil.isNullOrEmpty(receiptColumns)) {

                return;
            }

            this.getCache().put(new StringBuilder(FMRECEIPTTABLE_COLUMN_TABLECODE_INNER).
                          append(innerTable).toString(),
                          receiptColumns);
        }
    }

    /**
     * Clears this table's list when a code is given and always clears the all-columns list, then
     * reloads. With a code, only that table's list is rebuilt and the all-columns key stays empty
     * until a full load runs.
     */
    private synchronized void refreshFmReceiptColumn(String tablecode) {

        if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(tablecode)) {
            this.getCache().put(new StringBuilder(FMRECEIPTTABLE_COLUMN_TABLECODE).
                          append(tablecode).toString(),
                          null);
        }
        // This is cleared even for a single table, because that table's columns are also part of
        // the all-columns list.
        this.getCache().put(FMRECEIPTTABLE_COLUMN_ALL,
                      null);

        // With an empty code this rebuilds every per-table list and the all-columns list. With a
        // code it rebuilds only that table's list.
        this.loadFmReceiptColumn(tablecode);
    }

    /**
     * An empty code clears the all-columns list and rebuilds every inner-grouped list and the
     * all-columns list. A non-empty code clears and reloads only that inner code's list.
     */
    private synchronized void refreshFmReceiptColumnByInner(String
            tablecodeInner) {

        if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(tablecodeInner)) {

            this.getCache().put(FMRECEIPTTABLE_COLUMN_ALL,
                          null);
        } else {

            this.getCache().put(new StringBuilder(FMRECEIPTTABLE_COLUMN_TABLECODE_INNER).
                          append(tablecodeInner).toString(),
                          null);
        }

        // The reload is called with the same code, so it takes the same branch as the clearing
        // above.
        this.loadFmReceiptColumnByTableInner(tablecodeInner);
    }

}
