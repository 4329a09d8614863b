package com.zenmelin.framework.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.message.driver.IMessageDriver;
import com.zenmelin.framework.message.dto.MessageDTO;
import com.zenmelin.framework.message.service.IMessageService;
import com.zenmelin.framework.message.service.Message;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.subethamail.wiser.Wiser;

/**
 * Job 7: the mail driver sends a message through SMTP (an in-process server), its title filled
 * from the driver's template; a receiver that is no mail address is refused. The message service
 * saves a message per receiver and sends it by the send config of its model.
 */
public class MailMessageDriverTest {
	private static Wiser smtp;

	@BeforeClass
	public static void startSmtp() throws Exception {
		WebAppServer.start();
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		smtp = new Wiser(port);
		smtp.setHostname("127.0.0.1");
		smtp.start();
		// the dispatch service configures the drivers of FASP_T_MSGDRIVER when it is made
		ServiceFactory.getBean("fasp2.common.message.dispatch.service");
		Properties p = new Properties();
		p.setProperty("mail.smtp.port", String.valueOf(port));
		p.setProperty("titletemplate", "[${from}] ${message.title}");
		((IMessageDriver) ServiceFactory.getBean("fasp2.common.message.driver.mail")).init(p);
	}

	@AfterClass
	public static void stopSmtp() {
		smtp.stop();
	}

	@Test
	public void sendsMailWithTemplatedTitle() throws Exception {
		IMessageDriver mail = (IMessageDriver) ServiceFactory.getBean("fasp2.common.message.driver.mail");
		int sent = smtp.getMessages().size();
		MessageDTO m = new MessageDTO();
		m.setReceiver("clerk@example.org");
		m.setTitle("指标计划审核");
		m.setContent("<b>已审批通过</b>");
		m.setSyncmode(SyncMode.SYNC);
		assertTrue(mail.sendMessage(m));
		MimeMessage got = smtp.getMessages().get(sent).getMimeMessage();
		assertEquals("[fasp@localhost] 指标计划审核", got.getSubject());
		assertEquals("clerk@example.org", smtp.getMessages().get(sent).getEnvelopeReceiver());
		m.setReceiver("clerk");
		try {
			mail.sendMessage(m);
			fail("not a mail address");
		} catch (AppException e) {
			assertEquals(sent + 1, smtp.getMessages().size());
		}
	}

	@Test
	public void messageIsSavedAndSentByTheDefaultConfig() throws Exception {
		// a context reload (StartTest) leaves the old dictionary service in this static (see the issue note)
		for (String f : new String[] { "dts", "dtqs" }) {
			Field field = Fasp2DaoCacheUtil.class.getDeclaredField(f);
			field.setAccessible(true);
			field.set(null, null);
		}
		IMessageService service = (IMessageService) ServiceFactory.getBean("fasp2.common.message.service");
		int sent = smtp.getMessages().size();
		Message m = new Message();
		m.setModelid("plan.audit");
		m.setUsers(new String[] { "audit@example.org" });
		m.setTitle("指标下达");
		m.setContent("请查收");
		m.setStatus(Status.CREATE);
		String batchno = service.sendMessage(m);
		assertEquals("audit@example.org", smtp.getMessages().get(sent).getEnvelopeReceiver());
		assertEquals(Status.SENDED, service.findMessageStauts(batchno));
	}
}
