/*
 * Returns the rows to sync for a table; the cache listener passes the local version and hands the
 * result to DBService.saveObjects.
 */
package com.zenmelin.businessframework.common.tablesync.service;

import com.zenmelin.businessframework.common.tablesync.bo.WritableSet;

/**
 * 用来根据给定的表名和版本号查询一定的数据
 *
 */
public interface ITableSyncService {
    WritableSet getUpdateWritableSet(String tablename,long version);
}
