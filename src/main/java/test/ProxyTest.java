/*
 * Builds a JDK dynamic proxy for ITest backed by MethodHandler and prints what its call returns.
 */
package test;

import java.lang.reflect.Proxy;

public class ProxyTest {
    public static void test() throws Exception {
        ITest test = (ITest) Proxy.newProxyInstance(ProxyTest.class.getClassLoader(), new Class[]{Class
                .forName("test.ITest")}, new MethodHandler());
        // This call goes to MethodHandler.invoke, so it prints the handler's log line and then
        // 3333, not Test's output.
        System.out.println(test.test());
    }

}
