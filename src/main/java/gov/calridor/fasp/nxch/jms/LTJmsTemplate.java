/*
 * Extends Spring's JmsTemplate so that every receive and send first enlists the XA resource of a
 * non-transacted XASession in the JTA transaction currently bound to the thread. It also adds a
 * send path that returns the message it created. convertAndSendAndReturn runs inside execute,
 * converts the payload with the template's message converter and delegates to doSendAndReturn. The
 * JTA manager must be set before an XASession is used.
 */
package gov.calridor.fasp.nxch.jms;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.XASession;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

import org.springframework.jms.JmsException;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;
import org.springframework.jms.core.SessionCallback;
import org.springframework.jms.support.JmsUtils;
import org.springframework.transaction.jta.JtaTransactionManager;
import org.springframework.util.Assert;

/**
 * 重写收发方法，并提供发送后返回所发消息的方法
 *
 */
public class LTJmsTemplate extends JmsTemplate {

    /**
     * Supplies, through its underlying TransactionManager, the thread's current JTA transaction
     * used for enlistment.
     */
    private JtaTransactionManager springJtaTransactionManager;

    @Override
    protected Message doReceive(Session session, MessageConsumer consumer) throws JMSException {
        // Enlisting before delegating makes the consumed message part of the active JTA
        // transaction.
        setSessionInJTA(session);
        return super.doReceive(session, consumer);
    }

    @Override
    protected void doSend(Session session, Destination destination, MessageCreator messageCreator)
        throws JMSException {
        setSessionInJTA(session);
        super.doSend(session, destination, messageCreator);
    }

    /**
     * Same steps as the inherited doSend, except the created message is handed back to the caller
     * after it is sent.
     */
    public Message doSendAndReturn(Session session, Destination destination, MessageCreator messageCreator)
        throws JMSException {
        setSessionInJTA(session);
        Assert.notNull(messageCreator, "MessageCreator must not be null");
        MessageProducer producer = createProducer(session, destination);
        try {
            Message message = messageCreator.createMessage(session);
            if (logger.isDebugEnabled()) {
                logger.debug("Sending created message: " + message);
            }
            // This is the inherited producer overload, not the overridden doSend above, so
            // enlistment happens only once per call.
            doSend(producer, message);
            // Check commit - avoid commit call within a JTA transaction.
            if (session.getTransacted() && isSessionLocallyTransacted(session)) {
                // Transacted session created by this template -> commit.
                JmsUtils.commitIfNecessary(session);
            }
            return message;
        } finally {
            // Runs even when creating or sending the message throws, so the producer is never
            // leaked.
            JmsUtils.closeMessageProducer(producer);
        }
    }

    public Message convertAndSendAndReturn(final Destination destination, final Object message) throws JmsException {
        // Passing false leaves the connection unstarted, which sending does not need. The cast
        // holds because doInJms returns the result of doSendAndReturn.
        return (Message)super.execute(new SessionCallback() {
            public Object doInJms(Session session) throws JMSException {
                return LTJmsTemplate.this.doSendAndReturn(session, destination, new MessageCreator() {
                    public Message createMessage(final Session session) throws JMSException {
                        return LTJmsTemplate.this.getMessageConverter().toMessage(message, session);
                    }
                });
            }
        }, false);
    }

    /**
     * Transacted sessions are skipped because they commit on their own. When no JTA transaction is
     * active, tx is null and nothing is enlisted.
     */
    private void setSessionInJTA(Session session) throws JMSException {
        // 如果是XASession且未开启本地事务，则将当前session的XA资源登记到当前JTA事务中
        if (session instanceof XASession && !session.getTransacted()) {
            XASession s = (XASession)session;
            try {
                Transaction tx = springJtaTransactionManager.getTransactionManager().getTransaction();
                if (tx != null) {
                    tx.enlistResource(s.getXAResource());
                }
            } catch (SystemException ex) {
                // Both enlistment failures are rethrown as a JMSException with the cause linked,
                // so execute reports them like any other JMS error.
                JMSException jmsEx = new JMSException("Could not enlist XA resource: " + ex.getMessage());
                jmsEx.setLinkedException(ex);
                throw jmsEx;
            } catch (RollbackException ex) {
                JMSException jmsEx = new JMSException("Could not enlist XA resource: " + ex.getMessage());
                jmsEx.setLinkedException(ex);
                throw jmsEx;
            }
        }
    }

    public JtaTransactionManager getSpringJtaTransactionManager() {
        return springJtaTransactionManager;
    }

    public void setSpringJtaTransactionManager(JtaTransactionManager springJtaTransactionManager) {
        this.springJtaTransactionManager = springJtaTransactionManager;
    }
}
