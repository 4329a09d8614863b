/*
 * Reacts to cache events whose value is a map holding TABLENAME and DBVERSION, and pulls newer
 * table data into the local database. On a put or update, it acts only if the sync manager tracks
 * the table and the server version is strictly greater than the local one. It then fetches the
 * rows for the current local version from the sync service, records the server version as current,
 * and hands the rows to DBService.saveObjects. The three collaborators are injected through
 * setters and must be set before any event arrives.
 */
package com.zenmelin.businessframework.common.tablesync.cacheservice;

import com.zenmelin.businessframework.common.tablesync.bo.WritableSet;
import com.zenmelin.businessframework.common.tablesync.service.DBService;
import com.zenmelin.businessframework.common.tablesync.service.ITableSyncManager;
import com.zenmelin.businessframework.common.tablesync.service.ITableSyncService;
import com.zenmelin.framework.cache.service.ICacheEventListener;
import com.zenmelin.framework.cache.service.ICacheService;

import java.math.BigDecimal;
import java.util.Map;

/**
 * DB自动同步模块中，负责侦听数据版本信息Cache的Listener类
 */
public class TableSyncCacheListener implements ICacheEventListener{

    /**
     * Supplies the tracked table names and the local version per table; it is read and updated on
     * every qualifying put.
     */
    private ITableSyncManager tableSyncManager;
    /**
     * Source of the changed rows, queried with the local version before that version is advanced.
     */
    private ITableSyncService tablesyncService;
    /**
     * Writes the fetched rows, altering the local table structure first if needed.
     */
    private DBService dbService;
    
    /**
     * Put and update events share this path; removal events never reach it.
     */
    public void elementPut(ICacheService cacheservice,String key,Object value,boolean fromLocal) {
        if(containTable(value)){
            String tablename = getTablename(value);
            // Strict comparison, e.g. local 5 and server 7 triggers a sync, while server 5 or 4
            // does nothing.
            if(needUpate(tablename,value)){
                System.out.println("表" + tablename + "的本地版本号为" + tableSyncManager.getCurrentTableVersion(tablename) + "，服务端版本号为" + getServerTableVersion(value) + "开始更新表数据");
                // Must run before updateTableVersion, because it passes the local version that the
                // next line replaces.
                WritableSet dataset = tablesyncService.getUpdateWritableSet(tablename, tableSyncManager.getCurrentTableVersion(tablename));
                tableSyncManager.updateTableVersion(tablename,getServerTableVersion(value));
                dbService.saveObjects(dataset);
            }
        }
    }

    /**
     * Only logs; no local data or version is touched when a version entry leaves the cache.
     */
    public void elementRemoved(ICacheService cacheservice,String key, Object value,boolean fromLocal) {
        System.out.println("删除表版本数据,表名为" + ((Map)value).get("TABLENAME"));
    }

    public void elementUpdate(ICacheService cacheservice,String key, Object value,boolean fromLocal) {
        // An update is handled exactly like a new put, so the same version comparison decides
        // whether to sync.
        this.elementPut(cacheservice,key, value, fromLocal);
    }

    /**
     * Clearing the cache has no effect on local tables or versions.
     */
    public void removeAll(ICacheService cacheservice, boolean fromLocal) {
        
    }
    
    private String getTablename(Object value){
        // Upper-casing makes tracked-table lookups and version keys independent of the case the
        // server uses; a missing TABLENAME makes toUpperCase throw NullPointerException.
        return ((String) ((Map)value).get("TABLENAME")).toUpperCase();
    }
    
    private boolean containTable(Object value){
        // The table name is upper-cased before the lookup, so the manager is expected to hold
        // upper-case names.
        String newTableName = getTablename(value);
        //判断这个表是否是需要同步的表
        if(tableSyncManager.containsTable(newTableName)){
            return true;
        }
        return false;
    }
    
    private long getServerTableVersion(Object value){
        // DBVERSION must arrive as a BigDecimal; any fractional part is dropped by longValue, e.g.
        // 7.9 becomes 7.
        return ((BigDecimal)((Map)value).get("DBVERSION")).longValue();
    }
    
    private boolean needUpate(String tablename,Object value){
        if(getServerTableVersion(value)> tableSyncManager.getCurrentTableVersion(tablename)){
            return true;
        }
        return false;
    }

    public ITableSyncManager getTableSyncManager() {
        return tableSyncManager;
    }
    public void setTableSyncManager(ITableSyncManager tableSyncManager) {
        this.tableSyncManager = tableSyncManager;
    }

    public ITableSyncService getTablesyncService() {
        return tablesyncService;
    }

    public void setTablesyncService(ITableSyncService tablesyncService) {
        this.tablesyncService = tablesyncService;
    }

    public DBService getDbService() {
        return dbService;
    }

    public void setDbService(DBService dbService) {
        this.dbService = dbService;
    }

}
