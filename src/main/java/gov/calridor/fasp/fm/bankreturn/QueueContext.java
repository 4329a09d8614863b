/*
 * Holds a shared JMS queue connection, session and queue found through JNDI, using factory,
 * provider and name settings read from SysConfig once when the class loads. newInstance returns
 * the single static instance after calling init, which repeats the JNDI lookups and opens a new
 * connection and session on every call, replacing the fields of that shared instance. Callers then
 * take the session and queue from the getters and call start so that delivery to receivers begins.
 */
package gov.calridor.fasp.fm.bankreturn;

import gov.calridor.fasp.SysConfig;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class QueueContext {

    private static String JNDI_FACTORY = "";

    private static String PROVIDER_URL = "";

    private static String JMS_FACTORY = "";

    private static String QUEUE = "";

    private QueueConnectionFactory qconFactory;

    private QueueConnection qcon;

    private QueueSession qsession;

    private Queue queue;

    static {
        JNDI_FACTORY = SysConfig.getString("JNDI_FACTORY");

        PROVIDER_URL = SysConfig.getString("PROVIDER_URL");

        JMS_FACTORY = SysConfig.getString("JMS_FACTORY");

        QUEUE = SysConfig.getString("QUEUE");

    }

    private static InitialContext getInitialContext() throws NamingException {

        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_FACTORY);
        env.put(Context.PROVIDER_URL, PROVIDER_URL);

        return new InitialContext(env);
    }

    private void init() throws NamingException, JMSException {

        InitialContext ctx = getInitialContext();
        qconFactory = (QueueConnectionFactory) ctx.lookup(JMS_FACTORY);

        qcon = qconFactory.createQueueConnection();

        // The session is non-transacted and acknowledges messages automatically.
        qsession = qcon.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);

        queue = (javax.jms.Queue) ctx.lookup(QUEUE);

    }

    public Queue getQueue() {
        return queue;
    }

    public QueueSession getQueueSession() {
        return qsession;
    }

    public QueueConnection getQueueConnection() {
        return qcon;
    }

    /**
     * Until the connection is started, no incoming messages are delivered to receivers or
     * listeners on it.
     */
    public void start() throws JMSException {
        qcon.start();
    }

    private static QueueContext qc = new QueueContext();

    public static QueueContext newInstance() throws Exception {

        if (qc == null)
            qc = new QueueContext();

        qc.init();

        return qc;

    }

}
