/*
 * Contract for handlers that take a converted message object, return an object and report isSyn.
 */
package gov.calridor.fasp.nxch.jms;

public interface IMessageListener {
	
	public Object onMessage(Object object);
	
	public boolean isSyn();

}
