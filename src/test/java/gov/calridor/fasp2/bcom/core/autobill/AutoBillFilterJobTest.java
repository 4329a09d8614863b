package gov.calridor.fasp2.bcom.core.autobill;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.sec.LoginFilterTest;

/**
 * Budget bills by filter: the data right of the bill's page is found under its app's name, the
 * callback of V01's business type (data set businesstype) gives no task SQL, its bills not yet linked are those
 * missing from the link log of its business table, and the call reaches the bills of its
 * source table through PL/SQL PKG_FASP_BCOM, which the H2 stand-in can't run.
 */
public class AutoBillFilterJobTest {
	@Test
	public void billsByFilterPassTheCallbackToTheSourceTable() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		WebAppServer.get("/buspa/parule/paserialrule.page?tokenid=" + token);
		byte[] body = "[{vchtypeid:'V01',tableUiKey:'/buspa/agencytemp',submenu:'1',docID:'DOC01',pageobj:{rows:20,currpage:1}}]"
				.getBytes("UTF-8");
		URL url = new URL(WebAppServer.start());
		Socket s = new Socket(url.getHost(), url.getPort());
		try {
			OutputStream out = s.getOutputStream();
			out.write(("POST /buspa/agencytemp.rcp?serverid=bcom.core.autobill.AutoBillService&method=getDataByfilter&tokenid=" + token
					+ " HTTP/1.0\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("ISO-8859-1"));
			out.write(body);
			out.flush();
			// a failed .rcp call answers status 5000 with its message in the status line (cut short: drop a cut escape)
			String line = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1")).readLine();
			String message = URLDecoder.decode(line.split(" ", 3)[2].replaceAll("%.?$", ""), "UTF-8");
			assertTrue(message, message.contains("PKG_FASP_BCOM.getDataByFilter('AST01','V01','FASP_T_PUBAGENCYTEMP'")
					&& message.contains("not exists(select 1 from BCOM_T_BDGSUB_L000001 t1 where t1.billguid = t.GUID"));
		} finally {
			s.close();
		}
	}
}
