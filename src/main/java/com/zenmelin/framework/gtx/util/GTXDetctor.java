/*
 * Runs as a background loop that, every waitTime milliseconds, scans a copy of the incomplete
 * global transactions held by GTXHolder and collects the ids of those whose JDBC connection
 * reports closed. It then looks each id up again and asks the gtx.localremoteservice bean to roll
 * it back locally and remotely if it is still a source transaction and not committed. The timeout
 * setting is read once, when run starts.
 */
package com.zenmelin.framework.gtx.util;

import com.zenmelin.framework.gtx.bo.GTXBo;
import com.zenmelin.framework.gtx.service.IGTXRemoteService;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * 多数据源事务监控类<br>
 * 当事务超时，将会回滚总控所有分布式事务
 */
public class GTXDetctor implements Runnable {

    private final static Logger logger = Logger.getLogger(GTXDetctor.class);
    /** 事务的超时时间 */
    private long                maxTransactionTimeout = 6000;
    /** 检测超时的间隔时间，单位为毫秒 */
    private long                waitTime              = 3000;

    public static final String GLOBAL_CONFIG_GTX_TRANSACTION_TIMEOUT = "GTX_TRANSACTION_TIMEOUT";

    public void init() {
    }

    public void run() {
        try {
            String timeout = GlobalConfig.getConfigData(GLOBAL_CONFIG_GTX_TRANSACTION_TIMEOUT);
            // A non-numeric value keeps the default of 6000. Long.parseLong also throws
            // NumberFormatException on null, so a missing key keeps the default too.
            maxTransactionTimeout = Long.parseLong(timeout);
        } catch (NumberFormatException e) {
            // 超时配置格式错误，不做处理
        }
        logger.debug("启动全局事务监控线程");
        // Looked up once before the loop, so every rollback made by this thread goes through the
        // same service reference.
        IGTXRemoteService gtxService = ((IGTXRemoteService) ServiceFactory.getBean("gtx.localremoteservice"));
        while (true) {
            // 休息一段时间
            try {
                Thread.currentThread();
                // An interrupt during the sleep is swallowed and the scan runs at once.
                Thread.sleep(waitTime);
            } catch (InterruptedException ex1) {

            }
            // 获取未提交的事务
            Collection<Object> gtxs = new ArrayList<Object>(GTXHolder.getGtxHolder().getUncompleteGtxs());
            // A copy taken under the map's lock is walked; ids are collected first and rolled back
            // afterwards.
            List<String> timeoutGtx = new ArrayList<String>();
            // 获取当前时间
            long now = Calendar.getInstance().getTimeInMillis();
            // 找出所有连接已关闭的事务
            for (Iterator<Object> iter = gtxs.iterator(); iter.hasNext();) {
                GTXBo gtx = (GTXBo) iter.next();
                try {
                    // If isClosed throws, the error is printed and that transaction is skipped
                    // this round, so it is checked again on the next pass.
                    if (gtx.getConnection().isClosed()) {
                        timeoutGtx.add(gtx.getGtxId());
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // 调用回滚事务
            for (Iterator<String> iter1 = timeoutGtx.iterator(); iter1.hasNext();) {
                String gtxId = iter1.next();
                // Re-fetched by id because the transaction may have finished or left the holder
                // after the scan. A null result is skipped.
                GTXBo gtx = (GTXBo) GTXHolder.getGtxHolder().getGtx(gtxId);
                if (gtx != null && gtx.isSourceTx() && (!gtx.isCommited())) {
                    logger.info("事务" + gtxId + "已超时，事务将回滚");
                    gtxService.localAndRemoteRollBack(gtxId);
                }
            }
        }
    }
}
