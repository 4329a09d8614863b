/*
 * One string-returning method, implemented by Test and proxied dynamically in ProxyTest.
 */
package test;

public interface ITest {
    String test();
}
