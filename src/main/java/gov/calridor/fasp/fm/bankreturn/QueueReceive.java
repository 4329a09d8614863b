/*
 * Listens on the shared JMS queue and prints the text of each received message to standard output.
 * addListening initializes the static instance, which obtains the queue and session from
 * QueueContext.newInstance and registers itself as listener on a new receiver, and then starts the
 * connection so delivery begins.
 */
package gov.calridor.fasp.fm.bankreturn;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

public class QueueReceive implements MessageListener {

    private QueueReceiver qreceiver = null;

    private Queue queue = null;

    private QueueConnection qcon = null;

    private QueueSession qsession = null;

    private static QueueContext qcontext = null;

    @Override
    public void onMessage(Message msg) {

        String msgText;

        try {
            if (msg instanceof TextMessage) {
                msgText = ((TextMessage) msg).getText();
            } else if (msg instanceof MapMessage) {
                // Map messages are read by the "bankreturn" key, the same key QueueSend writes;
                // any other message type falls back to toString.
                msgText = ((MapMessage) msg).getString("bankreturn");
            } else {
                msgText = msg.toString();
            }
            System.out.println("Message Received: " + msgText);
        } catch (JMSException jmse) {
            jmse.printStackTrace();
        }
    }

    private void close() throws JMSException {

    }

    private static QueueReceive qr = new QueueReceive();

    private void init() throws Exception {

        qcontext = QueueContext.newInstance();
        queue = qcontext.getQueue();
        qsession = qcontext.getQueueSession();
        qreceiver = qsession.createReceiver(queue);
        qreceiver.setMessageListener(this);

    }

    public static void addListening() throws Exception {

        if (qr == null)
            qr = new QueueReceive();

        qr.init();
        // The connection is started only after the listener is registered, so no message is
        // delivered before a handler exists.
        qcontext.start();
    }
}
