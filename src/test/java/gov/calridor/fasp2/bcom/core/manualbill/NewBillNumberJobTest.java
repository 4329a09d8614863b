/*
 * Asks the manual-bill service twice for a new number for a bill of voucher type V01. Each call
 * posts the same JSON arguments to the .rcp endpoint, and the test checks that the second number
 * is one higher. A second test makes the same call without first opening the page that sets the
 * account set. It reads the refusal text from the HTTP status line.
 */
package gov.calridor.fasp2.bcom.core.manualbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** The number of a new bill of voucher type V01 on account set AST01. */
public class NewBillNumberJobTest {
	/**
	 * The token is appended at the end, so CALL ends with "tokenid=".
	 */
	private static final String CALL = "/buspa/agencytemp.rcp?serverid=bcom.core.manualbill.ManualBillService&method=getbillcode&tokenid=";
	/**
	 * Both tests send these same arguments. Only the session state differs.
	 */
	private static final String ARGS = "[{docid:'DOC29',vchtypeid:'V01',appid:'buspa',pagetype:'0'}]";

	@Test
	public void newBillNumberCountsOn() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		WebAppServer.get("/buspa/parule/paserialrule.page?tokenid=" + token); // the account set of the bill pages
		String first = WebAppServer.post(CALL + token, ARGS, "text/plain").body;
		String second = WebAppServer.post(CALL + token, ARGS, "text/plain").body;
		// The answer is a JSON string, for example "ZB0007" with its quotes.
		assertTrue(first, first.matches("\"ZB\\d{4}\""));
		// Indexes 3 to 6 skip the opening quote and ZB and take the four digits. After "ZB0007"
		// the next answer must be "ZB0008".
		assertEquals(Integer.parseInt(first.substring(3, 7)) + 1, Integer.parseInt(second.substring(3, 7)));
	}

	@Test
	public void noNumberWithoutAnAccountSet() throws Exception {
		// This is a fresh login whose session never opened the paserialrule page, so it has no
		// account set.
		HttpURLConnection con = (HttpURLConnection) new URL(WebAppServer.start() + CALL + LoginFilterTest.login("87_sys_admin", "1")).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "text/plain");
		OutputStream out = con.getOutputStream();
		out.write(ARGS.getBytes("UTF-8"));
		out.close();
		// Reading the code sends the request and reads the status line. The service's message
		// comes back in that line, not in the body.
		con.getResponseCode();
		// The status message is URL-encoded, so it is decoded as UTF-8 before the check.
		String message = URLDecoder.decode(con.getResponseMessage(), "UTF-8");
		// Only the ending of the message is checked, since the text before it is not fixed by this
		// test.
		assertTrue(message, message.endsWith("账套不能为空，请先定义账套！"));
	}
}
