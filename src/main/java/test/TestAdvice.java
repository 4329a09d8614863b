/*
 * AOP Alliance interceptor that prints the intercepted method's name and then continues the
 * invocation chain.
 */
package test;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class TestAdvice implements MethodInterceptor {

    @Override
    public Object invoke(MethodInvocation methodInvocation) throws Throwable {
        System.out.println(methodInvocation.getMethod().getName());
        // Returning proceed's value unchanged passes on the target's result and any exception it
        // throws.
        return methodInvocation.proceed();
    }
}
