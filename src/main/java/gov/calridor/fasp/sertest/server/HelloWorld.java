/*
 * Returns a fixed greeting string as the sample implementation of IHelloWorld.
 */
package gov.calridor.fasp.sertest.server;

public class HelloWorld implements IHelloWorld {
	 
	@Override
	public String say() {
		return "Hello World";
	}

}
