/*
 * Adapts a transaction id string to the XA Xid interface, using the string's default-charset bytes
 * as both global id and branch qualifier, with format id 0.
 */
package com.zenmelin.framework.gtx.bo;

import javax.transaction.xa.Xid;

/**
 * 全局事务XID，实现Xid接口，用于两阶段提交
 */
public class GTXXid implements Xid {

    private String gtxId;

    public GTXXid(String gtxId) {
        this.gtxId = gtxId;
    }

    @Override
    public byte[] getBranchQualifier() {
        return gtxId.getBytes();
    }

    @Override
    public int getFormatId() {
        return 0;
    }

    @Override
    public byte[] getGlobalTransactionId() {
        return gtxId.getBytes();
    }
}
