/*
 * Drives a norm version end to end through the provincial-send RPC endpoint. The first test
 * creates version 3301, sends it, and re-sends it to province 87. It then reads the exchange id
 * stored in fasp_t_normstate and expects the receive component's listing to hold that xchid with
 * version 3301. The other two tests call the send bean and the receive component directly with
 * versions that are never created here (3399 and 3398), and expect an AppException from each.
 */
package gov.calridor.fasp2.dicnorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.DicTestUser;
import gov.calridor.fasp2.dicnorm.norm.component.DicNormReceiveComponent;
import gov.calridor.fasp2.dicnorm.xch.DicNormSend;
import gov.calridor.fasp2.sec.LoginFilterTest;

/** A norm version is sent, re-sent to this finance (87) and received there. */
public class NormResendJobTest {
	private static final String TEXT = "text/plain; charset=UTF-8";

	/**
	 * Posts an argument array to the provincial-send .rcp URL and returns only the response body.
	 * The serverid names the bean and method names its method. The token travels in the query
	 * string, so a caller needs one from a login first.
	 */
	private static String rcp(String token, String serverid, String method, String args) throws Exception {
		return WebAppServer.post("/fasp/dicnorm/provincialsend.rcp?tokenid=" + token + "&serverid=" + serverid + "&method=" + method, args, TEXT).body;
	}

	@Test
	public void versionIsResentAndReceived() throws Exception {
		// Points the exchange node URL at the address the embedded server started on, so the send
		// and resend steps address this same server.
		GlobalConfig.updateConfigData("XCHNODEURL", WebAppServer.start());
		String token = LoginFilterTest.login("87_sys_admin", "1");
		rcp(token, "gov.calridor.fasp2.dicnorm.norm.component.DicnormcComponent", "addNormVersion", "[]");
		assertEquals("{\"status\":\"1\"}", rcp(token, "gov.calridor.fasp2.dicnorm.norm.component.DicnormXiaFaComponent", "sendZip",
				"[{version:'3301',remark:'w33版本'}]"));
		assertEquals("{\"status\":\"1\"}", rcp(token, "fasp2.dicnorm.normversionsendcomponent", "reSendZip",
				"[{selectdata:[{presentversion:'3301',province:'87'}]}]"));
		// Reads the exchange task id the resend stored for version 3301 and province 87.
		// queryForObject throws if no row matches, or if more than one does.
		String task = new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource")).queryForObject(
				"select xchid from fasp_t_normstate where presentversion = '3301' and province = '87'", String.class);
		// The single argument '87' is the province whose received versions are listed.
		String received = rcp(token, "gov.calridor.fasp2.dicnorm.norm.component.DicNormReceiveComponent", "getRecNormByVersion", "['87']");
		// The response body is the assertion message, so a failure shows what came back. The
		// version is matched as the bare number 3301, although the request sent it as the string
		// '3301'.
		assertTrue(received, received.contains("\"xchid\":\"" + task + "\"") && received.contains("\"version\":3301"));
	}

	@Test
	public void anUnknownVersionIsNotSent() throws Exception {
		WebAppServer.start();
		try {
			((DicNormSend) ServiceFactory.getBean("fasp2.dicnomr.xch.send")).send("F33", "3399", "87", "87");
			fail("sent");
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("根据版本号获取版本对象异常"));
		}
	}

	@Test(expected = AppException.class)
	public void anUnknownVersionIsNotReceived() throws Exception {
		DicTestUser.login();
		// The receive input is a raw map holding only version and fromprovince. Since 3398 is
		// never created here, the AppException named in the annotation is what makes the test
		// pass.
		HashMap version = new HashMap();
		version.put("version", "3398");
		version.put("fromprovince", "87");
		((DicNormReceiveComponent) ServiceFactory.getBean("gov.calridor.fasp2.dicnorm.norm.component.DicNormReceiveComponent")).receive(version);
	}
}
