/*
 * Saves and lists the control rules of account AC01 in set AST01 over .rcp, and checks the stored
 * rows with SQL. A rule's condition goes to fasp_t_rurule and its elements to
 * fasp_t_glctrlrulesub. refusal() reads the error text of a refused call from the raw HTTP status
 * line; AcctSysSetJobTest also uses it.
 */
package gov.calridor.fasp2.gl.ctrlelement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** The control elements of an account: a rule with its condition and elements is saved and listed. */
public class CtrlElementJobTest {
	/**
	 * Posts to ctrlElementService with the token and returns the raw body.
	 */
	static String call(String token, String method, String args) throws Exception {
		return WebAppServer.post("/fasp/gl/ctrlelement/index.rcp?serverid=ctrlElementService&method=" + method + "&tokenid=" + token,
				args, "text/plain; charset=UTF-8").body;
	}

	/** A refused .rcp call answers status 5000 with the message in the status line (which HttpURLConnection can't read). */
	public static String refusal(String path, String args) throws Exception {
		// start() returns the app's base URL, and the socket connects to its host and port.
		URL url = new URL(WebAppServer.start());
		byte[] b = args.getBytes("UTF-8");
		Socket s = new Socket(url.getHost(), url.getPort());
		try {
			OutputStream out = s.getOutputStream();
			// HTTP/1.0 makes the server close the connection after the answer. Content-Length
			// counts the UTF-8 bytes, not the characters, because the body holds Chinese text.
			out.write(("POST " + path + " HTTP/1.0\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: " + b.length + "\r\n\r\n")
					.getBytes("ISO-8859-1"));
			out.write(b);
			out.flush();
			// Only the status line is read. Splitting at most three ways keeps the spaces inside
			// the message. Worked example: in a status line that ends in ERROR%E3%80%8 after the
			// status code, the third part is the message, the trailing %8 is dropped, and the rest
			// decodes.
			String line = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1")).readLine();
			// a long message is cut short in the status line: drop a cut escape
			return URLDecoder.decode(line.split(" ", 3)[2].replaceAll("%.?$", ""), "UTF-8");
		} finally {
			s.close();
		}
	}

	@Test
	public void ruleIsSavedWithItsConditionAndElements() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		// Guid -1 marks a new rule, and a successful save answers the body null. Only the AGENCY
		// element is in use.
		assertEquals("null", call(token, "saveDatas", "[{AST01:[{guid:'AC01',rulelist:[{guid:'-1',rulename:'w29控制规则',ordernum:1,"
				+ "conditiondata:{wheresql:\"agency in ('AT01')\",details:[{ordernum:1,ruleelement:'agency',accord:'0',logictype:'in',textvalue:\"'AT01'\"}]},"
				+ "elements:[{isuse:'1',admdiv:'0',columncode:'AGENCY',mergetype:'1'},{isuse:'0',admdiv:'0',columncode:'EXPFUNC'}]}]}]}]"));
		assertTrue(call(token, "getRuleDatas", "['AST01','AC01']").contains("\"rulename\":\"w29控制规则\""));
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		// The element in use is stored in the sub table under the rule, with acctsysclassify 01.
		assertEquals("AGENCY", db.queryForObject("select s.columncode from fasp_t_glctrlrulesub s, fasp_t_glctrlrulemain m "
				+ "where m.guid = s.ruleguid and m.rulename = 'w29控制规则' and s.acctsysclassify = '01'", String.class));
		// The condition's where clause is stored in fasp_t_rurule and linked through the rule's
		// conditionid.
		assertEquals("agency in ('AT01')", db.queryForObject("select r.wheresql from fasp_t_rurule r, fasp_t_glctrlrulemain m "
				+ "where r.guid = m.conditionid and m.rulename = 'w29控制规则'", String.class));
	}

	@Test
	public void conditionLineWithoutElementIsRefused() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		// A condition line with an empty rule element is refused with a message.
		assertEquals("ERROR　11005003:范围子规则对象规则要素为空", refusal("/fasp/gl/ctrlelement/index.rcp?serverid=ctrlElementService&method=saveDatas&tokenid=" + token,
				"[{AST01:[{guid:'AC01',rulelist:[{guid:'-1',rulename:'w29无要素',ordernum:2,"
						+ "conditiondata:{wheresql:\"agency in ('AT01')\",details:[{ordernum:1,ruleelement:'',accord:'0',logictype:'in',textvalue:\"'AT01'\"}]}}]}]}]"));
		// The refused rule must not appear in the account's rule list.
		assertFalse(call(token, "getRuleDatas", "['AST01','AC01']").contains("w29无要素"));
	}
}
