package com.zenmelin.framework.distributed.filter;

import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.Invoker;
import com.alibaba.dubbo.rpc.Result;
import com.alibaba.dubbo.rpc.RpcException;

import java.lang.reflect.Method;

/**
 * AOP方式的Filter
 * 
 * @see com.alibaba.dubbo.rpc.Filter
 * 
 */
public interface Advisor {

    /**
     * 拦截请求，调用用户定义的额外方法
     * 
     * @param invoker 拦截器链
     * @param invocation 拦截的调用
     * @param group 供应组或消费组
     * @return 返回包装后的结果
     * @throws RpcException dubbo运行异常
     */
    Result invoke(Invoker<?> invoker, Invocation invocation, String group) throws RpcException;

    /**
     * 配置匹配的正则表达式
     * 
     * @param pattern 正则表达式
     */
    void setPattern(String pattern);

    /**
     * 配置匹配的正则组
     * 
     * @param patterns 正则表达式组
     */
    void setPatterns(String[] patterns);

    /**
     * 匹配Method和targetClass
     * 
     * @param method method
     * @param targetClass 接口类
     * @return boolean
     */
    boolean matchFilter(Method method, Class<?> targetClass);
}
