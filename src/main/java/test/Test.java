/*
 * Direct ITest implementation that logs the call and returns a fixed string.
 */
package test;

public class Test implements ITest {
    @Override
    public String test() {
        System.out.println("call test");

        return "call test111";
    }

}
