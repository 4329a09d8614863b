/*
 * Spring JMS converter that carries a MessageDTO inside an ObjectMessage in both directions. On
 * send it copies the DTO's JMS type and correlation ID into the message headers; on receive it
 * copies the broker's message ID back into the DTO.
 */
package gov.calridor.fasp.nxch.jms;

import gov.calridor.fasp.nxch.server.dto.MessageDTO;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.springframework.jms.support.converter.MessageConversionException;
import org.springframework.jms.support.converter.MessageConverter;

public class DefaultMessageConverter implements MessageConverter {

	public Object fromMessage(Message message) throws JMSException, MessageConversionException {
		ObjectMessage objectMessage = (ObjectMessage) message;
		MessageDTO messageDTO = (MessageDTO) objectMessage.getObject();
		// Overwrites any messageId the DTO already held with the provider-assigned JMSMessageID,
		// so consumers see the broker's ID.
		messageDTO.setMessageId(objectMessage.getJMSMessageID());
		return messageDTO;
	}

	public Message toMessage(Object flowBO, Session session) throws JMSException, MessageConversionException {
		MessageDTO messageDTO = (MessageDTO) flowBO;
		ObjectMessage objectMessage = session.createObjectMessage();
		objectMessage.setJMSType(messageDTO.getJmsType());
		// The correlation ID is set only when present; otherwise the header is left unset rather
		// than set to null.
		if(messageDTO.getCorrelationMessageId() != null)
			objectMessage.setJMSCorrelationID(messageDTO.getCorrelationMessageId());
		objectMessage.setObject(messageDTO);
		return objectMessage;
	}
}
