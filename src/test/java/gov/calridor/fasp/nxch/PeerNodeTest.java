package gov.calridor.fasp.nxch;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.nxch.service.IxchMessageService;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;

import javax.sql.DataSource;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Message exchange (35) with a peer node: another broker on 127.0.0.1, named by JNDI like this node's. */
public class PeerNodeTest {

	@Test
	public void messageSentToPeerNodeArrivesAtItsQueue() throws Exception {
		WebAppServer.start();
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		BrokerService peer = new BrokerService();
		peer.setBrokerName("peer");
		peer.setPersistent(false);
		peer.setUseJmx(false);
		peer.addConnector("tcp://127.0.0.1:" + port);
		peer.start();
		// the JNDI setting naming the peer's connection factory (a jndi.properties of this node)
		File dir = new File("target/peerjndi");
		dir.mkdirs();
		FileWriter w = new FileWriter(new File(dir, "jndi.properties"));
		w.write("connectionFactoryNames=ConnectionFactory, PeerConnectionFactory\n"
				+ "connection.PeerConnectionFactory.java.naming.provider.url=tcp://127.0.0.1:" + port + "\n");
		w.close();
		Thread t = Thread.currentThread();
		ClassLoader cl = t.getContextClassLoader();
		t.setContextClassLoader(new URLClassLoader(new URL[] { dir.toURI().toURL() }, cl));
		try {
			JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
			db.update("insert into T_XCHNODEINFO (ID, NODENAME, CONNECTIONFACTORYJNDINAME, DESTINATIONJNDINAME) values (?, ?, ?, ?)",
					2, "peer", "PeerConnectionFactory", "dynamicQueues/fasp.nxch.peer");
			db.update("insert into T_XCHSENDAPPINFO (CODE, NODEID, JMSTYPE) values (?, ?, ?)", "toPeer", 2, "peer");
			db.update("insert into T_XCHRECEIVEAPPINFO (CODE, NODEID, RECEIVETIMEOUT) values (?, ?, ?)", "atPeer", 2, 2000);
			IxchMessageService xch = (IxchMessageService) ServiceFactory.getBean("fasp.nxch.XchMessageBPO");
			xch.sendMessage("toPeer", "budget 2024 for 8701");
			assertEquals(1, peer.getDestination(new ActiveMQQueue("fasp.nxch.peer")).getDestinationStatistics().getMessages().getCount());
			// the peer's receiving app takes it off its queue
			assertEquals("budget 2024 for 8701", xch.receiveMessage("atPeer"));
			// sent and received, both logged (taken out again: other tests count the log)
			assertEquals(2, db.update("delete from T_XCHMESSAGELOG where NODEID = 2"));
		} finally {
			t.setContextClassLoader(cl);
			peer.stop();
		}
	}
}
