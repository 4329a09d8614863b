/*
 * Sends bank-return text to a JMS queue through one shared instance. newInstance runs init on
 * every call, which takes the session, queue and connection from a new QueueContext, creates a
 * sender and a single reusable MapMessage, then starts the context. send writes the text into the
 * "bankreturn" entry of that message and sends it. close shuts the sender, the session and the
 * connection, in that order.
 */
package gov.calridor.fasp.fm.bankreturn;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

public class QueueSend {

    private QueueConnection qcon;

    private QueueSession qsession;

    private QueueSender qsender;

    private Queue queue;

    private MapMessage hmMsg;

    private static QueueContext qcontext = null;

    public void send(String message) throws JMSException {

        hmMsg.setString("bankreturn", message);

        qsender.send(hmMsg);
    }

    public void close() throws JMSException {
        qsender.close();
        qsession.close();
        qcon.close();
    }

    private void init() {
        // Any failure is rethrown as an unchecked IllegalStateException, so callers of newInstance
        // see no checked exception.
        try {

            qcontext = QueueContext.newInstance();

            qsession = qcontext.getQueueSession();
            queue = qcontext.getQueue();
            qsender = qsession.createSender(queue);

            hmMsg = qsession.createMapMessage();

            qcon = qcontext.getQueueConnection();
            qcontext.start();
        } catch (Exception e) {
            throw new IllegalStateException("Queue sender initialization failed", e);
        }
    }

    private static QueueSend qs = new QueueSend();

    public static QueueSend newInstance() {

        if (qs == null)
            qs = new QueueSend();

        // This runs even when the instance already exists, so each call replaces the fields with
        // fresh ones.
        qs.init();

        return qs;
    }

}
