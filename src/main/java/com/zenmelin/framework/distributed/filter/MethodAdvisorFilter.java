/*
 * A dubbo Filter that wraps each call in every registered advisor whose matchFilter accepts the
 * invoked interface method. The advisors sit in one static list shared by all subclasses and are
 * filled through add. On every invoke, buildInvokerChain resolves the Method from the invocation's
 * name and parameter types, then nests a wrapper Invoker around the target for each matching
 * advisor and calls the outermost one. Subclasses supply only getGroup, which is passed to each
 * advisor's invoke. If the method cannot be resolved, the call goes straight to the original
 * invoker.
 */
package com.zenmelin.framework.distributed.filter;

import com.alibaba.dubbo.common.URL;
import com.alibaba.dubbo.rpc.Filter;
import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.Invoker;
import com.alibaba.dubbo.rpc.Result;
import com.alibaba.dubbo.rpc.RpcException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 依赖于AOP方式的Filter
 * 
 * @see com.alibaba.dubbo.rpc.Filter
 * @see com.zenmelin.framework.distributed.filter.ConsumerMethodAdvisorFilter
 * @see com.zenmelin.framework.distributed.filter.ProviderMethodAdvisorFilter
 * 
 */
public abstract class MethodAdvisorFilter implements Filter {

    private static final Log logger = LogFactory.getLog(MethodAdvisorFilter.class);

    /**
     * advisor的List
     */
    private static List<AbstractRegexpMethodPointcutAdvisor> advisors = new ArrayList<AbstractRegexpMethodPointcutAdvisor>();

    /**
     * 获取组
     * 
     * @return String
     */
    protected abstract String getGroup();

    /**
     * 拦截请求，调用请求类.
     * 
     * @param invoker 拦截器链
     * @param invocation 拦截的调用
     * @return Result 返回包装后的结果
     * @throws RpcException dubbo运行异常
     * @see com.alibaba.dubbo.rpc.Filter#invoke(com.alibaba.dubbo.rpc.Invoker, com.alibaba.dubbo.rpc.Invocation)
     */
    @Override
    public Result invoke(Invoker<?> invoker, Invocation invocation) throws RpcException {
        if (logger.isDebugEnabled()) {
            logger.debug("MethodAdvisorFilter is called! has " + advisors.size() + " advisors.");
        }
        // The chain is rebuilt on every call, so advisors added later apply to subsequent
        // invocations.
        invoker = buildInvokerChain(invoker, invocation);
        return invoker.invoke(invocation);
    }

    /**
     * 构建Invoker执行链
     * 
     * @param invoker 从dubbo框架传入的相关具有拦截作用的实例，如<dubbo:method/>
     * @param invocation 从dubbo框架传入，可获取调用方法的相关信息
     * @return 包装了匹配advisor的Invoker
     */
    public <T> Invoker<T> buildInvokerChain(final Invoker<T> invoker, final Invocation invocation) throws RpcException {
        Invoker<T> last = invoker;
        // With no advisors the original invoker is returned unchanged and no reflection is done.
        if (advisors.size() > 0) {
            Class<T> targetClass = invoker.getInterface();
            try {
                // Only public methods of the invoker's interface are found; a failed lookup throws
                // here, before any wrapper is built, so the catch blocks return the unwrapped
                // invoker.
                Method method = targetClass.getMethod(invocation.getMethodName(), invocation.getParameterTypes());
                // search for interceptor
                for (int i = advisors.size() - 1; i >= 0; i--) {
                    final Advisor advisor = advisors.get(i);
                    if (advisor.matchFilter(method, targetClass)) {
                        // build invoke chain
                        final Invoker<T> next = last;
                        // Read once per wrapper at build time and passed to the advisor's invoke
                        // on each call.
                        final String group = getGroup();
                        last = new Invoker<T>() {

                            /**
                             * 获取接口类
                             * 
                             * @return Class
                             * @see com.alibaba.dubbo.rpc.Invoker#getInterface()
                             */
                            @Override
                            public Class<T> getInterface() {
                                // Metadata comes from the original invoker rather than next, so
                                // every layer reports the same interface, URL and availability as
                                // the target.
                                return invoker.getInterface();
                            }

                            /**
                             * 获取接口类的URL
                             * 
                             * @return URL
                             * @see com.alibaba.dubbo.rpc.Invoker#getUrl()
                             */
                            @Override
                            public URL getUrl() {
                                return invoker.getUrl();
                            }

                            /**
                             * 是否可用
                             * 
                             * @return boolean
                             * @see com.alibaba.dubbo.rpc.Invoker#isAvailable()
                             */
                            @Override
                            public boolean isAvailable() {
                                return invoker.isAvailable();
                            }

                            /**
                             * 执行AOP拦截的invoker方法
                             * 
                             * @param invocation 拦截的调用
                             * @return Result 返回包装后的结果
                             * @throws RpcException dubbo运行异常
                             * @see com.alibaba.dubbo.rpc.Invoker#invoke(com.alibaba.dubbo.rpc.Invocation)
                             */
                            @Override
                            public Result invoke(Invocation invocation) throws RpcException {
                                // The advisor decides whether and when to proceed by invoking
                                // next.
                                return advisor.invoke(next, invocation, group);
                            }

                            /**
                             * 仅仅调用原来的销毁方法
                             * 
                             * @see com.alibaba.dubbo.rpc.Invoker#destroy()
                             */
                            @Override
                            public void destroy() {
                                // Goes directly to the original invoker, not through the chain.
                                invoker.destroy();
                            }

                            /**
                             * 覆盖toString
                             * 
                             * @return String
                             * @see java.lang.Object#toString()
                             */
                            @Override
                            public String toString() {
                                return invoker.toString();
                            }
                        };
                    }
                }
            } catch (SecurityException e) {
                logger.warn(e);
            } catch (NoSuchMethodException e) {
                logger.warn(e);
            }
        }
        return last;
    }

    /**
     * 添加拦截器
     * 
     * @param advisor advisor
     */
    public static void add(AbstractRegexpMethodPointcutAdvisor advisor) {
        if (logger.isDebugEnabled()) {
            logger.debug("add advisor:" + advisor.getClass().getName());
        }
        // Appends without checking for duplicates, so an advisor added twice wraps matching calls
        // twice.
        advisors.add(advisor);
    }
}
