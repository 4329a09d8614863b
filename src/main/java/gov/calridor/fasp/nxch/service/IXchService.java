/*
 * Declares a message exchange service: sending an object from one code to another with a syn flag
 * and timeout, receiving for a code through a ResponseSynMessageCreator, and registering a
 * listener per code.
 */
package gov.calridor.fasp.nxch.service;

import gov.calridor.fasp.nxch.NXCHException;
import gov.calridor.fasp.nxch.jms.IMessageListener;
import gov.calridor.fasp.nxch.jms.ResponseSynMessageCreator;

public interface IXchService {
    public Object sendMessage(String listner, String fromCode, String toCode, Object object,
                              boolean syn, long timeout) throws NXCHException;
    public Object receiveMessage(String code,
                                 ResponseSynMessageCreator responseSynMessageCreator) throws NXCHException;
    public void setMessageListener(String code, IMessageListener messageListener);
}
