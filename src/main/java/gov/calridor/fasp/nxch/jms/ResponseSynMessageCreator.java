/*
 * Serializable contract that turns a request or response object into another object, so
 * implementations can go through Java serialization.
 */
package gov.calridor.fasp.nxch.jms;

import java.io.Serializable;

public interface ResponseSynMessageCreator extends Serializable{

	public Object responseSynMessage(Object requestOrResponseMessage);
}
