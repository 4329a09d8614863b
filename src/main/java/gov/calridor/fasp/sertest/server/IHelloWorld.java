/*
 * Declares one no-argument operation returning a string, implemented by HelloWorld.
 */
package gov.calridor.fasp.sertest.server;

public interface IHelloWorld {

    public String say();
}
