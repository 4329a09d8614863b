/*
 * Calls the message service over portal RPC, then reads portal_t_msginfcalllog to check that each
 * call was logged under system code w37 with its return value. Two 200-character messages are
 * saved and found. A 4100-character message is refused, and the reply carrying it must be logged
 * too.
 */
package gov.calridor.fasp2.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** Each message call is logged with what it was given and what it gave back, however long. */
public class MsgCallLogJobTest {

	private static String call(String token, String method, String args) throws Exception {
		return WebAppServer.post("/portal/p.rcp?tokenid=" + token + "&serverid=gov.calridor.fasp2.portal.component.message.MsgService&method="
				+ method, args, "text/plain; charset=UTF-8").body;
	}

	@Test
	public void foundAndRefusedMessagesAreLogged() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		// new char[200] holds 200 '\0' characters, and replace turns each into the same character,
		// giving a 200-character text.
		String text = new String(new char[200]).replace('\0', '核');
		call(token, "saveMessageList", "[[{msid:'w37a',acceptuser:'u37',senduser:'sys',content:'" + text + "'},{msid:'w37b',acceptuser:'u37',senduser:'sys',content:'"
				+ text + "'}],'w37']");
		assertTrue(call(token, "FindMessages", "[[{msid:'w37a'},{msid:'w37b'}],'w37']").contains("w37b"));
		// a message longer than its CONTENT column is refused and handed back
		String refused = call(token, "saveMessageList", "[[{msid:'w37long',acceptuser:'u37',senduser:'sys',content:'" + new String(new char[4100]).replace('\0', '超') + "'}],'w37']");
		assertTrue(refused.contains("w37long"));
		JdbcTemplate db = new JdbcTemplate((javax.sql.DataSource) ServiceFactory.getBean("dataSource"));
		// The method column begins with the method name. The FindMessages row's return value must
		// hold both messages.
		String found = db.queryForObject("select returnvalue from portal_t_msginfcalllog where system = 'w37' and method like 'FindMessages%'", String.class);
		assertTrue(found, found.contains("w37a") && found.contains("w37b"));
		// Exactly one w37 log row may hold the refused message in its return value.
		assertEquals(Integer.valueOf(1), db.queryForObject("select count(*) from portal_t_msginfcalllog where system = 'w37' and returnvalue like '%w37long%'", Integer.class));
	}
}
