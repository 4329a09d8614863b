/*
 * Tracks which table names are synchronized and the local version of each; the cache listener
 * checks containsTable, compares getCurrentTableVersion with the server version, then calls
 * updateTableVersion.
 */
package com.zenmelin.businessframework.common.tablesync.service;

import java.util.Set;

/**
 * 表数据更新管理器，记录和维护需要更新的数据表和数据表对应的版本号
 *
 */
public interface ITableSyncManager {
    void addTable(String tablename);
    
    void removeTable(String tablename);
    
    Set getSyncTableNames();
    
    void updateTableVersion(String tablename,long version);
    
    long getCurrentTableVersion(String tablename);
    
    boolean containsTable(String tablename);
}
