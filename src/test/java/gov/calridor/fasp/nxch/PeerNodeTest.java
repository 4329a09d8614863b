/*
 * Starts a second in-memory ActiveMQ broker named peer on a free local port, then checks two
 * routes to it. The first is a node registered in T_XCHNODEINFO, whose connection factory is found
 * through a jndi.properties placed on the thread's context class loader. The second is an area
 * address registered with AddressBPO. For the address route, a hand-built XchServiceBPO plays the
 * peer: it takes the file off its queue and answers a synchronous send. For that reply, this
 * node's broker, found in BrokerRegistry as "fasp", gets an extra TCP connector registered as area
 * 87. The peer broker lives for the whole class and is stopped in stopPeer().
 */
package gov.calridor.fasp.nxch;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.nxch.app.bpo.IFileAppService;
import gov.calridor.fasp.nxch.app.dto.FileDTO;
import gov.calridor.fasp.nxch.jms.DefaultMessageConverter;
import gov.calridor.fasp.nxch.jms.IMessageListener;
import gov.calridor.fasp.nxch.jms.IMessageLoger;
import gov.calridor.fasp.nxch.server.bo.IAddressService;
import gov.calridor.fasp.nxch.server.bpo.IAddressBPO;
import gov.calridor.fasp.nxch.server.bpo.XchServiceBPO;
import gov.calridor.fasp.nxch.server.dto.AddressDTO;
import gov.calridor.fasp.nxch.service.IXchService;
import gov.calridor.fasp.nxch.service.IxchMessageService;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;

import javax.sql.DataSource;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerRegistry;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.jta.JtaTransactionManager;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Message exchange with a peer node: another broker on 127.0.0.1, named by JNDI like this node's, or reached by address. */
public class PeerNodeTest {
	private static BrokerService peer;
	private static int port;

	/**
	 * Port 0 lets the operating system pick a free port. The socket is closed again so that a
	 * broker can bind that port.
	 */
	private static int freePort() throws Exception {
		ServerSocket free = new ServerSocket(0);
		int p = free.getLocalPort();
		free.close();
		return p;
	}

	@BeforeClass
	public static void startPeer() throws Exception {
		WebAppServer.start();
		port = freePort();
		peer = new BrokerService();
		peer.setBrokerName("peer");
		// No persistence and no JMX: messages stay in memory and no management beans are
		// registered.
		peer.setPersistent(false);
		peer.setUseJmx(false);
		peer.addConnector("tcp://127.0.0.1:" + port);
		peer.start();
	}

	@AfterClass
	public static void stopPeer() throws Exception {
		peer.stop();
	}

	@Test
	public void messageSentToPeerNodeArrivesAtItsQueue() throws Exception {
		// the JNDI setting naming the peer's connection factory (a jndi.properties of this node)
		File dir = new File("target/peerjndi");
		dir.mkdirs();
		FileWriter w = new FileWriter(new File(dir, "jndi.properties"));
		// Lists both factory names and gives PeerConnectionFactory its own provider URL on the
		// peer broker's port, in the form ActiveMQ's JNDI context reads.
		w.write("connectionFactoryNames=ConnectionFactory, PeerConnectionFactory\n"
				+ "connection.PeerConnectionFactory.java.naming.provider.url=tcp://127.0.0.1:" + port + "\n");
		w.close();
		Thread t = Thread.currentThread();
		ClassLoader cl = t.getContextClassLoader();
		// A URLClassLoader over the directory, with the old loader as its parent, becomes the
		// thread's context loader, where JNDI looks for application resource files. The old loader
		// comes back in finally.
		t.setContextClassLoader(new URLClassLoader(new URL[] { dir.toURI().toURL() }, cl));
		try {
			JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
			// Node 2 uses PeerConnectionFactory. ActiveMQ's JNDI turns the dynamicQueues name into
			// queue fasp.nxch.peer, the one counted on the peer broker below.
			db.update("insert into T_XCHNODEINFO (ID, NODENAME, CONNECTIONFACTORYJNDINAME, DESTINATIONJNDINAME) values (?, ?, ?, ?)",
					2, "peer", "PeerConnectionFactory", "dynamicQueues/fasp.nxch.peer");
			db.update("insert into T_XCHSENDAPPINFO (CODE, NODEID, JMSTYPE) values (?, ?, ?)", "toPeer", 2, "peer");
			// The receive app waits up to 2000 for a message when it is asked to receive.
			db.update("insert into T_XCHRECEIVEAPPINFO (CODE, NODEID, RECEIVETIMEOUT) values (?, ?, ?)", "atPeer", 2, 2000);
			IxchMessageService xch = (IxchMessageService) ServiceFactory.getBean("fasp.nxch.XchMessageBPO");
			xch.sendMessage("toPeer", "budget 2024 for 8701");
			// Right after the send, exactly one message must wait in the peer broker's queue.
			assertEquals(1, peer.getDestination(new ActiveMQQueue("fasp.nxch.peer")).getDestinationStatistics().getMessages().getCount());
			// the peer's receiving app takes it off its queue
			assertEquals("budget 2024 for 8701", xch.receiveMessage("atPeer"));
			// sent and received, both logged (taken out again: other tests count the log)
			assertEquals(2, db.update("delete from T_XCHMESSAGELOG where NODEID = 2"));
		} finally {
			// Restored even on failure, so later code on this thread no longer finds the peer's
			// jndi.properties.
			t.setContextClassLoader(cl);
		}
	}

	private static void address(String area, int port) throws Exception {
		AddressDTO a = new AddressDTO();
		a.setAreacode(area);
		a.setIp("127.0.0.1");
		a.setPort("" + port);
		((IAddressBPO) ServiceFactory.getBean("fasp.nxch.AddressBPO")).createAddress(a);
	}

	@Test
	public void fileSentByAddressReachesThePeerAndASyncSendGetsItsReply() throws Exception {
		// Area 8701 points at the peer broker; the file of two bytes is then sent to it by area.
		address("8701", port);
		((IFileAppService) ServiceFactory.getBean("fasp.nxch.FileAppBPO")).sendFile("budget", "ledger", "8701",
				new Byte[] { 104, 105 }, "a.txt");
		// the peer node: its own exchange service on its broker, this node's area (87) reachable for replies
		XchServiceBPO p = new XchServiceBPO();
		// The peer shares this node's address service, message logger and JTA manager, but its
		// default factory and queue fasp.nxch.xch are on the peer broker.
		p.setAddressService((IAddressService) ServiceFactory.getBean("fasp.nxch.AddressService"));
		p.setMessageLoger((IMessageLoger) ServiceFactory.getBean("fasp.nxch.MessageLoger"));
		p.setDefaultConnectionFactory(new ActiveMQConnectionFactory("tcp://127.0.0.1:" + port));
		p.setDefaultDestination(new ActiveMQQueue("fasp.nxch.xch"));
		p.setDefaultMessageConverter(new DefaultMessageConverter());
		p.setSpringJtaTransactionManager((JtaTransactionManager) ServiceFactory.getBean("fasp.nxch.jtaTransactionManager"));
		Object got = null;
		// Polls up to 500 times, 20 ms apart (about ten seconds), until the file has arrived.
		for (int i = 0; got == null && i < 500; i++) {
			got = p.receiveMessage("ledger", null);
			Thread.sleep(20);
		}
		assertEquals("a.txt", ((FileDTO) got).getFileName());
		// Adds a connector on another free port to this node's own broker and starts it by hand.
		// Registering it as area 87 lets the peer reach this node for the reply.
		int local = freePort();
		BrokerService fasp = BrokerRegistry.getInstance().lookup("fasp");
		TransportConnector c = fasp.addConnector("tcp://127.0.0.1:" + local);
		c.setBrokerService(fasp);
		c.start();
		address("87", local);
		// isSyn returning true makes the listener synchronous, and what onMessage returns is the
		// reply; for "total 12" that is "receipt of total 12".
		p.setMessageListener("ledger", new IMessageListener() {
			public Object onMessage(Object o) {
				return "receipt of " + o;
			}

			public boolean isSyn() {
				return true;
			}
		});
		IXchService xch = (IXchService) ServiceFactory.getBean("fasp.nxch.XchServiceBPO");
		// The true flag and 5000 make the send wait, up to that limit, for the peer listener's
		// reply.
		assertEquals("receipt of total 12", xch.sendMessage("budget", "ledger", "8701", "total 12", true, 5000));
	}
}
