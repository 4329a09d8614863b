/*
 * Sends a ledger task, receives it, and reads the send or receive log page that lists it. The task
 * guid is looked up by the remark given as textMsg, so each test uses its own text. The second
 * test first points the exchange node setting at the test server so that a second province can be
 * sent to.
 */
package gov.calridor.fasp2.gl.sendreceive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** The receive log page shows the log of a received ledger task. */
public class SendReceiveLogPagesJobTest {
	@Test
	public void receiveLogPageShowsTheTasksLog() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		WebAppServer.post("/fasp/gl/sendreceive/send.rcp?serverid=gl.service.sendService&method=sendData&tokenid=" + token,
				"[{provinces:['8701'],acctsystype:'AST01',code:'01',name:'台账下发',textMsg:'w33日志'}]", "text/plain; charset=UTF-8");
		String task = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"))
				.queryForObject("select taskguid from fasp_t_glsendreceive where remark = 'w33日志'", String.class);
		WebAppServer.post("/fasp/gl/sendreceive/receive.rcp?serverid=gl.service.ReceiveServive&method=receiveData&tokenid=" + token,
				"['" + task + "']", "text/plain; charset=UTF-8");
		WebAppServer.Response log = WebAppServer.get("/fasp/gl/sendreceive/receive/receivelog.page?tokenid=" + token + "&taskguid=" + task);
		assertEquals(200, log.status);
		// The page embeds the log rows as JSON with upper-case keys. The creater name begins with
		// the user code followed by a hyphen.
		assertTrue(log.body, log.body.contains("\"TASKGUID\":\"" + task + "\"") && log.body.contains("\"CREATERNAME\":\"87_sys_admin-"));
		// the task guid is taken as a literal: a quote in it finds no log
		log = WebAppServer.get("/fasp/gl/sendreceive/receive/receivelog.page?tokenid=" + token + "&taskguid=" + task + "%27");
		// %27 is a URL-encoded quote appended to the real guid. The row list must come back empty
		// instead of failing.
		assertTrue(log.body, log.body.contains("\"datalist\":[]"));
	}

	@Test
	public void sendLogPairsEachProvinceWithItsOwnReceiveLog() throws Exception {
		// The value returned by WebAppServer.start() is stored as XCHNODEURL.
		GlobalConfig.updateConfigData("XCHNODEURL", WebAppServer.start()); // 11 is sent to through the exchange
		String token = LoginFilterTest.login("87_sys_admin", "1");
		WebAppServer.post("/fasp/gl/sendreceive/send.rcp?serverid=gl.service.sendService&method=sendData&tokenid=" + token,
				"[{provinces:['87','11'],acctsystype:'AST01',code:'01',name:'台账下发',textMsg:'w82两级'}]", "text/plain; charset=UTF-8");
		// distinct is needed because a task sent to two provinces has more than one row with the
		// same guid, and queryForObject needs a single row.
		String task = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"))
				.queryForObject("select distinct taskguid from fasp_t_glsendreceive where remark = 'w82两级'", String.class);
		WebAppServer.post("/fasp/gl/sendreceive/receive.rcp?serverid=gl.service.ReceiveServive&method=receiveData&tokenid=" + token,
				"['" + task + "']", "text/plain; charset=UTF-8");
		// 87 received it, 11 did not: 87's log is not shown for 11
		String log = WebAppServer.get("/fasp/gl/sendreceive/send/sendlog.page?tokenid=" + token).body;
		// 87 must appear as a receiving province and 11 must not, because 11 has no receive log of
		// its own to pair with.
		assertTrue(log, log.contains("\"receiveprovince\":\"87\"") && !log.contains("\"receiveprovince\":\"11\""));
	}
}
