/*
 * Invocation handler that answers every proxied call by printing the method name and returning a
 * fixed string.
 */
package test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class MethodHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        System.out.println(method.getName() + "calls 222");
        // The arguments are ignored, so every method on the proxy returns this same value.
        return "3333";
    }

}
