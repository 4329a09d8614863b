package com.zenmelin.framework.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.message.driver.IMessageDriver;
import com.zenmelin.framework.message.dto.MessageDTO;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import java.net.ServerSocket;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.subethamail.wiser.Wiser;

/**
 * Job 7, the sending end: the mail driver sends a message through SMTP (an in-process server),
 * its title filled from the driver's template; a receiver that is no mail address is refused.
 */
public class MailMessageDriverTest {

	@Test
	public void sendsMailWithTemplatedTitle() throws Exception {
		WebAppServer.start();
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		Wiser smtp = new Wiser(port);
		smtp.setHostname("127.0.0.1");
		smtp.start();
		try {
			IMessageDriver mail = (IMessageDriver) ServiceFactory.getBean("fasp2.common.message.driver.mail");
			Properties p = new Properties();
			p.setProperty("mail.smtp.port", String.valueOf(port));
			p.setProperty("titletemplate", "[${from}] ${message.title}");
			mail.init(p);
			MessageDTO m = new MessageDTO();
			m.setReceiver("clerk@example.org");
			m.setTitle("指标计划审核");
			m.setContent("<b>已审批通过</b>");
			m.setSyncmode(SyncMode.SYNC);
			assertTrue(mail.sendMessage(m));
			MimeMessage got = smtp.getMessages().get(0).getMimeMessage();
			assertEquals("[fasp@localhost] 指标计划审核", got.getSubject());
			assertEquals("clerk@example.org", smtp.getMessages().get(0).getEnvelopeReceiver());
			m.setReceiver("clerk");
			try {
				mail.sendMessage(m);
				fail("not a mail address");
			} catch (AppException e) {
				assertEquals(1, smtp.getMessages().size());
			}
		} finally {
			smtp.stop();
		}
	}
}
