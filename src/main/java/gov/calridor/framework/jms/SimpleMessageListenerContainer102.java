/*
 * Adapts the listener container to the JMS 1.0.2 API, where queues and topics have separate
 * connection, session and consumer types. Each factory method checks isPubSubDomain() and casts to
 * the topic or queue variant. The connection factory, connection, session and destination handed
 * in must therefore implement the interface for the configured domain, or the cast fails with
 * ClassCastException.
 */
package gov.calridor.framework.jms;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;

public class SimpleMessageListenerContainer102 extends SimpleMessageListenerContainer {

	/**
	 * 创建一个基于JMS 1.0.2 专用的JMS consumer连接
	 * @return 连接对象，不能为null
	 * @throws JMSException 如果错误抛出异常
	 */
	@Override
	protected Connection createConnection() throws JMSException {
		if (isPubSubDomain()) {
			return ((TopicConnectionFactory) getConnectionFactory()).createTopicConnection();
		} else {
			return ((QueueConnectionFactory) getConnectionFactory()).createQueueConnection();
		}
	}

	@Override
	protected Session createSession(Connection con) throws JMSException {
		if (isPubSubDomain()) {
			return ((TopicConnection) con).createTopicSession(isSessionTransacted(), getSessionAcknowledgeMode());
		}
		else {
			return ((QueueConnection) con).createQueueSession(isSessionTransacted(), getSessionAcknowledgeMode());
		}
	}

	@Override
	protected MessageConsumer createConsumer(Session session, Destination destination)
				throws JMSException {

		if (isPubSubDomain()) {
			// A durable subscriber is registered under getDurableSubscriptionName(), so the
			// provider keeps its messages while it is disconnected.
			if (isSubscriptionDurable()) {
				return ((TopicSession) session).createDurableSubscriber(
						(Topic) destination, getDurableSubscriptionName(), getMessageSelector(), isPubSubNoLocal());
			}
			else {
				return  ((TopicSession) session).createSubscriber(
						(Topic) destination, getMessageSelector(), isPubSubNoLocal());
			}
		}
		else {
			// Queue receivers take no noLocal flag, so isPubSubNoLocal() applies only to topics.
			return ((QueueSession) session).createReceiver((Queue) destination, getMessageSelector());
		}
	}

	/**
	 * Returns <code>true</code> if client acknowledgmode is supported by JMS 1.0.2 defined modes
	 */
	@Override
	protected boolean isClientAcknowledge(Session session) throws JMSException {
		// Decides from the configured acknowledge mode alone and does not consult the session
		// argument.
		if (super.getSessionAcknowledgeMode() == Session.CLIENT_ACKNOWLEDGE) {
			return true;
		}
		return false;
	}

}
