/*
 * Tests the message module against an in-process SMTP server. Class setup clears stale static
 * caches, starts the Wiser server on a free port, and builds the dispatch service. It then points
 * the mail driver at that port with a title template. Tests send mail through the driver and send
 * messages through the service by model. They also drive the admin screens over .page and .rcp
 * after logging in. Last, an SMS driver config and a send config are saved on those screens and
 * used to send through the modem driver.
 */
package com.zenmelin.framework.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.message.driver.IMessageDriver;
import com.zenmelin.framework.message.dto.MessageDTO;
import com.zenmelin.framework.message.service.IMessageService;
import com.zenmelin.framework.message.service.Message;
import com.zenmelin.framework.message.service.MessageException;
import com.zenmelin.framework.message.service.impl.MessageDispatchService;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.sec.LoginFilterTest;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.subethamail.wiser.Wiser;

/**
 * The mail driver sends a message through SMTP (an in-process server), its title filled
 * from the driver's template; a receiver that is no mail address is refused. The message service
 * saves a message per receiver and sends it by the send config of its model. The admin screens open after
 * login; an SMS config saved on them sends through the GSM modem driver.
 */
public class MailMessageDriverTest {
	/**
	 * In-process SMTP receiver. Tests read its message list by index, so each one notes the list
	 * size before sending.
	 */
	private static Wiser smtp;

	@BeforeClass
	public static void startSmtp() throws Exception {
		WebAppServer.start();
		// a context reload (StartTest) leaves the old dictionary services in these statics
		for (Field f : new Field[] { Fasp2DaoCacheUtil.class.getDeclaredField("dts"),
				Fasp2DaoCacheUtil.class.getDeclaredField("dtqs"), CaUtil.class.getDeclaredField("instance") }) {
			// setAccessible allows writing the fields whatever their declared access.
			f.setAccessible(true);
			// A null target sets a static field; clearing them lets the next use build them again
			// in the current context.
			f.set(null, null);
		}
		// Binding port 0 lets the OS pick a free port; the socket is closed so Wiser can bind the
		// same number.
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
		// With the driver's sender fasp@localhost and title 指标计划审核, this yields "[fasp@localhost]
		// 指标计划审核", as asserted below.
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
		// The index of the message this test sends is this size, whatever earlier tests sent.
		int sent = smtp.getMessages().size();
		MessageDTO m = new MessageDTO();
		m.setReceiver("clerk@example.org");
		m.setTitle("指标计划审核");
		m.setContent("<b>已审批通过</b>");
		// SYNC sending means the mail is already in Wiser when sendMessage returns.
		m.setSyncmode(SyncMode.SYNC);
		assertTrue(mail.sendMessage(m));
		MimeMessage got = smtp.getMessages().get(sent).getMimeMessage();
		assertEquals("[fasp@localhost] 指标计划审核", got.getSubject());
		assertEquals("clerk@example.org", smtp.getMessages().get(sent).getEnvelopeReceiver());
		// A receiver without a mail address form must raise AppException with nothing sent; the
		// count stays at sent + 1.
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
		IMessageService service = (IMessageService) ServiceFactory.getBean("fasp2.common.message.service");
		int sent = smtp.getMessages().size();
		Message m = new Message();
		// The plan.audit model relies on the default send config, which sends by mail to the given
		// address.
		m.setModelid("plan.audit");
		m.setUsers(new String[] { "audit@example.org" });
		m.setTitle("指标下达");
		m.setContent("请查收");
		m.setStatus(Status.CREATE);
		String batchno = service.sendMessage(m);
		assertEquals("audit@example.org", smtp.getMessages().get(sent).getEnvelopeReceiver());
		// The batch number returned by sendMessage looks up the stored status, which must be
		// SENDED.
		assertEquals(Status.SENDED, service.findMessageStauts(batchno));
	}

	/**
	 * Posts args to a component of an admin message page. The serverid is the page path plus the
	 * component id, and a fresh login token is added on each call.
	 */
	private static String rcp(String page, String component, String method, String args) throws Exception {
		return WebAppServer.post("/fasp/admin/message/" + page + ".rcp?serverid=/fasp/admin/message/" + page + "/"
				+ component + "&method=" + method + "&tokenid=" + LoginFilterTest.login("87_sys_admin", "1"), args,
				"text/plain; charset=UTF-8").body;
	}

	@Test
	public void adminScreensOpenAndListMessages() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		// Each admin screen must answer 200 and carry its own pageurl in the page config.
		for (String page : new String[] { "index", "driverconfig", "sendconfig" }) {
			WebAppServer.Response r = WebAppServer.get("/fasp/admin/message/" + page + ".page?tokenid=" + token);
			assertEquals(page, 200, r.status);
			assertTrue(page, r.body.contains("\"pageurl\":\"/fasp/admin/message/" + page + "\""));
		}
		// Status '1' is passed as given. The draft is saved through the page component, and the
		// table query below finds it.
		assertEquals("true", rcp("index", "messagemanagepage", "saveMessage",
				"[{users:'draft@example.org',modelid:'plan.draft',title:'草稿一则',content:'c',status:'1'}]"));
		// Page 1 of 20 rows through the manage bean, filtered to plan.draft. totalrows 1 expects
		// exactly one draft of that model.
		String list = rcp("index", "uidatatable", "queryData", "[{key:'/fasp/admin/message/index',pageobj:{rows:20,"
				+ "currpage:1,querysql:{beanid:'fasp2.common.message.managebo',modelid:'plan.draft'}}}]");
		assertTrue(list, list.contains("\"totalrows\":1") && list.contains("草稿一则"));
	}

	@Test
	public void smsConfigSendsThroughTheModem() throws Exception {
		// the SMS driver is made ready by a config value (driver screen) and named by a model's send config
		assertEquals("true", rcp("driverconfig", "messagedriverconfigpage", "save", "[{guid:'sms',name:'短信',"
				+ "bean:'fasp2.common.message.driver.smsmodem',userproperty:'phonenumber',configvalue:'{}',regex:'^[0-9]{11}$',status:'1'}]"));
		((MessageDispatchService) ServiceFactory.getBean("fasp2.common.message.dispatch.service")).loadMessageDriverBeans();
		// The send config ties model plan.sms to the driver of type 'sms' in SYNC mode.
		assertEquals("true", rcp("sendconfig", "messagesendconfig", "save",
				"[{modelid:'plan.sms',modelname:'短信通知',type:'sms',syncmode:'" + SyncMode.SYNC + "',status:'1'}]"));
		IMessageService service = (IMessageService) ServiceFactory.getBean("fasp2.common.message.service");
		Message m = new Message();
		m.setModelid("plan.sms");
		m.setUsers(new String[] { "13812345678" });
		m.setContent("指标已下达");
		m.setStatus(Status.CREATE);
		assertEquals(Status.SENDED, service.findMessageStauts(service.sendMessage(m)));
		// 12812345678 also has 11 digits and passes the saved regex, yet a MessageException
		// carrying 手机号码错误 is expected.
		m.users.set(0, "12812345678");
		try {
			service.sendMessage(m);
			fail("no mobile number");
		} catch (MessageException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("手机号码错误"));
		}
	}
}
