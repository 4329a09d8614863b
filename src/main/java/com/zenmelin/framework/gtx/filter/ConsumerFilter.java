/*
 * Client-side Dubbo filter that carries the current thread's global transaction across remote
 * calls. When the thread has a local gtx id and the target interface is neither IGTXRemoteService
 * nor matched by GTXUtil.inFilter, it attaches that id and this cluster's name to the RPC context.
 * The call is then invoked in either case.
 */
package com.zenmelin.framework.gtx.filter;

import com.alibaba.dubbo.rpc.Filter;
import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.Invoker;
import com.alibaba.dubbo.rpc.Result;
import com.alibaba.dubbo.rpc.RpcContext;
import com.alibaba.dubbo.rpc.RpcException;
import com.zenmelin.framework.gtx.util.GTXHolder;
import com.zenmelin.framework.gtx.util.GTXUtil;
import com.zenmelin.framework.util.FUDSClusterUtil;

import org.apache.log4j.Logger;

/**
 * dubbo调用的拦截器中调用方拦截器
 */
public class ConsumerFilter implements Filter {

    private static final Logger logger = Logger.getLogger(ConsumerFilter.class);

    /**
     * Attachment keys that ProviderFilter reads back on the serving side, so both sides must use
     * the same strings.
     */
    public static final String GTX_ID_KEY = "GTXID";

    public static final String GTX_GROUP="GTXGROUP";

    @Override
    public Result invoke(Invoker<?> invoker, Invocation invocation) throws RpcException {
        //查看接口是否支持分布式事务，IGTXRemoteService和指定过滤的不支持事务
        if (!invoker.getInterface().getName().equals("com.zenmelin.framework.gtx.service.IGTXRemoteService") && !GTXUtil.inFilter(invoker.getInterface().getName())) {
            String gtxId = GTXHolder.getGtxHolder().getLocalGtxId();
            if (gtxId != null) {
                //已在全局事务中，调用远程方法时，需要传递事务ID到被调用方
                RpcContext.getContext().setAttachment(GTX_ID_KEY, gtxId);
                RpcContext.getContext().setAttachment(GTX_GROUP, FUDSClusterUtil.getClusterName());
                logger.debug(new StringBuilder().append("全局事务，id=").append(gtxId).append("调用远程方法,接口类为")
                        .append(invoker.getInterface().getName()).append("，方法名为:").append(invocation.getMethodName())
                        .toString());
            }
        }
        return invoker.invoke(invocation);
    }
}
