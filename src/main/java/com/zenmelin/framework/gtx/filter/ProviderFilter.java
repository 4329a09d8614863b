/*
 * A Dubbo provider-side filter that makes an incoming call join a global transaction whose id and
 * calling cluster arrive as invocation attachments. Calls without an id, calls made while GTX is
 * disabled, and calls on excluded interfaces pass straight to the invoker. Otherwise it looks up
 * or creates a GTXBo that owns a connection with auto-commit off. It binds that connection's
 * holder to the current thread through Spring's TransactionSynchronizationManager and sets the id
 * in GTXHolder. It then runs the call and reports completion to the calling cluster's service, and
 * the finally block removes these thread bindings again.
 */
package com.zenmelin.framework.gtx.filter;

import com.alibaba.dubbo.rpc.Filter;
import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.Invoker;
import com.alibaba.dubbo.rpc.Result;
import com.alibaba.dubbo.rpc.RpcException;
import com.zenmelin.framework.gtx.bo.GTXBo;
import com.zenmelin.framework.gtx.bo.SQLLogBo;
import com.zenmelin.framework.gtx.util.GTXHolder;
import com.zenmelin.framework.gtx.util.GTXRemoteServiceUtil;
import com.zenmelin.framework.gtx.util.GTXUtil;
import com.zenmelin.framework.util.FUDSClusterUtil;

import java.sql.Connection;

import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.ConnectionHolder;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class ProviderFilter implements Filter {

    private static final Logger logger = Logger.getLogger(ProviderFilter.class);


    @Override
    public Result invoke(Invoker<?> invoker, Invocation invocation) throws RpcException {
        Result result = null;
        // Calls on the GTX remote service interface itself, and on interfaces GTXUtil.inFilter
        // accepts, skip all transaction handling and reach the plain invoke at the end.
        if (!invoker.getInterface().getName().equals("com.zenmelin.framework.gtx.service.IGTXRemoteService") && !GTXUtil.inFilter(invoker.getInterface().getName())) {
            String gtxId = invocation.getAttachment(ConsumerFilter.GTX_ID_KEY);
            if (gtxId != null) {
                if (GTXUtil.enableGTX()) {
                    String sourceGroup = invocation.getAttachment(ConsumerFilter.GTX_GROUP);

                    //如果调用为当前工程，则直接加入事务即可
                    if (FUDSClusterUtil.getClusterName().equalsIgnoreCase(sourceGroup)) {
                        logger.debug(new StringBuilder("远程调用的事务id=").append(gtxId).append("，调用为本地").toString());
                        return invoker.invoke(invocation);
                    }
                    try {
                        logger.debug(new StringBuilder("远程调用的事务id=").append(gtxId).append("，调用方为").append(sourceGroup).toString());
                        //根据事务id取已存在的全局事务
                        GTXBo gtx = (GTXBo) GTXHolder.getGtxHolder().getGtx(gtxId);
                        // With no stored transaction for this id, one is built around the
                        // connection the thread already holds for the data source, or a newly
                        // obtained one.
                        if (gtx == null) {
                            //创建gtx事务对象
                            gtx = new GTXBo();
                            gtx.setGtxId(gtxId);
                            gtx.setDistribute(false);
                            gtx.setSourceTx(false);
                            //初始化con
                            Connection con = null;
                            ConnectionHolder holderToUse = (ConnectionHolder) TransactionSynchronizationManager
                                    .getResource(GTXRemoteServiceUtil.getDataSource());

                            if (holderToUse != null && holderToUse.getConnection() != null) {
                                con = holderToUse.getConnection();
                                // Unbinding here is needed because bindResource below throws
                                // IllegalStateException if a resource is already bound for the
                                // same key.
                                TransactionSynchronizationManager.unbindResource(GTXRemoteServiceUtil.getDataSource());
                            } else {
                                con = DataSourceUtils.getConnection(GTXRemoteServiceUtil.getDataSource());
                                holderToUse = new ConnectionHolder(con);
                            }

                            // With auto-commit off, statements run during the call stay
                            // uncommitted, and the connection is kept in the GTXBo instead of
                            // being closed.
                            con.setAutoCommit(false);
                            gtx.setConnection(con);
                            gtx.setConnectionHolder(holderToUse);
                            SQLLogBo.saveGTX(gtx);
                        } else {
                            //事务已存在时，先解除当前线程绑定的资源，没有connectionHolder时用已有连接创建
                            try {
                                // For a transaction already known here, any holder the thread has
                                // is removed first so the bind below does not fail; a failure here
                                // is only printed.
                                if (TransactionSynchronizationManager.getResource(GTXRemoteServiceUtil.getDataSource()) != null) {
                                    TransactionSynchronizationManager.unbindResource(GTXRemoteServiceUtil.getDataSource());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // The bind below needs a holder, so one is built from the stored
                            // connection when only the connection was kept.
                            if(gtx.getConnectionHolder()==null&&gtx.getConnection()!=null){
                                gtx.setConnectionHolder(new ConnectionHolder(gtx.getConnection()));
                            }
                        }

                        TransactionSynchronizationManager.bindResource(
                                GTXRemoteServiceUtil.getDataSource(), gtx.getConnectionHolder());
                        // initSynchronization throws IllegalStateException when synchronization is
                        // already active, and the catch below turns that into an RpcException.
                        TransactionSynchronizationManager.initSynchronization();

                        //将事务存入本地线程
                        GTXHolder.getGtxHolder().setLocalGtxId(gtxId);
                        GTXHolder.getGtxHolder().newGtx(gtxId, gtx);

                        logger.debug(new StringBuilder().append("远程调用执行全局事务，id=").append(gtxId).append("调用远程方法,接口类为")
                                .append(invoker.getInterface().getName()).append("，方法名为:").append(invocation.getMethodName())
                                .toString());

                        result = invoker.invoke(invocation);

                        logger.debug(new StringBuilder().append("远程调用执行完毕，事务id=").append(gtxId).append("调用远程方法,接口类为")
                                .append(invoker.getInterface().getName()).append("，方法名为:").append(invocation.getMethodName())
                                .toString());
                        //事务成功执行完毕，通知调用方
                        GTXRemoteServiceUtil.getServiceByGroup(sourceGroup)
                                .remoteServiceComplete(gtxId, FUDSClusterUtil.getClusterName());

                        return result;

                    } catch (Exception e) {
                        // Every exception from the try block is wrapped in RpcException, so the
                        // consumer sees the failure.
                        logger.debug(new StringBuilder("全局事务id=").append(gtxId).append(",发生异常").append(e).append("，将异常抛出，由主事务进行回滚").toString());
                        throw new RpcException(e);
                    } finally {
                        logger.debug("解除线程中的con与事务id绑定");
                        // This cleanup runs after both success and failure, so a reused Dubbo
                        // thread does not keep this transaction's id or connection into its next
                        // request.
                        GTXHolder.getGtxHolder().removeLocalGtx();
                        //事务执行完毕后，从本地线程移除
                        try {
                            // unbindResource throws when nothing is bound, for example after a
                            // failure before bindResource. clear is then skipped because it sits
                            // in the same try.
                            TransactionSynchronizationManager.unbindResource(GTXRemoteServiceUtil.getDataSource());
                            TransactionSynchronizationManager.clear();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // A disabled GTX only logs this message, and the call still runs through the
                    // plain invoke below.
                    logger.debug("全局事务没有启用，请在数据库中修改配置已启用全局事务");
                }
            }
        }
        return invoker.invoke(invocation);
    }

}
