/*
 * Dubbo filter that times each remote call with a StopWatch. It prints the elapsed milliseconds,
 * the interface and the URL to standard output, then returns the result unchanged.
 */
package com.zenmelin.framework.distributed.filter;

import com.alibaba.dubbo.rpc.Filter;
import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.Invoker;
import com.alibaba.dubbo.rpc.Result;
import com.alibaba.dubbo.rpc.RpcException;

import org.springframework.util.StopWatch;

/**
 * 远程方法服务类
 * 
 * 
 */
public class PFAServerFilter implements Filter {

    /**
     * 执行远程调用并输出耗时
     * 
     * @param invoker 远程方法调用者
     * @param invocation 远程调用上下文
     * @throws RpcException dubbo异常
     * @return rpc调用结果
     */
    public Result invoke(Invoker<?> invoker, Invocation invocation) throws RpcException {

        StopWatch sp = new StopWatch();
        sp.start();

        Result result = invoker.invoke(invocation);
        sp.stop();

        // Not reached when invoke throws, so failed calls print nothing.
        System.out.println("远程调用用时：" + sp.getLastTaskTimeMillis() + "毫秒，调用接口为" + invoker.getInterface() + "   urls:"
                           + invoker.getUrl());

        return result;
    }

}
