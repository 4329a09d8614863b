/*
 * Sends the AST01 ledger books to division 8701 through the send service and finds the task in
 * fasp_t_glsendreceive by its message text. It then receives that task and reads the task's status
 * from the receive log. The remark is the only key used to find the task, so each test sends its
 * own text. The second test adds a book W55 between the send and the receive and deletes it again
 * in a finally block.
 */
package gov.calridor.fasp2.gl.sendreceive;

import static org.junit.Assert.assertEquals;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** The ledger books of an account set are sent to a division of this platform and received there. */
public class SendReceiveJobTest {
	@Test
	public void ledgerBooksAreSentAndReceived() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		assertEquals(200, WebAppServer.get("/fasp/gl/sendreceive/send.page?tokenid=" + token).status);
		// The textMsg value is stored as the task's remark, which is how the task is found below.
		String r = WebAppServer.post("/fasp/gl/sendreceive/send.rcp?serverid=gl.service.sendService&method=sendData&tokenid=" + token,
				"[{provinces:['8701'],acctsystype:'AST01',code:'01',name:'台账下发',textMsg:'下发本级'}]", "text/plain; charset=UTF-8").body;
		assertEquals("{\"status\":\"1\"}", r);
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		String task = db.queryForObject("select taskguid from fasp_t_glsendreceive where remark = '下发本级'", String.class);
		WebAppServer.post("/fasp/gl/sendreceive/receive.rcp?serverid=gl.service.ReceiveServive&method=receiveData&tokenid=" + token,
				"['" + task + "']", "text/plain; charset=UTF-8");
		// After the receive, the task's row in the receive log must hold status 5.
		assertEquals("5", db.queryForObject("select status from fasp_t_glsrreceivelog where taskguid = ?", String.class, task));
	}

	@Test
	public void aBookOfThisDivisionThatWasNotSentIsKept() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		WebAppServer.post("/fasp/gl/sendreceive/send.rcp?serverid=gl.service.sendService&method=sendData&tokenid=" + token,
				"[{provinces:['8701'],acctsystype:'AST01',code:'01',name:'台账下发',textMsg:'下发w55'}]", "text/plain; charset=UTF-8");
		// W55 is added after the send, so it is not among the books the task carries.
		WebAppServer.post("/fasp/gl/ledger/ledger/index.rcp?serverid=gl.service.LedgerService&method=addLedger&tokenid=" + token,
				"[{savedata:{code:'W55',name:'w55台账',acctsystype:'AST01'}}]", "text/plain; charset=UTF-8");
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		String task = db.queryForObject("select taskguid from fasp_t_glsendreceive where remark = '下发w55'", String.class);
		try {
			WebAppServer.post("/fasp/gl/sendreceive/receive.rcp?serverid=gl.service.ReceiveServive&method=receiveData&tokenid=" + token,
					"['" + task + "']", "text/plain; charset=UTF-8");
			assertEquals("5", db.queryForObject("select status from fasp_t_glsrreceivelog where taskguid = ?", String.class, task));
			// The receive must keep W55, leaving exactly one AST01 book with that code.
			assertEquals(1, db.queryForInt("select count(*) from fasp_t_publedger where code = 'W55' and acctsystype = 'AST01'"));
		} finally { // AST01's other tests count its books
			// Deletes W55 whether or not the assertions passed.
			String guid = db.queryForObject("select guid from fasp_t_publedger where code = 'W55'", String.class);
			WebAppServer.post("/fasp/gl/ledger/ledger/index.rcp?serverid=gl.service.LedgerService&method=delLedger&tokenid=" + token,
					"[{deldata:{guid:'" + guid + "',acctsystype:'AST01'}}]", "text/plain; charset=UTF-8");
		}
	}
}
