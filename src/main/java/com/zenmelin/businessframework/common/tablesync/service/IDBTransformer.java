/*
 * Abstracts one database dialect: reading table structure, formatting values as SQL literals, and
 * creating or altering tables, keys and columns. DBService drives it through its static instance,
 * passing in the connection to use.
 */
package com.zenmelin.businessframework.common.tablesync.service;

import com.zenmelin.businessframework.common.tablesync.bo.WritableColumn;
import com.zenmelin.businessframework.common.tablesync.bo.WritableTable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * 将一个表的信息转化成在某种特定的数据库中进行记录的sql语句，并将sql在数据库中执行
 *
 */
public interface IDBTransformer {
    /**
     * DBService caches the returned structure per table name.
     */
    WritableTable getTableInformation(String tablename,Connection connection);
    
    /**
     * Called once per structure column for each row; the result is stored under that column's
     * name.
     */
    Object getColumnObject(WritableColumn column,ResultSet rs) throws SQLException;
    
    /**
     * 返回一个有效的、特定数据库类型的sql语句
     * @param column
     * @param object
     * @return
     */
    String makeObjectToSql(WritableColumn column,Object object);
    
    /**
     * The query's first column must hold the maximum, because DBService reads it with getLong(1).
     */
    String selectMaxSql(String tablename,String columnName);
    
    boolean tableExist(String tablename,Connection connection) throws SQLException;
    
    void addTable(WritableTable table,Connection connection) throws SQLException;
    
    void modifyColumn(String tablename,WritableColumn column,Connection connection) throws SQLException;
    
    void addColumn(String tablename,WritableColumn column,Connection connection) throws SQLException;
    
    void deleteColumn(String tablename,WritableColumn column,Connection connection) throws SQLException;
    
    void deleteKey(String tablename,Connection connection) throws SQLException;
    
    /**
     * DBService calls this right after addTable and after deleteKey when key columns differ.
     */
    void addKey(String tablename,List<String> keyColumns,Connection connection) throws SQLException;
    
    String getColumnDefinition(WritableColumn column);
}
