/*
 * Holds the state of one global transaction on this node: id, start time, local group, bound JDBC
 * connection and Spring ConnectionHolder, XA resource and Xid, role and outcome flags, a nested
 * local-transaction count and the remote groups called. The constructor fills in the id, both
 * start-time forms and the group, and callers set the rest through the accessors. ProviderFilter
 * creates one per incoming transaction and binds its holder to the thread. SQLLogBo reads its
 * connection, id and times when it writes log rows.
 */
package com.zenmelin.framework.gtx.bo;

import com.zenmelin.framework.gtx.aop.GTXIntercepter;
import com.zenmelin.framework.gtx.util.GTXUtil;

import java.sql.Connection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.transaction.xa.XAResource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.ConnectionHolder;

public class GTXBo {
    private static final Logger logger = Logger.getLogger(GTXBo.class);

    /**
     * Status codes for the status column of fw_t_gtxlog: SQLLogBo.saveGTX inserts STATUS_START,
     * and its update statement writes the literal '1', which matches STATUS_END.
     */
    public static final int STATUS_START = 0;
    public static final int STATUS_END = 1;

    /**
     * 事务ID
     */
    private String gtxId;
    /**
     * 事务开始时设置false，关联资源后检查自动提交模式是否为true
     */
    private boolean mustRestoreAutoCommit;
    /**
     * 是否是分布式事务
     */
    private boolean isDistribute;
    /**
     * 是否为主事务
     */
    private boolean sourceTx;
    /**
     * 是否调用过远程方法
     */
    private boolean callDistribute;
    /**
     * 事务是否激活
     */
    private boolean isTransactionActive;

    /**
     * 事务绑定的connection
     */
    private Connection connection;

    /**
     * 事务绑定的connectionHolder
     */
    private ConnectionHolder connectionHolder;

    /**
     * 本地事务计数，同一个事务中含有多个spring事务需要记录
     */
    private int txCount = 0;

    /**
     * 远程调用的工程编号
     */
    private Set<String> remoteCalls = new HashSet<>();

    /**
     * 是否已提交
     */
    private boolean commited;

    /**
     * 是否回滚
     */
    private boolean rollbacked;

    /**
     * 事务对应的XA资源，在准备阶段得到本地资源后赋值
     */
    private XAResource xaResource;

    /**
     * 是否为XA驱动id
     */
    private boolean XADrive;

    private GTXXid gtxXid;

    /**
     * Start time formatted with GTXUtil.df and written as the starttime column by
     * SQLLogBo.saveGTX; starttimeLong holds the same instant in epoch milliseconds.
     */
    private String starttime;

    private long starttimeLong;

    private GTXIntercepter topIntercepter;

    /**
     * Taken from GTXUtil.localgroup at construction and has no setter; it is logged as the domain
     * column.
     */
    private String domain;


    public GTXBo() {
        // One Date feeds both start-time fields, so the formatted string and the millisecond value
        // always describe the same instant.
        Date start=new Date();
        this.gtxId = this.createGTXId();
        this.starttime=GTXUtil.df.format(start);
        this.starttimeLong=start.getTime();
        domain=GTXUtil.localgroup;
    }

    public void setMustRestoreAutoCommit(boolean mustRestoreAutoCommit) {
        this.mustRestoreAutoCommit = mustRestoreAutoCommit;
    }

    public boolean isMustRestoreAutoCommit() {
        return mustRestoreAutoCommit;
    }

    public String getGtxId() {
        return gtxId;
    }

    public void setGtxId(String txId) {
        this.gtxId = txId;
    }

    public boolean isDistribute() {
        return isDistribute;
    }

    public void setDistribute(boolean isDistribute) {
        this.isDistribute = isDistribute;
    }

    public boolean isTransactionActive() {
        return isTransactionActive;
    }

    public void setTransactionActive(boolean isTransactionActive) {
        this.isTransactionActive = isTransactionActive;
    }

    public boolean isSourceTx() {
        return sourceTx;
    }

    public void setSourceTx(boolean sourceTx) {
        this.sourceTx = sourceTx;
    }

    public boolean isCallDistribute() {
        return callDistribute;
    }

    public void setCallDistribute(boolean callDistribute) {
        this.callDistribute = callDistribute;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public ConnectionHolder getConnectionHolder() {
        return connectionHolder;
    }

    public void setConnectionHolder(ConnectionHolder connectionHolder) {
        this.connectionHolder = connectionHolder;
    }

    /**
     * Neither counter method checks bounds, so each addTx must be matched by one removeTx;
     * hasMoreTx treats a count of zero or below as no remaining transactions.
     */
    public void addTx() {
        this.txCount++;
    }
    public void removeTx() {
        this.txCount--;
    }

    /**
     * True only while the count is above zero. For example, addTx twice then removeTx once leaves
     * 1 and returns true; one more removeTx leaves 0 and returns false.
     */
    public boolean hasMoreTx(){
        if(txCount>0){
            return true;
        }else{
            return false;
        }
    }

    public int getTxCount() {
        return txCount;
    }

    /**
     * The set drops duplicate group names, so two calls to the same group leave one entry;
     * callDistribute is set to true on every call and is not cleared here.
     */
    public void addRemoteCall(String group) {
        remoteCalls.add(group);
        callDistribute = true;
    }

    /**
     * Returns the internal set itself, so changes made through it show up in this object.
     */
    public Set<String> getRemoteCalls() {
        return remoteCalls;
    }


    public boolean isCommited() {
        return commited;
    }

    public void setCommited(boolean commited) {
        this.commited = commited;
    }

    public boolean isRollbacked() {
        return rollbacked;
    }

    public void setRollbacked(boolean rollbacked) {
        this.rollbacked = rollbacked;
    }

    public XAResource getXaResource() {
        return xaResource;
    }

    public void setXaResource(XAResource xaResource) {
        this.xaResource = xaResource;
    }

    public boolean isXADrive() {
        return XADrive;
    }

    public void setXADrive(boolean XADrive) {
        this.XADrive = XADrive;
    }


    public GTXXid getGtxXid() {
        return gtxXid;
    }

    public void setGtxXid(GTXXid gtxXid) {
        this.gtxXid = gtxXid;
    }

    public String getStarttime() {
        return starttime;
    }

    public GTXIntercepter getTopIntercepter() {
        return topIntercepter;
    }

    public void setTopIntercepter(GTXIntercepter topIntercepter) {
        this.topIntercepter = topIntercepter;
    }

    public String getDomain() {
        return domain;
    }

    public long getStarttimeLong() {
        return starttimeLong;
    }

    /**
     * A random UUID string with its four hyphens removed, so 36 characters become 32 hex digits.
     */
    private String createGTXId() {
        String rndStr = UUID.randomUUID().toString();
        return rndStr.replace("-","");
    }
}
