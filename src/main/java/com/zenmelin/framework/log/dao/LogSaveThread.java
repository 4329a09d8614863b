/*
 * Buffers log records from callers and writes them to the database in batches on one daemon
 * thread. getLogData appends to collectList under the singleton's lock. run wakes every second and
 * flushes when more than 1000 records wait, or when records wait and more than SAVETIME ms have
 * passed since AbstractOrclLogDao.logStartTime. To flush, it swaps the lists and saves the
 * swapped-out one. saveLogData groups records by SQL text and DAO, then issues one batch update
 * per group.
 */
package com.zenmelin.framework.log.dao;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 日志保存线程,异步调用保存日志的操作
 */
public class LogSaveThread extends Thread {

    /**
     * Interval in milliseconds, i.e. 10 seconds.
     */
    private static final Long SAVETIME = 10000L;

    /**
     * collectList receives new records, store holds the batch being written, and temp is used only
     * during swap.
     */
    private LinkedList collectList = new LinkedList();

    private LinkedList store = new LinkedList();

    private LinkedList temp = new LinkedList();

    private static final Log logger = LogFactory.getLog(LogSaveThread.class);

    /**
     * The single instance; its monitor guards both appends and swaps.
     */
    private static LogSaveThread lst = new LogSaveThread();

    public static LogSaveThread getInstance() {
        return lst;
    }

    /**
     * Started once by its bean (spring/svc.xml); a context refresh finds it running.
     */
    public void init() {
        // Calling start on a thread already started throws IllegalThreadStateException, so a
        // repeated init is ignored.
        if (!isAlive()) {
            // As a daemon, the thread does not keep the JVM alive at shutdown.
            setDaemon(true);
            start();
        }
    }

    private void swap() {
        synchronized (lst) {
            // Writers then append to the previously cleared list, while the old collectList is
            // saved outside the lock.
            temp = store;
            store = collectList;
            collectList = temp;
        }
    }

    @Override
    public void run() {
        while (true) {
        try {
                // An interrupt is only printed; the loop never exits.
                sleep(1000l);
            }
            catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        try {
                long currentTime = System.currentTimeMillis();
                Long diffTime = null;
                if (AbstractOrclLogDao.logStartTime != null) {
                    // Example: a start time 12000 ms ago gives diffTime 12000 > 10000, so any
                    // pending record is flushed. With a null start time, only the size trigger
                    // applies.
                    diffTime = currentTime-AbstractOrclLogDao.logStartTime;
                }
                // 日志数超过1000条，或距日志开始时间超过保存间隔且有待存日志时写库
                if (collectList.size() > 1000 || (diffTime != null && diffTime > SAVETIME && collectList.size() != 0) ) {
                swap();
                saveLogData(store);
                // The list must be empty before the next swap makes it collectList again.
                store.clear();

            }

            }
            catch (Exception e) {
                logger.warn("保存日志线程发生错误,错误日志为：" + e);
                // On failure the current batch is dropped, not retried.
                store.clear();
            }

        }
    }

    public void getLogData(Collection list) {
        // Null or empty input is ignored.
        if (list != null && list.size() > 0) {
        synchronized (lst) {
        collectList.addAll(list);
        }
        }
    }

    public void saveLogData(List<Map> list) {

        Map<Map<String, CommonJdbcDaoSupport>,List> map = new HashMap<Map<String, CommonJdbcDaoSupport>,List>();
        String sql = null;
        CommonJdbcDaoSupport dao = null;
        if (list != null && list.size() > 0) {
        for (Map m : list) {
                sql = (String)m.get("SQL_KEY");
                if (sql != null) {
                dao = m.get("dao") != null ? (CommonJdbcDaoSupport)m.get("dao"):null;
                // The group key is a one-entry map from SQL to DAO. HashMap equality compares
                // entries, so records with the same SQL and an equal DAO share a group.
                Map<String,CommonJdbcDaoSupport> md = new HashMap<String, CommonJdbcDaoSupport>();
                md.put(sql, dao);
                List sqlbuffer = (List) m.get("sqlbuffer");
                // The first record's sqlbuffer becomes the group list itself, and later buffers
                // are appended to it. For example, A [r1] then B [r2] leaves A's list as [r1, r2].
                List l =  map.get(md) == null ? sqlbuffer : map.get(md);
                if (l!=sqlbuffer) {
                    l.addAll(sqlbuffer);
                }
                map.put(md, l);
            }
        }
        }
        Set<Map<String, CommonJdbcDaoSupport>> set = map.keySet();
        for (Map<String, CommonJdbcDaoSupport> mm:set) {
            Set<String> sd = mm.keySet();
            for (String sql1:sd){
                dao = mm.get(sql1);
                // Runs one batch per SQL/DAO pair with the merged parameter list.
                dao.batchSingnalUpdate(null, sql1,map.get(mm));
            }
        }
    }
}
