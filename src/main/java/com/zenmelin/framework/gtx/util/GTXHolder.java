/*
 * Keeps, in one process-wide singleton, a table of unfinished global transactions keyed by id,
 * plus, per thread, the id of the transaction that thread works in. A thread's id counts only
 * while that id is still in the table. Releasing a transaction therefore also ends its binding for
 * every thread holding it, before removeLocalGtx clears the thread-local value.
 */
package com.zenmelin.framework.gtx.util;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

/**
 * 
 * 用于保存所有在总控保护事务中的线程id
 */
public class GTXHolder {
    /**
     * 动态数据总控持有类
     */
    private static GTXHolder     holder = new GTXHolder();

    /**
     * Private, so the static holder is the only instance.
     */
    private GTXHolder() {

    }
    /**
     * 获取全局事务持有类
     * 
     * @return
     */
    public static GTXHolder getGtxHolder() {
        return holder;
    }
    /** 所有的尚未完成的事务 */
    private Map<String, Object> uncompleteGtxs = new Hashtable<String, Object>();

    /**本地事务的绑定线程存放的事务id*/
    private ThreadLocal<String>      localGtxId = new ThreadLocal<String>();
    
    
    /**
     * 新建一个全局事务
     * 
     * @param txId
     * @param tx
     */
    public void newGtx(String txId, Object tx) {
        // Hashtable rejects null keys and values, so a null id or transaction throws
        // NullPointerException; a repeated id replaces the earlier transaction.
        uncompleteGtxs.put(txId, tx);
    }
    /**
     * 根据id获取事务
     * @param txId
     * @return
     */
    public Object getGtx(String txId) {
        return uncompleteGtxs.get(txId);
    }
    /**
     * 根据id释放事务
     * @param txId
     * @return
     */
    public boolean releaseGtx(String txId){
        // True only if an entry existed for the id.
        if (uncompleteGtxs.remove(txId)!= null) {
            return true;
        }else{
            return false;
        }
    }
    /**
     * 设置本地当前事务id
     * @param txId
     */
    public void setLocalGtxId(String txId){
        localGtxId.set(txId);
    }
    /**
     * 获取本地当前事务id
     * @return
     */
    public String getLocalGtxId() {
        String gtxid = localGtxId.get();
        // Example: a thread bound to id A after releaseGtx(A) gets null here, although its
        // thread-local still holds A.
        if (gtxid!=null && uncompleteGtxs.containsKey(gtxid)) {
            return localGtxId.get();
        }else{
            return null;
        }
        
    }
    /**
     * 删除本地事务绑定的事务Id
     */
    public void removeLocalGtx() {
        localGtxId.remove();
    }
    /**
     * 获取所有未完成的全局事务
     * @return
     */
    public Collection<Object> getUncompleteGtxs() {
        // Returns the table's live values view rather than a copy: releases show up in it, and
        // changes made by another thread during iteration can throw
        // ConcurrentModificationException.
        return uncompleteGtxs.values();
    }
}
