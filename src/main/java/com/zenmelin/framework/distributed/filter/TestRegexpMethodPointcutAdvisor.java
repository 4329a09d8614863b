package com.zenmelin.framework.distributed.filter;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 测试的AOP对象
 * 
 * 
 */
public class TestRegexpMethodPointcutAdvisor extends AbstractRegexpMethodPointcutAdvisor {

    private static final Log logger = LogFactory.getLog(TestRegexpMethodPointcutAdvisor.class);

    /**
     * 通过反射及方法调用时传入的参数，在日志中打印方法声明及参数
     * 
     * @param targetClass 接口类
     * @param name 方法名称
     * @param argTypes 方法参数类型
     * @param args 方法实参
     * @see com.zenmelin.framework.distributed.filter.AbstractRegexpMethodPointcutAdvisor#providerBefore
     */
    @Override
    public void providerBefore(Class<?> targetClass, String name, Class<?>[] argTypes, Object[] args) {
        logger.info("providerBefore: ");
        try {
            // The lookup only checks the method exists; the output is built from the name and
            // argTypes. A missing method logs a warning and prints nothing.
            Method method = targetClass.getMethod(name, argTypes);
            String methodstr = method.getName();
            methodstr += "(";
            if (argTypes.length > 0) {
                for (int i = 0; i < argTypes.length; i++) {
                    if (i > 0) {
                        methodstr += ",";
                    }
                    methodstr += argTypes[i].getSimpleName();
                }
            }
            methodstr += ")";
            // Assumes args is non-null; with no arguments the value group is left out, so "m()" is
            // printed rather than "m()()".
            if (args.length > 0) {
                methodstr += "(";
                for (int i = 0; i < args.length; i++) {
                    if (i > 0) {
                        methodstr += ",";
                    }
                    methodstr += String.valueOf(args[i]);
                }
                methodstr += ")";
            }
            logger.info("invoke " + targetClass.getName() + "." + methodstr);
        } catch (SecurityException e) {
            logger.warn(e);
        } catch (NoSuchMethodException e) {
            logger.warn(e);
        }
    }

    /**
     * 在日志中打印方法声明、参数及返回值
     * 
     * @param targetClass 接口类
     * @param name 方法名称
     * @param argTypes 方法参数类型
     * @param args 方法实参
     * @param result 方法返回值
     * @see com.zenmelin.framework.distributed.filter.AbstractRegexpMethodPointcutAdvisor#providerAfterReturning
     */
    @Override
    public void providerAfterReturning(Class<?> targetClass, String name, Class<?>[] argTypes, Object[] args,
            Object result) {
        logger.info("providerAfterReturning: ");
        // The other hooks reuse providerBefore to print the signature and arguments, then add the
        // result where there is one.
        providerBefore(targetClass, name, argTypes, args);
        logger.info("result " + String.valueOf(result));
    }

    /**
     * 通过反射及方法调用时传入的参数，在日志中打印方法声明及参数
     * 
     * @param targetClass 接口类
     * @param name 方法名称
     * @param argTypes 方法参数类型
     * @param args 方法实参
     * @see com.zenmelin.framework.distributed.filter.AbstractRegexpMethodPointcutAdvisor#consumerBefore
     */
    @Override
    public void consumerBefore(Class<?> targetClass, String name, Class<?>[] argTypes, Object[] args) {
        logger.info("consumerBefore: ");
        providerBefore(targetClass, name, argTypes, args);
    }

    /**
     * 在日志中打印方法声明、参数及返回值
     * 
     * @param targetClass 接口类
     * @param name 方法名称
     * @param argTypes 方法参数类型
     * @param args 方法实参
     * @param result 方法返回值
     * @see com.zenmelin.framework.distributed.filter.AbstractRegexpMethodPointcutAdvisor#consumerAfterReturning
     */
    @Override
    public void consumerAfterReturning(Class<?> targetClass, String name, Class<?>[] argTypes, Object[] args,
            Object result) {
        logger.info("consumerAfterReturning: ");
        providerBefore(targetClass, name, argTypes, args);
        logger.info("result " + String.valueOf(result));
    }
}
