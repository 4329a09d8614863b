/*
 * Returns a table's structure together with all rows whose DBVERSION is greater than a given
 * version, both read through the injected DBService. Every table passed in must have a DBVERSION
 * column for the generated query to run.
 */
package com.zenmelin.businessframework.common.tablesync.service.impl;

import com.zenmelin.businessframework.common.tablesync.bo.WritableSet;
import com.zenmelin.businessframework.common.tablesync.bo.WritableTable;
import com.zenmelin.businessframework.common.tablesync.service.DBService;
import com.zenmelin.businessframework.common.tablesync.service.ITableSyncService;
import com.zenmelin.framework.cache.service.ICacheBase;

import java.util.List;

public class TableSyncServiceImpl implements ITableSyncService {

    /**
     * Rows are selected by comparing this column against the caller's version.
     */
    public static final String TABLE_VERSION_Column_NAME = "DBVERSION";

    private ICacheBase globleTabversionCache;

    private DBService dbService;

    /**
     * 获取指定表指定版本号之后的表中的更新的对象
     *
     * @return 对象集合
     */
    public WritableSet getUpdateWritableSet(String tablename, long currentversion) {
        //解析表，读取表中的结构
        WritableTable tableinfo = dbService.GetTableInformation(tablename);
        //过滤表中的新的数据
        String sql = "select * from " + tablename + " where " + TABLE_VERSION_Column_NAME + ">" + currentversion;
        // The query is built by concatenation; for example, table T and version 5 give select *
        // from T where DBVERSION>5.
        List updateObjs = dbService.getWritableObjects(sql, tablename);
        // The set pairs the structure read above with the rows found, which may be an empty list.
        return new WritableSet(tableinfo, updateObjs);
    }

    public ICacheBase getGlobleTabversionCache() {
        return globleTabversionCache;
    }

    public void setGlobleTabversionCache(ICacheBase globleTabversionCache) {
        this.globleTabversionCache = globleTabversionCache;
    }

    public DBService getDbService() {
        return dbService;
    }

    public void setDbService(DBService dbService) {
        this.dbService = dbService;
    }

}
