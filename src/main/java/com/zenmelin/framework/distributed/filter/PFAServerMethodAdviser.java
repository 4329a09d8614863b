/*
 * Method interceptor that runs the intercepted call between a StopWatch start and stop and returns
 * its result unchanged; an exception from proceed passes straight through.
 */
package com.zenmelin.framework.distributed.filter;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.util.StopWatch;

/**
 * 远程方法服务类，基于AOP编程
 * 
 */
public class PFAServerMethodAdviser implements MethodInterceptor {

    /**
     * 计时执行被拦截的方法
     * 
     * @param methodInvocation 远程方法调用者
     * @return Object 结果
     * @throws Throwable 方法调用异常
     */
    public Object invoke(MethodInvocation methodInvocation) throws Throwable {

        StopWatch sp = new StopWatch();

        sp.start();

        // 执行被拦截的方法
        Object result = methodInvocation.proceed();

        sp.stop();

        return result;
    }
}
