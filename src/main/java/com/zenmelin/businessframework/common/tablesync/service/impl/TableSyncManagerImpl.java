/*
 * Keeps a registry of locally synchronised tables. Each table has one row (GUID, TABLENAME,
 * DBVERSION) saved to the FW_T_TABERSION table and mirrored in localTableVersionCache under its
 * GUID. addTable registers a table, records the highest version dbService reports for it, and
 * saves the rows tablesyncService returns as newer than that version; updateTableVersion later
 * moves the stored version forward. Lookups by name scan all cache entries and compare names
 * ignoring case, and they read only the cache, never the version table. The cache, dbService and
 * tablesyncService are set through setters and must be set before any other call.
 */
package com.zenmelin.businessframework.common.tablesync.service.impl;

import com.zenmelin.businessframework.common.tablesync.bo.WritableObject;
import com.zenmelin.businessframework.common.tablesync.bo.WritableSet;
import com.zenmelin.businessframework.common.tablesync.service.DBService;
import com.zenmelin.businessframework.common.tablesync.service.ITableSyncManager;
import com.zenmelin.businessframework.common.tablesync.service.ITableSyncService;
import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;
import com.zenmelin.framework.cache.service.ICacheBase;
import com.zenmelin.framework.util.RandomGUID;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TableSyncManagerImpl implements ITableSyncManager {

    /**
     * Names the table that holds one version row per synchronised table; its structure is read
     * again through dbService each time a row is written.
     */
    public static final String TABLE_VERSION_NAME = "FW_T_TABERSION";

    /**
     * Maps each GUID to a Map with keys GUID, DBVERSION (a BigDecimal) and TABLENAME.
     */
    private ICacheBase localTableVersionCache;

    private DBService dbService;

    private ITableSyncService tablesyncService;

    public TableSyncManagerImpl() {
    }

    /**
     * 添加表
     */
    public void addTable(String tablename) {
        // Every stored TABLENAME is upper case, although the lookups ignore case anyway.
        tablename = tablename.toUpperCase();
        //判断本地是否存在表，如果存在直接返回
        if (containsTable(tablename)) {
            return;
        }
        //不存在则查询最大同步版本号
        long version = dbService.getMaxVersion(tablename);
        //创建表对应的标识
        String guid = RandomGUID.geneGuid();
        // DBVERSION is stored as a BigDecimal because updateTableVersion writes and
        // getCurrentTableVersion reads it as that type.
        Map value = new HashMap();
        value.put("GUID", guid);
        value.put("DBVERSION", new BigDecimal(version));
        value.put("TABLENAME", tablename);
        //将guid，最大版本号和表名称放入到本地中保存
        WritableSet set = new WritableSet(dbService.GetTableInformation(TABLE_VERSION_NAME), null);
        set.addObject(WritableObject.newWritableObject(TABLE_VERSION_NAME, value));
        //保存
        dbService.saveObjects(set);
        //缓存记录本地表对应的最大版本号
        try {
            // The cache is written only after the database save. If put throws
            // NoPrivilegeException it is only printed, so the row stays saved but containsTable,
            // which reads only the cache, will not find it.
            localTableVersionCache.put(guid, value);
        } catch (NoPrivilegeException e) {
            e.printStackTrace();
        }
        //同步数据到本地
        WritableSet dataSet = tablesyncService.getUpdateWritableSet(tablename, version);
        //保存
        dbService.saveObjects(dataSet);
    }

    /**
     * Takes a comma-separated list and registers each entry in order. Entries are not trimmed, so
     * "A, B" registers "A" and " B" with its leading space.
     */
    public void setSyncTables(String tablenames) {
        //分割
        String[] tablename = tablenames.split(",");
        for (int i = 0; i < tablename.length; i++) {
            addTable(tablename[i]);
        }
    }

    /**
     * 是否存在表
     */
    public boolean containsTable(String tablename) {
        // Returns true on the first cached entry whose TABLENAME equals the name ignoring case.
        Iterator iter = localTableVersionCache.getKeys().iterator();
        //遍历本地缓存
        while (iter.hasNext()) {
            Map tableversion = (Map) localTableVersionCache.get((String) iter.next());
            //对比是否存在当前表
            if (((String) tableversion.get("TABLENAME")).equalsIgnoreCase(tablename)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the cache entry and leaves the version table row in place. The loop does not
     * stop at a match, so if several entries share the name, the last one seen is removed.
     */
    public void removeTable(String tablename) {
        String guid = null;
        Iterator iter = localTableVersionCache.getKeys().iterator();
        while (iter.hasNext()) {
            Map tableversion = (Map) localTableVersionCache.get((String) iter.next());
            if (((String) tableversion.get("TABLENAME")).equalsIgnoreCase(tablename)) {
                guid = (String) tableversion.get("GUID");
            }
        }
        if (guid != null) {
            try {
                localTableVersionCache.remove(guid);
            } catch (NoPrivilegeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取要同步的表名称
     */
    public Set getSyncTableNames() {
        // Collects TABLENAME from every cached entry; the set holds each name once.
        Set tablenames = new HashSet();
        //遍历缓存
        Iterator iter = localTableVersionCache.getKeys().iterator();
        while (iter.hasNext()) {
            tablenames.add(((Map) localTableVersionCache.get((String) iter.next())).get("TABLENAME"));
        }
        return tablenames;
    }

    /**
     * 更新本地表的同步版本
     */
    public void updateTableVersion(String tablename, long version) {
        // The matching cached map is changed in place, saved to the version table, and put back
        // under its GUID. An unknown name changes nothing.
        Map tableversion = null;
        String guid = null;
        Iterator iter = localTableVersionCache.getKeys().iterator();
        while (iter.hasNext()) {
            tableversion = (Map) localTableVersionCache.get((String) iter.next());
            if (((String) tableversion.get("TABLENAME")).equalsIgnoreCase(tablename)) {
                tableversion.put("DBVERSION", new BigDecimal(version));
                //得到表的guid
                guid = (String) tableversion.get("GUID");
                break;
            }
        }
        if (guid != null) {
            if (tableversion != null) {
                //更新版本表
                WritableSet set = new WritableSet(dbService.GetTableInformation(TABLE_VERSION_NAME), null);
                set.addObject(WritableObject.newWritableObject(TABLE_VERSION_NAME, tableversion));
                //保存数据
                dbService.saveObjects(set);
                try {
                    //更新内存缓存
                    localTableVersionCache.put(guid, tableversion);
                } catch (NoPrivilegeException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 获得当前同步的版本
     */
    public long getCurrentTableVersion(String tablename) {
        // Returns the cached DBVERSION as a long; a name not in the cache returns Long.MAX_VALUE.
        if (containsTable(tablename)) {
            Iterator iter = localTableVersionCache.getKeys().iterator();
            while (iter.hasNext()) {
                Map tableversion = (Map) localTableVersionCache.get((String) iter.next());
                if (((String) tableversion.get("TABLENAME")).equalsIgnoreCase(tablename)) {
                    return ((BigDecimal) tableversion.get("DBVERSION")).longValue();
                }
            }
        }
        return Long.MAX_VALUE;
    }

    public ICacheBase getLocalTableVersionCache() {
        return localTableVersionCache;
    }

    /**
     * Every lookup and registration method above reads this cache, so it must be set first.
     */
    public void setLocalTableVersionCache(ICacheBase localTableVersionCache) {
        this.localTableVersionCache = localTableVersionCache;
    }

    public DBService getDbService() {
        return dbService;
    }

    public void setDbService(DBService dbService) {
        this.dbService = dbService;
    }

    public ITableSyncService getTablesyncService() {
        return tablesyncService;
    }

    public void setTablesyncService(ITableSyncService tablesyncService) {
        this.tablesyncService = tablesyncService;
    }
}
