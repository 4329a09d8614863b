/*
 * Test routine that reads the structure of T_TABSYNCTEST through the configured DBService and
 * creates that table through the dataSource bean.
 */
package com.zenmelin.businessframework.common.tablesync.service;

import com.zenmelin.businessframework.common.tablesync.bo.WritableTable;
import com.zenmelin.businessframework.common.tablesync.service.impl.OracleTransformer;
import com.zenmelin.framework.util.ServiceFactory;

import java.sql.Connection;

import javax.sql.DataSource;

/**
 * 用于测试数据库同步操作
 * 
 */
public class TableSyncTest {
    public static void test() throws Exception {
        DBService service = (DBService) ServiceFactory.getBean("fasp2.tablesync.dbservice");
        // The structure comes from DBService, so it is served from its cache or read from the
        // database.
        WritableTable table = service.GetTableInformation("T_TABSYNCTEST");
        DataSource ds = (DataSource) ServiceFactory.getBean("dataSource");
        Connection connection = ds.getConnection();
        // A separate transformer instance, independent of DBService's shared static one.
        IDBTransformer dbTransformer = new OracleTransformer();
        dbTransformer.addTable(table, connection);
        connection.close();
    }
}
