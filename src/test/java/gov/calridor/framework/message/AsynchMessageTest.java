/*
 * Drives the v1 asynchronous message path by hand. A stored message is run by one AsynchTimerTask
 * pass on the current data source. When its bean cannot handle it, the message is left in state 3
 * and an error-log row is written. Storing refuses a message with no bean, and user messages go
 * out on a JMS topic that consumers filter by a userid property.
 */
package gov.calridor.framework.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.log.ErrorLog;
import gov.calridor.framework.log.ILogMessageService;
import gov.calridor.framework.util.PaginationDTO;

/** Asynchronous business messages (the timer pass) and user messages on the JMS topic. */
public class AsynchMessageTest {

	@Test
	public void timerPassMarksAMessageWhoseBeanIsNoHandlerAsFailed() throws Exception {
		WebAppServer.start();
		AsynchMessage msg = new AsynchMessage();
		msg.setBeanid("fasp.systemset.systemSetBPO");
		msg.setMessage("recalculate");
		MessageUtil.asyschMessage(msg);

		// Runs one pass directly instead of waiting for the timer thread, so the outcome can be
		// checked right away.
		new AsynchTimerTask(MultiDataSource.getCurrentDSName()).process();

		IAsynchMessageService messages = (IAsynchMessageService) ServiceFactory.getBean("framework.message.AsynchMessageBPO");
		boolean failed = false;
		for (Object m : messages.findAsyschMessageByState(3))
			failed |= "recalculate".equals(((AsynchMessage) m).getMessage());
		assertTrue(failed);
		ILogMessageService errors = (ILogMessageService) ServiceFactory.getBean("framework.log.ErrorLogMessageBPO");
		// The failure is logged under AsynchTimerTask.execureMsg and tagged with the data source
		// the pass ran on.
		List<?> logged = errors.findLogMessage("functionname like '%AsynchTimerTask.execureMsg'", new PaginationDTO()).getResult();
		assertEquals(1, logged.size());
		assertEquals(MultiDataSource.getCurrentDSName(), ((ErrorLog) logged.get(0)).getDatasource());
	}

	@Test
	public void messageWithoutHandlerIsRefused() throws Exception {
		WebAppServer.start();
		AsynchMessage msg = new AsynchMessage();
		msg.setMessage("no bean");
		try {
			MessageUtil.asyschMessage(msg);
			fail();
		} catch (AppRuntimeException e) {
			// refused before it is stored
		}
	}

	@Test
	public void userMessageReachesItsReceiverOnTheTopic() throws Exception {
		WebAppServer.start();
		Connection conn = ((ConnectionFactory) ServiceFactory.getBean("frame.jmsConnectionFactory")).createConnection();
		try {
			Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// The consumer exists and the connection is started before the send, since a plain
			// topic subscriber gets nothing sent earlier. The selector admits only messages whose
			// userid property is 1.
			MessageConsumer mine = session.createConsumer(session.createTopic("fasp.v1.message"), "userid = 1");
			conn.start();
			MessageUtil.sendMessage(0, "voucher 42 audited");
			// receive waits at most 5 s and returns null if nothing arrives.
			JmsMessage got = (JmsMessage) ((ObjectMessage) mine.receive(5000)).getObject();
			assertEquals("voucher 42 audited", got.getMessage());
			assertEquals(1, got.getSendto());
		} finally {
			conn.close();
		}
	}
}
