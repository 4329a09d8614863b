/*
 * Contract for recording a MessageDTO, with isSend as the direction flag chosen by the caller.
 */
package gov.calridor.fasp.nxch.jms;

import gov.calridor.fasp.nxch.server.dto.MessageDTO;

public interface IMessageLoger {
	
	void writeLog(MessageDTO messageDTO, boolean isSend);

}
