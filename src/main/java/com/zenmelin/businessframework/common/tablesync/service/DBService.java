/*
 * Reads table structures and rows from a JDBC DataSource and writes rows back, first bringing the
 * database table in line with a supplied table structure. GetTableInformation serves structures
 * from writableTableCache and fetches them through the static dbTransformer on a miss. saveObjects
 * calls checkTable, which compares the supplied structure with the stored one and creates the
 * table, adds, modifies or drops columns, or rebuilds the key. It then builds one insert or update
 * per object, chosen by a count(*) on the key values, and runs them as a single batch in one
 * transaction. checkedTable is instance state that lets checkTable skip tables it has already
 * reconciled, and dataSource and writableTableCache must be set before any call.
 */
package com.zenmelin.businessframework.common.tablesync.service;

import com.zenmelin.businessframework.common.tablesync.bo.WritableColumn;
import com.zenmelin.businessframework.common.tablesync.bo.WritableObject;
import com.zenmelin.businessframework.common.tablesync.bo.WritableSet;
import com.zenmelin.businessframework.common.tablesync.bo.WritableTable;
import com.zenmelin.businessframework.common.tablesync.service.impl.OracleTransformer;
import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;
import com.zenmelin.framework.cache.service.ICacheBase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.sql.DataSource;

/**
 * 负责处理数据库中数据的存亡
 * 
 * 
 */
public class DBService {
    /**
     * Shared by every instance, and all dialect-specific work goes through it: reading metadata,
     * DDL, value literals and the max query.
     */
    public static IDBTransformer dbTransformer = new OracleTransformer();
    // 存储像数据库请求的表结构，以避免频繁连接数据库
    private ICacheBase writableTableCache;
    /**
     * Each public operation takes its own connection from here and closes it before returning.
     */
    private DataSource dataSource;
    /**
     * Names are added only after an existing table has been reconciled without an SQLException,
     * and are never removed. Later saves of those names skip the comparison for the life of this
     * instance.
     */
    private Set<String> checkedTable = new HashSet<String>();

    /**
     * 返回表结构信息
     * 
     * @param tablename
     * @return
     */
    public WritableTable GetTableInformation(String tablename) {
        // On a cache hit the cached object itself is returned, and checkTable relies on that
        // object's identity.
        WritableTable result = (WritableTable) writableTableCache.get(tablename);
        if (result == null) {
            // getConnection returns null when the DataSource fails, and that null is passed on to
            // the transformer as is.
            Connection connection = this.getConnection();
            result = dbTransformer.getTableInformation(tablename, connection);
            this.closeConnection(connection);
            // 如果向数据库请求数据
            try {
                // If the cache refuses with NoPrivilegeException, the structure is still returned
                // but not stored, so the next call reads the database again.
                writableTableCache.put(tablename, result);
            } catch (NoPrivilegeException e) {
            }
        }
        return result;
    }

    /**
     * 构造要返回的对象信息
     * 
     * @param sql
     * @param tablename
     * @return
     */
    public List getWritableObjects(String sql, String tablename) {
        List result = null;
        Connection connection = this.getConnection();
        Statement statement = null;
        ResultSet rs = null;
        try {
            result = new ArrayList();
            statement = connection.createStatement();
            statement.execute(sql);
            rs = statement.getResultSet();

            // Each row becomes a map keyed by column name, with one entry for every column in the
            // structure of tablename, each read through dbTransformer.getColumnObject.
            WritableTable tableinfo = this.GetTableInformation(tablename);
            // 遍历结果集
            WritableColumn column;
            while (rs.next()) {
                Map values = new HashMap();
                for (int i = 0; i < tableinfo.getColumnList().size(); i++) {
                    column = tableinfo.getColumnList().get(i);
                    values.put(column.getColumnName(), dbTransformer.getColumnObject(column, rs));
                }
                // The object is tagged with the upper-cased table name, whatever case the
                // structure uses.
                result.add(WritableObject.newWritableObject(tableinfo.getTableName().toUpperCase(), values));
            }
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.closeConnection(connection);
        }
        return result;
    }

    /**
     * 获得两个表结构中不一致的列
     * 
     * @param localtable
     * @param remoteTable
     * @return
     */
    public Map getDifferentColumn(WritableTable localtable, WritableTable remoteTable) {
        // Result encoding: a local column mapped to a differing remote column means modify it. The
        // null key maps to a list of columns found only in remoteTable. A local column mapped to
        // null means it is gone remotely. Example: local {A,B} and remote {A',C}, where A' differs
        // from A, give {A->A', null->[C], B->null}.
        Map result = new HashMap();

        WritableColumn thisColumn;
        WritableColumn thatColumn;
        // 获得在remoteTable中新添加的列
        for (int i = 0; i < remoteTable.getColumnList().size(); i++) {
            thatColumn = remoteTable.getColumnList().get(i);
            if (localtable.containsColunm(thatColumn.getColumnName())) {
                // Whether a column differs is decided by WritableColumn.equals.
                if (!localtable.getColumn(thatColumn.getColumnName()).equals(thatColumn)) {
                    result.put(localtable.getColumn(thatColumn.getColumnName()), thatColumn);
                }
            } else {
                if (result.get(null) == null) {
                    result.put(null, new ArrayList());
                }
                List newColumn = (List) result.get(null);
                newColumn.add(thatColumn);
            }
        }

        // 获得remoteTable中已不存在的本地列
        for (int i = 0; i < localtable.getColumnList().size(); i++) {
            thisColumn = localtable.getColumnList().get(i);
            if (!remoteTable.containsColunm(thisColumn.getColumnName())) {
                result.put(thisColumn, null);
            }
        }

        return result;
    }

    /**
     * 比较两个相同的表中的关键字列
     * 
     * @param localtable
     * @param remoteTable
     * @return
     */
    public boolean isKeyColumnSame(WritableTable localtable, WritableTable remoteTable) {
        boolean result = true;
        // The two key-name lists must first be equal under Objects.equals, so two null lists count
        // as equal. Then each entry of the local getKeyColumn list must appear among the remote
        // key names.
        if (Objects.equals(localtable.getKeyColumnName(), remoteTable.getKeyColumnName())) {
            for (int i = 0; i < localtable.getKeyColumn().size(); i++) {
                if (!remoteTable.getKeyColumnName().contains(localtable.getKeyColumn().get(i))) {
                    result = false;
                    break;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 检测表结构与本地表结构的比较，获得改变结果
     * 
     * @param table
     * @param connection
     */
    private void checkTable(WritableTable table, Connection connection) {
        WritableTable localtable = this.GetTableInformation(table.getTableName());
        // The identity test succeeds when the caller passes the very object held in the cache,
        // meaning there is nothing to reconcile.
        if (localtable == table) {
            return;
        }

        // 检测表是否已经检测过
        if (checkedTable.contains(table.getTableName())) {
            return;
        }

        // 如果表不存在则新建
        try {
            if (!dbTransformer.tableExist(table.getTableName(), connection)) {
                // On a newly created table the key comes from the supplied structure, and the name
                // is not added to checkedTable on this branch.
                dbTransformer.addTable(table, connection);
                dbTransformer.addKey(table.getTableName(), table.getKeyColumnName(), connection);
            } else if (localtable != table) {
                Map diff = this.getDifferentColumn(localtable, table);
                if (diff != null) {
                    Iterator iter = diff.keySet().iterator();
                    while (iter.hasNext()) {
                        // A non-null key means drop the column (null value) or redefine it from
                        // the supplied structure. The null key carries the list of columns to add.
                        WritableColumn oldcolumn = (WritableColumn) iter.next();
                        if (oldcolumn != null) {
                            WritableColumn newcolumn = (WritableColumn) diff.get(oldcolumn);
                            if (newcolumn == null) {
                                dbTransformer.deleteColumn(table.getTableName(), oldcolumn, connection);
                            } else {
                                dbTransformer.modifyColumn(table.getTableName(), newcolumn, connection);
                            }
                        } else {
                            List newColumns = (List) diff.get(null);
                            if (newColumns != null) {
                                for (int i = 0; i < newColumns.size(); i++) {
                                    WritableColumn column = (WritableColumn) newColumns.get(i);
                                    dbTransformer.addColumn(table.getTableName(), column, connection);
                                }
                            }
                        }
                    }
                }

                // A key difference drops the existing key and recreates it from the supplied
                // structure's key names.
                if (!this.isKeyColumnSame(localtable, table)) {
                    dbTransformer.deleteKey(table.getTableName(), connection);
                    dbTransformer.addKey(table.getTableName(), table.getKeyColumnName(), connection);
                }

                try {
                    // Evicting the cached structure makes the next GetTableInformation read the
                    // altered table. A refusal from the cache is ignored.
                    writableTableCache.remove(table.getTableName());
                } catch (NoPrivilegeException e) {
                }

                checkedTable.add(table.getTableName());
            }
        } catch (SQLException e) {
            System.out.println("检查表结构出错");
            e.printStackTrace();
        }

    }

    /**
     * 将WritableSet中的内容保存到数据库中
     * 
     * @param dataset
     */
    public void saveObjects(WritableSet dataset) {
        // One connection serves the schema check, every existence query and the batch.
        Connection connection = this.getConnection();

        // This runs while autocommit is still on, so its DDL is not part of the transaction opened
        // below.
        this.checkTable(dataset.getTable(), connection);

        try {
            ArrayList<String> sqls = new ArrayList<String>();
            Iterator iter = dataset.getObjectList().iterator();
            WritableObject object;
            while (iter.hasNext()) {
                object = (WritableObject) iter.next();
                // Insert or update is decided per object here, before anything is written. Two
                // objects with the same key that is absent from the table therefore both become
                // inserts.
                sqls.add(this.saveObjectSql(object, dataset.getTable(), connection));
            }

            // The whole batch commits together, and any SQLException rolls back every statement in
            // it.
            connection.setAutoCommit(false);
            Statement statement = connection.createStatement();
            for (int i = 0; i < sqls.size(); i++) {
                // Each statement is printed to standard output before it is queued.
                System.out.println(sqls.get(i));
                statement.addBatch(sqls.get(i));
            }
            statement.executeBatch();
            connection.commit();
        } catch (SQLException e) {
            try {
                connection.rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            try {
                if (connection != null) {
                    // Autocommit is restored before the connection is closed, so the connection is
                    // not handed back with it switched off.
                    connection.setAutoCommit(true);
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            this.closeConnection(connection);
        }
    }

    /**
     * 按照给定的一行记录与数据库表结构构建一个插入或者更新数据的sql
     * 
     * @param object
     * @param table
     * @param connection
     * @return
     */
    private String saveObjectSql(WritableObject object, WritableTable table, Connection connection) {
        boolean dataExist = false;
        try {
            // If the existence query fails, the row is written with an insert.
            dataExist = checkObjectExist(object, table, connection);
        } catch (SQLException e) {
            System.out.println("查询数据失败，使用insert方式记录数据");
            e.printStackTrace();
        }
        if (dataExist) {
            return this.updateObjectSql(object, table);
        }
        return this.insertObjectSql(object, table);
    }

    /**
     * 获得更新一个对象的sql
     * 
     * @param object
     * @param table
     * @return
     */
    private String updateObjectSql(WritableObject object, WritableTable table) {
        // Null values and key columns are left out of the set list, and the keys go into the where
        // clause. Example: values {ID=1, NAME=x, NOTE=null} with key [ID] give "update T set
        // NAME=<x> where ID=<1>". This is reached only for keyed tables, because without keys
        // checkObjectExist is false.
        StringBuffer head = new StringBuffer("update ");
        head.append(table.getTableName());
        head.append(" set ");

        boolean first = true;
        Iterator iter = object.getValues().keySet().iterator();
        while (iter.hasNext()) {
            String columnname = (String) iter.next();
            if (object.getValues().get(columnname) == null || table.getKeyColumnName().contains(columnname)) {
                continue;
            }
            if (!first) {
                head.append(",");
            }
            head.append(" " + columnname + "=");
            head.append(dbTransformer.makeObjectToSql(table.getColumn(columnname), object.getValues().get(columnname)));
            first = false;
        }

        StringBuffer end = new StringBuffer();
        end.append(this.makeWhereSql(table, object));
        return head.append(end).toString();
    }

    /**
     * 构造一条插入语句
     * 
     * @param object
     * @param table
     * @return
     */
    private String insertObjectSql(WritableObject object, WritableTable table) {
        // Null values are skipped in the column list and the value list alike. Both are filled in
        // the same map iteration order, so they stay aligned.
        StringBuffer head = new StringBuffer("insert into ");
        head.append(table.getTableName());
        head.append("(");
        StringBuffer end = new StringBuffer("values(");
        int i = 0;
        boolean first = true;
        Iterator iter = object.getValues().keySet().iterator();
        while (iter.hasNext()) {
            String columnname = (String) iter.next();

            if (object.getValues().get(columnname) != null) {
                if (!first) {
                    head.append(",");
                    end.append(",");
                }
                head.append(columnname);
                end.append(dbTransformer.makeObjectToSql(table.getColumn(columnname), object.getValues().get(columnname)));
                first = false;
            }
            // The closing parentheses follow the last map entry even when that entry was null.
            // Example: {ID=1, NOTE=null} gives "insert into T(ID)values(<1>)".
            if (i == object.getValues().keySet().size() - 1) {
                head.append(")");
                end.append(")");
            }

            i++;
        }

        return head.append(end).toString();
    }

    /**
     * 判断数据库中是否存在这条记录
     * 
     * @param object
     * @param table
     * @return
     */
    private boolean checkObjectExist(WritableObject object, WritableTable table, Connection connection) throws SQLException {
        // A table without key columns yields null here, so the method returns false and the caller
        // inserts.
        String checkSql = this.makeCheckSql(table, object);
        if (checkSql != null) {
            Statement statement = connection.createStatement();
            statement.execute(this.makeCheckSql(table, object));
            ResultSet rs = statement.getResultSet();
            int dataNum = 0;
            if (rs.next()) {
                dataNum = rs.getInt(1);
            }
            
            rs.close();
            statement.close();
            // Any non-zero count means the row exists.
            if (dataNum != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据对象中关键字列的值，构造一条select count(*) from tablename语句，表无关键字时返回null
     * 
     * @param table
     * @param object
     * @return
     */
    private String makeCheckSql(WritableTable table, WritableObject object) {
        // The null result tells checkObjectExist that no existence test is possible.
        if (table.getKeyColumnName() == null || table.getKeyColumnName().size() == 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer("select count(*) from ");
        sb.append(table.getTableName());
        sb.append(this.makeWhereSql(table, object));
        return sb.toString();
    }

    /**
     * 根据关键字的名称与实际的值，构造checkSql的where后面的语句
     * 
     * @param table
     * @param object
     * @return
     */
    private String makeWhereSql(WritableTable table, WritableObject object) {
        StringBuffer sb = new StringBuffer();

        // The leading space lets the result follow a table name directly. Keys [ID, VER] give "
        // where ID=<v1> and VER=<v2>". With no keys the result is an empty string.
        if (table.getKeyColumnName() != null && table.getKeyColumnName().size() > 0) {
            sb.append(" where ");
            for (int i = 0; i < table.getKeyColumnName().size(); i++) {
                String columnname = table.getKeyColumnName().get(i);
                sb.append(columnname + "=");
                // A key absent from the object's values passes null to makeObjectToSql.
                sb.append(dbTransformer.makeObjectToSql(table.getColumn(columnname), object.getValues().get(columnname)));
                if (i != table.getKeyColumnName().size() - 1) {
                    sb.append(" and ");
                }
            }
        }

        return sb.toString();
    }

    /**
     * Returns the largest DBVERSION value, built by dbTransformer.selectMaxSql. It returns 0 when
     * the table does not exist, no row comes back or an SQLException occurs, and also when the
     * maximum is SQL NULL, since getLong maps NULL to 0.
     */
    public long getMaxVersion(String tablename) {
        long result = 0;
        Connection connection = this.getConnection();
        try {
            if (dbTransformer.tableExist(tablename, connection)) {
                Statement statement = connection.createStatement();
                String sql = dbTransformer.selectMaxSql(tablename, "DBVERSION");
                statement.execute(sql);
                ResultSet rs = statement.getResultSet();
                if (rs.next()) {
                    result = rs.getLong(1);
                }
                rs.close();
                statement.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.closeConnection(connection);
        }
        return result;
    }

    /**
     * A failure is printed and null is returned, and callers pass that null on without checking.
     */
    private Connection getConnection() {
        try {
            return dataSource.getConnection();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Accepts null so that callers can close whatever getConnection returned.
     */
    private void closeConnection(Connection connection) {
        try {
            if (connection != null)
                connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public ICacheBase getWritableTableCache() {
        return writableTableCache;
    }

    public void setWritableTableCache(ICacheBase writableTableCache) {
        this.writableTableCache = writableTableCache;
    }

}
