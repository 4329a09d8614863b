/*
 * Reads an Oracle table's columns, primary-key columns and list or range partitioning from the
 * current user's data dictionary into a WritableTable, and turns WritableColumn and WritableTable
 * descriptions back into Oracle DDL and SQL literals. Column type codes 1, 2 and 3 stand for
 * VARCHAR2, NUMBER and BLOB throughout, and the reading, literal and DDL methods switch on them
 * the same way. Every DDL string built here runs through excuteSqlNoResult on the caller's
 * connection. Since Oracle commits DDL implicitly, created tables, altered columns and keys are
 * not undone by rolling back that connection.
 */
package com.zenmelin.businessframework.common.tablesync.service.impl;

import com.zenmelin.businessframework.common.tablesync.bo.Partition;
import com.zenmelin.businessframework.common.tablesync.bo.PartitionDetail;
import com.zenmelin.businessframework.common.tablesync.bo.PartitionType;
import com.zenmelin.businessframework.common.tablesync.bo.WritableColumn;
import com.zenmelin.businessframework.common.tablesync.bo.WritableTable;
import com.zenmelin.businessframework.common.tablesync.service.IDBTransformer;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 功能：Oracle数据库扩展方言类
 */
public class OracleTransformer implements IDBTransformer {

    /**
     * 日志
     */
    private Logger logger = Logger.getLogger(OracleTransformer.class);

    /**
     * 添加默认构造函数
     */
    public OracleTransformer() {

    }

    /**
     * One row per column of the named table; the bound name must match the dictionary's stored
     * name exactly, which for unquoted Oracle identifiers is upper case.
     */
    private static final String SELECT_TABLE_INFO_SQL = "select * from user_tab_columns where table_name=?";

    /**
     * Used as an existence test: a table with at least one column in user_tab_columns is taken to
     * exist.
     */
    private static final String SELECT_TABLE_EXIST_SQL = "select count(*) from user_tab_columns where table_name=?";

    /**
     * Returns one row per column of the table's primary-key constraint, so a composite key yields
     * several rows sharing one CONSTRAINT_NAME.
     */
    private static final String SELECT_PK_SQL = "select cu.* from user_cons_columns cu, user_constraints au where cu.constraint_name = au.constraint_name and au.constraint_type = 'P' and au.table_name =?";

    /**
     * Both placeholders receive the same upper-cased table name, joining the partition header to
     * its partition-key columns.
     */
    private static final String SELECT_PART_TABLES_SQL = "select * from user_part_tables,USER_PART_KEY_COLUMNS where table_name=? and name=?";

    /**
     * Carries no ORDER BY, so rows come back in whatever order Oracle returns them.
     */
    private static final String SELECT_PARTITIONS_SQL = "select * from USER_TAB_PARTITIONS where table_name=?";


    /**
     * @param tablename  表名称
     * @param connection 数据库连接
     * @return 表中字段信息
     * @title 通过表名称读取表中的字段信息
     */

    public WritableTable getTableInformation(final String tablename, final Connection connection) {
        // Statement and result set are reassigned for each of the up to four queries; the finally
        // block closes whichever pair is current last.
        PreparedStatement statement = null;
        ResultSet rs = null;
        //生成表名
        WritableTable table = new WritableTable(tablename.toUpperCase());
        try {
            // Columns are read first, then primary-key columns, then partitioning; a column type
            // other than the three handled is reported on standard output and left out of the
            // table.
            statement = connection.prepareStatement(SELECT_TABLE_INFO_SQL);
            // The name is bound as given here and in the key query, but upper-cased for the
            // partition queries, so a lower-case name finds no columns or keys yet can still find
            // partitions.
            statement.setString(1, tablename);
            statement.execute();
            rs = statement.getResultSet();
            while (rs.next()) {
                String columnname = rs.getString("COLUMN_NAME");
                String datatype = rs.getString("DATA_TYPE");
                if (datatype.equalsIgnoreCase("VARCHAR2")) {
                    table.addColumn(WritableColumn.newVarcharColumn(columnname, rs.getInt("DATA_LENGTH")));
                } else if (datatype.equalsIgnoreCase("NUMBER")) {
                    // getInt returns 0 for a SQL NULL, so a NUMBER declared without precision or
                    // scale arrives as precision 0, scale 0.
                    table.addColumn(WritableColumn
                            .newNumberColumn(columnname, rs.getInt("DATA_PRECISION"), rs.getInt("DATA_SCALE")));
                } else if (datatype.equalsIgnoreCase("BLOB")) {
                    table.addColumn(WritableColumn.newBlobColumn(columnname));
                } else {
                    System.out.println("表" + tablename + "中" + columnname + "字段不是3种基本类型");
                }
            }
            rs.close();
            statement.close();
            statement = connection.prepareStatement(SELECT_PK_SQL);
            statement.setString(1, tablename);
            statement.execute();
            rs = statement.getResultSet();
            // Only column names are taken from these rows; the constraint name itself is not kept
            // here.
            while (rs.next()) {
                String columnname = rs.getString("COLUMN_NAME");
                if (columnname != null) {
                    table.addKeyColumn(columnname);
                }
            }
            rs.close();
            statement.close();
            //分区表信息
            statement = connection.prepareStatement(SELECT_PART_TABLES_SQL);
            statement.setString(1, tablename.toUpperCase());
            statement.setString(2, tablename.toUpperCase());
            statement.execute();
            rs = statement.getResultSet();
            // Only the first row is read, so for a multi-column partition key only one key column
            // is recorded.
            if (rs.next()) {
                //是分区表
                Partition partition = new Partition();
                partition.setTableName(tablename);
                String type = rs.getString("PARTITIONING_TYPE");
                // Only LIST and RANGE partitioning are copied; for any other type the partition
                // object is marked UNSUPPORT but never attached, so the table is returned as if
                // unpartitioned.
                if (type.equalsIgnoreCase("list") || type.equalsIgnoreCase("range")) {
                    if (type.equalsIgnoreCase("list"))
                        partition.setPartitionType(PartitionType.LIST);
                    if (type.equalsIgnoreCase("range"))
                        partition.setPartitionType(PartitionType.RANGE);
                    partition.setColumnName(rs.getString("COLUMN_NAME"));
                    rs.close();
                    statement.close();
                    statement = connection.prepareStatement(SELECT_PARTITIONS_SQL);
                    statement.setString(1, tablename.toUpperCase());
                    statement.execute();
                    rs = statement.getResultSet();
                    while (rs.next()) {
                        PartitionDetail partitionDetail = new PartitionDetail();
                        partitionDetail.setPartitionName(rs.getString("PARTITION_NAME"));
                        // HIGH_VALUE is kept as the dictionary's text form of the bound, e.g. 100
                        // or a TO_DATE expression, and addTable pastes it back verbatim.
                        partitionDetail.setHighValue(rs.getString("HIGH_VALUE"));
                        partitionDetail.setPartitionPosition(rs.getInt("PARTITION_POSITION"));
                        partitionDetail.setTablespaceName(rs.getString("TABLESPACE_NAME"));
                        partition.addPartition(partitionDetail);
                    }
                    table.setPartition(partition);
                } else {
                    partition.setPartitionType(PartitionType.UNSUPPORT);
                }
            }
        } catch (SQLException e) {
            // A failure is only printed; the caller receives whatever columns, keys and partitions
            // were collected before it.
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return table;
    }

    /**
     * 得到字段对象
     *
     * @param rs     查询返回的结果集合
     * @throws SQLException
     */
    public Object getColumnObject(final WritableColumn column, final ResultSet rs) throws SQLException {
        // Reads a value by column name using the same type codes as getColumnDefinition; an
        // unknown code yields null rather than an error.
        switch (column.getColumnType()) {
            case 1:
                return rs.getString(column.getColumnName());
            case 2:
                BigDecimal bd = null;
                bd = rs.getBigDecimal(column.getColumnName());
                // BigDecimal is immutable, so the result of setScale is assigned back; values are
                // rounded half up to the column scale. A NUMBER declared without precision (read as
                // 0) keeps its value as read.
                if (bd != null && column.getColumnPrecision() != 0)
                    bd = bd.setScale(column.getColumnScale(), BigDecimal.ROUND_HALF_UP);
                return bd;
            case 3:
                // The Blob is tied to the open result set, so it should be read or copied before
                // the result set is closed.
                return rs.getBlob(column.getColumnName());
            default:
                return null;
        }
    }

    /**
     * 生成更新sql时的字段对象
     *
     * @param colunminfo 字段信息
     * @param value      字段值
     * @return 值的字符串
     */
    public String makeObjectToSql(final WritableColumn colunminfo, final Object value) {
        // Renders a value as an inline SQL literal for a generated statement.
        switch (colunminfo.getColumnType()) {
            case 1:
                //单引号转义后放入字符串字面量
                return value == null ? "null" : "'" + ((String) value).replace("'", "''") + "'";
            case 2:
                // A null NUMBER value becomes SQL null.
                return value == null ? "null" : ((BigDecimal) value).toString();
            case 3:
                // BLOB values are never written as literals; the generated SQL always sets them to
                // null.
                return "null";
            default:
                return "null";
        }
    }

    /**
     * 生成查询表字段最大值的sql
     */
    public String selectMaxSql(final String tablename, final String columnname) {
        // Names are concatenated without quoting, e.g. ("T_ORDER", "ID") gives select max(ID) from
        // T_ORDER.
        return "select max(" + columnname + ") from " + tablename;
    }

    /**
     * 判断表格是否存在
     *
     * @param tablename  表名称
     * @param connection 数据库连接
     * @return 表格是否存在
     * @throws SQLException
     */
    public boolean tableExist(final String tablename, final Connection connection) throws SQLException {
        // Counted rows are columns of the table, so any count above zero means the table is
        // present; a name in the wrong case counts zero.
        long columnsize = 0;
        PreparedStatement statement = connection.prepareStatement(SELECT_TABLE_EXIST_SQL);
        statement.setString(1, tablename);
        statement.execute();
        ResultSet rs = statement.getResultSet();
        if (rs.next()) {
            //得到字段数
            columnsize = rs.getLong(1);
        }
        rs.close();
        statement.close();
        if (columnsize > 0) {
            return true;
        }
        return false;
    }

    /**
     * 添加表
     *
     * @param table      表对象
     * @param connection 数据库连接
     * @throws SQLException
     */
    public void addTable(final WritableTable table, final Connection connection) throws SQLException {
        // Builds one CREATE TABLE statement, for example CREATE TABLE T(ID NUMBER(10) NOT NULL
        // ,NAME VARCHAR2(50))partition by range (ID)(partition P1 values less than (100)
        // tablespace USERS).
        StringBuffer createTable = new StringBuffer();
        //生成创建sql
        createTable.append("CREATE TABLE ");
        createTable.append(table.getTableName());
        createTable.append("(");
        for (int i = 0; i < table.getColumnList().size(); i++) {
            WritableColumn column = table.getColumnList().get(i);
            //追加字段名字
            createTable.append(column.getColumnName());
            createTable.append(" ");
            //追加字段名对应的字段定义
            createTable.append(getColumnDefinition(column));
            //判断是不是为主键字段
            if (table.getKeyColumn().contains(column.getColumnName())) {
                createTable.append(" NOT NULL");
            }
            if (i != table.getColumnList().size() - 1) {
                createTable.append(" ,");
            }
        }
        createTable.append(")");
        // A partition clause is emitted only when getTableInformation attached one, which happens
        // only for LIST or RANGE tables.
        if (table.getPartition() != null) {
            //如果存在这个分区表
            Partition partition = table.getPartition();
            createTable.append("partition by ");
            createTable.append(partition.getPartitionType().getType());
            createTable.append(" (");
            createTable.append(partition.getColumnName());
            createTable.append(")");
            createTable.append("(");
            // The counter only marks the first partition so that commas go between entries and not
            // before the first.
            int i = 1;
            // Partitions are emitted in the list's order; PARTITION_POSITION is stored on each
            // detail but not used to sort here.
            Iterator<PartitionDetail> iter = partition.getPartitions().iterator();
            while (iter.hasNext()) {
                if (i != 1) {
                    createTable.append(",");
                }
                PartitionDetail detail = iter.next();
                createTable.append("partition ");
                createTable.append(detail.getPartitionName());
                createTable.append(" values ");
                // RANGE partitions need "values less than (bound)", while LIST partitions use
                // "values (list)"; the type's getType strings are compared to choose.
                if (partition.getPartitionType().getType().equals(PartitionType.RANGE.getType())) {
                    createTable.append("less than ");
                }
                createTable.append("(");
                createTable.append(detail.getHighValue());
                createTable.append(") tablespace ");
                createTable.append(detail.getTablespaceName());
                i = i + 1;
            }
            createTable.append(")");
        }
        //执行sql
        logger.info("创建表:" + table.getTableName());
        excuteSqlNoResult(createTable.toString(), connection);

    }

    /**
     * 修改表字段信息
     *
     * @param tablename  表名称
     * @param column     字段定义
     * @param connection 数据库连接
     * @throws SQLException
     */
    public void modifyColumn(final String tablename, final WritableColumn column, final Connection connection) throws SQLException {
        // Produces ALTER TABLE t MODIFY c definition, with the same definition text used by CREATE
        // TABLE and ADD.
        StringBuffer sql = new StringBuffer();
        //生成修改字段的sql
        sql.append("ALTER TABLE ");
        sql.append(tablename);
        sql.append(" MODIFY ");
        sql.append(column.getColumnName());
        sql.append(" ");
        sql.append(getColumnDefinition(column));
        System.out.println("修改表:" + tablename + "的" + column.getColumnName() + "字段");
        //执行sql
        excuteSqlNoResult(sql.toString(), connection);
    }

    /**
     * 增加表字段
     *
     * @throws SQLException
     */
    public void addColumn(final String tablename, final WritableColumn column, final Connection connection) throws SQLException {
        // Produces ALTER TABLE t ADD c definition; key columns get no NOT NULL here, unlike in
        // addTable.
        StringBuffer sql = new StringBuffer();
        sql.append("ALTER TABLE ");
        sql.append(tablename);
        sql.append(" ADD ");
        sql.append(column.getColumnName());
        sql.append(" ");
        sql.append(getColumnDefinition(column));
        logger.info("增加表:" + tablename + "的" + column.getColumnName() + "字段");
        //执行sql
        excuteSqlNoResult(sql.toString(), connection);
    }

    /**
     * 删除字段
     *
     * @throws SQLException
     */
    public void deleteColumn(final String tablename, final WritableColumn column, final Connection connection) throws SQLException {
        // Produces ALTER TABLE t DROP COLUMN c; the column object is used only for its name.
        StringBuffer sql = new StringBuffer();
        sql.append("ALTER TABLE ");
        sql.append(tablename);
        sql.append(" DROP COLUMN ");
        sql.append(column.getColumnName());
        System.out.println("删除表:" + tablename + "的" + column.getColumnName() + "字段");
        //执行sql
        excuteSqlNoResult(sql.toString(), connection);
    }


    /**
     * 删除表主键
     *
     * @throws SQLException
     */
    public void deleteKey(final String tablename, final Connection connection) throws SQLException {
        // One DROP CONSTRAINT runs per distinct primary-key constraint name found; a table without
        // a primary key yields an empty list and no statement.
        List primaryKeyNames = getPrimaryKeyName(tablename, connection);
        for (int i = 0; i < primaryKeyNames.size(); i++) {
            StringBuffer sql = new StringBuffer();
            sql.append("ALTER TABLE ");
            sql.append(tablename);
            sql.append(" DROP CONSTRAINT ");
            sql.append(primaryKeyNames.get(i));
            System.out.println("删除表:" + tablename + "的" + primaryKeyNames.get(i) + "主键");
            //执行sql
            excuteSqlNoResult(sql.toString(), connection);
        }
    }

    /**
     * 得到主键名
     *
     * @throws SQLException
     */
    private List getPrimaryKeyName(final String tablename, final Connection connection) throws SQLException {
        // The key query returns a row per key column, so names are de-duplicated to avoid dropping
        // the same constraint twice.
        List result = new ArrayList();
        PreparedStatement statement = connection.prepareStatement(SELECT_PK_SQL);
        statement.setString(1, tablename);
        statement.execute();
        ResultSet rs = statement.getResultSet();
        while (rs.next()) {
            String primaryKeyName = rs.getString("CONSTRAINT_NAME");
            if (!result.contains(primaryKeyName)) {
                result.add(primaryKeyName);
            }
        }
        rs.close();
        statement.close();
        return result;
    }

    /**
     * 添加主键
     *
     * @param tablename   表名称
     * @param columnnames 字段名称
     * @throws SQLException
     */
    public void addKey(final String tablename, final List<String> columnnames, final Connection connection) throws SQLException {
        // Builds a named primary key, e.g. table ORDERS with columns ID and LINE gives alter table
        // ORDERS add constraint PK_ORDERS primary key (ID ,LINE).
        StringBuffer createKey = new StringBuffer();
        createKey.append("alter table ");
        createKey.append(tablename);
        createKey.append(" add constraint");
        //创建主键的名字为表名前面添加pk
        createKey.append(" PK_");
        createKey.append(tablename);
        createKey.append(" primary key (");
        for (int i = 0; i < columnnames.size(); i++) {
            String columnname = columnnames.get(i);
            createKey.append(columnname);
            if (i != columnnames.size() - 1) {
                createKey.append(" ,");
            }
        }
        createKey.append(")");
        Statement statement = connection.createStatement();
        //执行sql
        System.out.println("创建主键:" + tablename);
        // The DDL runs on its own statement inside excuteSqlNoResult, separate from the statement
        // opened just above.
        excuteSqlNoResult(createKey.toString(), connection);
        statement.close();
    }

    /**
     * 返回指定字段对应的定义
     *
     * @param column 字段对象
     * @return 字段定义
     */
    public String getColumnDefinition(final WritableColumn column) {
        // Maps type codes back to Oracle types, e.g. length 50 gives VARCHAR2(50); any unknown
        // code yields the text null.
        switch (column.getColumnType()) {
            case 1:
                return "VARCHAR2(" + column.getColumnLength() + ")";
            case 2:
                // Scale 0 is left out, e.g. precision 10 scale 0 gives NUMBER(10), precision 10
                // scale 2 gives NUMBER(10,2). Precision 0 yields NUMBER, or NUMBER(*,scale).
                String scale = column.getColumnScale() == 0 ? "" : "," + new Integer(column.getColumnScale()).toString();
                // Precision 0 becomes *, so precision 0 with scale 2 yields NUMBER(*,2), Oracle's
                // form for an unspecified precision with a fixed scale.
                String precision = column.getColumnPrecision() == 0 ? "*" : String.valueOf(column.getColumnPrecision());
                return "*".equals(precision) && scale.length() == 0 ? "NUMBER" : "NUMBER(" + precision + scale + ")";
            case 3:
                return "BLOB";
            default:
                return "null";
        }
    }

    /**
     * Each DDL string is logged and run on a fresh Statement; any SQLException goes back to the
     * calling method, which passes it on.
     */
    private void excuteSqlNoResult(final String sql, final Connection connection) throws SQLException {
        logger.info("执行sql：" + sql);
        Statement statement = connection.createStatement();
        statement.execute(sql);
        statement.close();
    }
}
