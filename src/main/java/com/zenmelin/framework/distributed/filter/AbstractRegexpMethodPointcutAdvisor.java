package com.zenmelin.framework.distributed.filter;

import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.Invoker;
import com.alibaba.dubbo.rpc.Result;
import com.alibaba.dubbo.rpc.RpcException;

import java.io.Serializable;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.aop.MethodMatcher;
import org.springframework.aop.Pointcut;
import org.springframework.aop.support.AbstractRegexpMethodPointcut;
import org.springframework.aop.support.JdkRegexpMethodPointcut;
import org.springframework.aop.support.MethodMatchers;
import org.springframework.util.ObjectUtils;

/**
 * 基于正则表达式的advisor的抽象类
 * 
 * 
 */
public abstract class AbstractRegexpMethodPointcutAdvisor implements Advisor {

    private static final Log logger = LogFactory.getLog(AbstractRegexpMethodPointcutAdvisor.class);

    /**
     * 类方法匹配的表达式
     */
    private String[] patterns;

    /**
     * 类方法正则的XXXPointcut
     */
    private AbstractRegexpMethodPointcut pointcut;

    /**
     * Private serializable lock object guarding lazy pointcut creation.
     */
    private final Object pointcutMonitor = new SerializableMonitor();

    /**
     * Each instance registers itself in the static advisor list on construction, so it takes part
     * in every later RPC call and is never removed.
     */
    public AbstractRegexpMethodPointcutAdvisor() {
        // 注册到过滤器
        MethodAdvisorFilter.add(this);
    }

    /**
     * 在提供者调用方法前执行
     * 
     * @param targetClass 接口类
     * @param name 方法名称
     * @param argTypes 方法参数类型
     * @param args 方法实参
     */
    public abstract void providerBefore(Class<?> targetClass, String name, Class<?>[] argTypes, Object[] args);

    /**
     * 在提供者调用方法后执行
     * 
     * @param targetClass 接口类
     * @param name 方法名称
     * @param argTypes 方法参数类型
     * @param args 方法实参
     * @param result 方法返回值
     */
    public abstract void providerAfterReturning(Class<?> targetClass, String name, Class<?>[] argTypes, Object[] args,
            Object result);

    /**
     * 在消费者调用方法前执行
     * 
     * @param targetClass 接口类
     * @param name 方法名称
     * @param argTypes 方法参数类型
     * @param args 方法实参
     */
    public abstract void consumerBefore(Class<?> targetClass, String name, Class<?>[] argTypes, Object[] args);

    /**
     * 在消费者调用方法后执行
     * 
     * @param targetClass 接口类
     * @param name 方法名称
     * @param argTypes 方法参数类型
     * @param args 方法实参
     * @param result 方法返回值
     */
    public abstract void consumerAfterReturning(Class<?> targetClass, String name, Class<?>[] argTypes,
            Object[] args, Object result);

    /**
     * 拦截请求，调用用户定义的额外方法
     * 
     * @param invoker 拦截器链
     * @param invocation 拦截的调用
     * @param group 供应组或消费组
     * @return 返回包装后的结果
     * @throws RpcException dubbo运行异常
     * 
     */
    public Result invoke(Invoker<?> invoker, Invocation invocation, String group) throws RpcException {

        logger.info("TestRegexpMethodPointcutAdvisor Method before!");

        Class<?> targetClass = invoker.getInterface();
        Class<?>[] argTypes = invocation.getParameterTypes();
        Object[] args = invocation.getArguments();
        String name = invocation.getMethodName();
        // The group string picks the provider or consumer hooks; any other value runs the call
        // with no hooks.
        if ("provider".equals(group)) {
            providerBefore(targetClass, name, argTypes, args);
        } else if ("consumer".equals(group)) {
            consumerBefore(targetClass, name, argTypes, args);
        }

        Result result = null;
        try {
            // Runtime exceptions are printed and rethrown, so after-hooks run only on normal
            // return.
            result = invoker.invoke(invocation);
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }

        if ("provider".equals(group)) {
            providerAfterReturning(targetClass, name, argTypes, args, result);
        } else if ("consumer".equals(group)) {
            consumerAfterReturning(targetClass, name, argTypes, args, result);
        }
        logger.info("TestRegexpMethodPointcutAdvisor Method after!");
        return result;
    }

    /**
     * 配置匹配的正则表达式
     * 
     * @param pattern 正则表达式
     */
    public void setPattern(String pattern) {
        // Patterns take effect only if set before the first getPointcut call; the pointcut is
        // built once and cached.
        setPatterns(new String[]{pattern});
    }

    /**
     * 配置匹配的正则组
     * 
     * @param patterns 正则表达式组
     */
    public void setPatterns(String[] patterns) {
        this.patterns = patterns;
    }

    /**
     * 匹配Method和targetClass
     * 
     * @param method method
     * @param targetClass 接口类
     * @return boolean
     */
    public boolean matchFilter(Method method, Class<?> targetClass) {
        logger.info("matchFilter:" + targetClass.getName() + "." + method.getName());
        Pointcut pointcut = getPointcut();
        // 首先匹配targetClass
        boolean ismatch = pointcut.getClassFilter().matches(targetClass);
        if (ismatch) {
            MethodMatcher mm = pointcut.getMethodMatcher();
            // 再匹配方法
            ismatch = MethodMatchers.matches(mm, method, targetClass, true);
        }
        return ismatch;
    }

    /**
     * 获取匹配项
     * 
     * @return Pointcut 匹配项
     */
    public Pointcut getPointcut() {
        synchronized (pointcutMonitor) {
            if (this.pointcut == null) {
                this.pointcut = createPointcut();
                // Null patterns reach the pointcut as they are if no pattern was ever set.
                this.pointcut.setPatterns(this.patterns);
            }
            return this.pointcut;
        }
    }

    /**
     * 从JdkRegexpMethodPointcut创建
     * 
     * @return 新创建的JdkRegexpMethodPointcut
     */
    protected AbstractRegexpMethodPointcut createPointcut() {
        // Override to use another regexp pointcut type; it is configured with the same patterns.
        return new JdkRegexpMethodPointcut();
    }

    /**
     * 转为字符串
     */
    public String toString() {
        return getClass().getName() + ": advice [" + getClass().getName() + "], pointcut patterns "
               + ObjectUtils.nullSafeToString(this.patterns);
    }

    /**
     * 序列化的监控
     */
    private static class SerializableMonitor implements Serializable {

        private static final long serialVersionUID = 3159003715005740066L;

    }
}
