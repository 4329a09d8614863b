package gov.calridor.framework.jms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

/**
 * Callback for a received JMS message that also hands over the session it arrived on, so the
 * listener can work within that session.
 */
public interface SessionAwareMessageListener {

	/**
	 * 处理消息和 JMS 的 {@link javax.jms.MessageListener}接口
	 * @param message the JMS message 
	 * @param session the JMS session 来进行操作
	 * @throws JMSException 如果由监听器方法所引起
	 */
	void onMessage(Message message, Session session) throws JMSException;

}
