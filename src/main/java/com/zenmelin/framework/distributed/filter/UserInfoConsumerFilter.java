/*
 * Dubbo filter that puts the value from SecureUtil.getKey40 on the current RPC context as the
 * USERID attachment, then lets the call continue.
 */
package com.zenmelin.framework.distributed.filter;

import com.alibaba.dubbo.rpc.Filter;
import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.Invoker;
import com.alibaba.dubbo.rpc.Result;
import com.alibaba.dubbo.rpc.RpcContext;
import com.alibaba.dubbo.rpc.RpcException;

import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

/**
 * dubbo服务过滤器，用于向服务发送USERID信息
 * 
 * @see com.alibaba.dubbo.rpc.Filter
 * 
 */
public class UserInfoConsumerFilter implements Filter {

    /**
     * 发送当前USERID信息到dubbo服务
     * 
     * @param invoker 拦截器链
     * @param invocation 拦截的调用
     * @return Result 返回包装后的结果
     * @throws RpcException dubbo运行异常
     * @see com.alibaba.dubbo.rpc.Filter#invoke(com.alibaba.dubbo.rpc.Invoker, com.alibaba.dubbo.rpc.Invocation)
     */
    public Result invoke(Invoker<?> invoker, Invocation invocation) throws RpcException {
        String tokenId = SecureUtil.getKey40();
        // When no value is available, the call goes ahead without the attachment instead of
        // failing.
        if (tokenId != null) {
            // RpcContext is kept per thread, so the attachment travels with this thread's outgoing
            // call.
            RpcContext.getContext().setAttachment("USERID", tokenId);
        }
        return invoker.invoke(invocation);
    }

}
