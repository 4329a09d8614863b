/*
 * Tests the service bus on the embedded server. start points the exchange node URL at the server,
 * opens a JdbcTemplate and logs in through the portal, keeping all three in static fields. The
 * call helper builds a request XML naming bean xch.resource.manager and method getxchIPbyFinance,
 * escapes it into a SOAP envelope posted to the web-service gateway, and unescapes the reply.
 * Tests cover service registration, a local call with its log, reuse of a request guid, a wrong
 * password, a call for another finance routed through exchange tasks, and the data-source screens.
 */
package gov.calridor.fasp2.fsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.portal.PortalTest;

/** Service registry, the web-service gateway (CXF, /fasp/services) and its log. */
public class ServiceBusTest {
	private static final String TEXT = "text/plain; charset=UTF-8";
	/**
	 * Base URL returned by the server start. The local call expects its answer to list this
	 * address.
	 */
	private static String base;
	private static String token;
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		base = WebAppServer.start();
		GlobalConfig.updateConfigData("XCHNODEURL", base);
		db = new JdbcTemplate((javax.sql.DataSource) ServiceFactory.getBean("dataSource"));
		token = PortalTest.login("c4ca4238a0b923820dcc509a6f75849b").replace("\"", "");
	}

	/** the web service call(xml): a bean method of this application named in the request body */
	private static String call(String guid, String dst, String password) throws Exception {
		// The head carries the user, password, request guid, source finance 87 and destination
		// dst. The body names the bean, its method, app, year and division, plus one String
		// parameter '87'.
		String xml = "<root><head><username>87_portal</username><password>" + password + "</password><guid>" + guid
				+ "</guid><src>87</src><dst>" + dst + "</dst></head><body><service>xch.resource.manager</service>"
				+ "<method>getxchIPbyFinance</method><appid>fasp</appid><year>2024</year><gov>87</gov>"
				+ "<paramters><String>87</String></paramters></body></root>";
		// The request XML is sent as escaped text inside the xml element of w:call, with only the
		// angle brackets turned into entities.
		String soap = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:w=\"http://ws.service.webservice.fsb.fasp2.calridor.gov/\">"
				+ "<s:Body><w:call><xml>" + xml.replace("<", "&lt;").replace(">", "&gt;") + "</xml></w:call></s:Body></s:Envelope>";
		// The answer comes back escaped the same way, so the two entities are turned back into
		// brackets before callers search for tags.
		return WebAppServer.post("/fasp/services/OFsbWebService", soap, "text/xml; charset=UTF-8").body.replace("&lt;", "<").replace("&gt;", ">");
	}

	@Test
	public void serviceIsRegisteredWithMethodsAndApps() throws Exception {
		String r = WebAppServer.post("/fasp/fsb/p.rcp?tokenid=" + token + "&serverid=gov.calridor.fasp2.fsb.service.servemanage.service.ServiceRegisterService&method=saveData",
				"[{servicename:'xch.resource.manager',appid:'fasp',serviceurl:'/fasp/services/OFsbWebService',namespace:'ns',serviceclass:'gov.calridor.fasp2.xch.core.resource.IResourceManager',"
						+ "servicesynonum:'3',serviceovertime:'60',remark:'',methodlist:[{servicemethod:'getxchIPbyFinance',returnvaltype:'list'}],authcommon:[{appid:'fasp',isauth:'1'}]}]", TEXT).body;
		// saveData returns nothing, which the endpoint writes out as the text null.
		assertEquals("null", r);
		// Exactly one method row and exactly one auth row must link to the saved service through
		// its guid.
		assertEquals(1, db.queryForInt("select count(*) from fasp_t_fsbservicermethod m, fasp_t_fsbserviceregister s where m.serviceid = s.guid and s.servicename = 'xch.resource.manager'"));
		assertEquals(1, db.queryForInt("select count(*) from fasp_t_fsbserviceauth a, fasp_t_fsbserviceregister s where a.serviceid = s.guid and a.appid = 'fasp'"));
	}

	@Test
	public void webServiceCallsTheBeanAndIsLogged() throws Exception {
		String r = call("ws-1", "87", "c4ca4238a0b923820dcc509a6f75849b");
		assertTrue(r, r.contains("<body>[" + base + "]</body>"));
		// the log row is written on a background thread (WebServiceLogService.saveOne)
		for (int i = 0; i < 50 && db.queryForInt("select count(*) from fasp_t_fsbwebservicelog where guid = 'ws-1'") == 0; i++)
			Thread.sleep(100);
		// The polling above tries up to 50 times with 100 ms pauses, about five seconds, and stops
		// as soon as the row appears.
		assertEquals(1, db.queryForInt("select count(*) from fasp_t_fsbwebservicelog where guid = 'ws-1'"));
		// a request guid is used once
		assertTrue(call("ws-1", "87", "c4ca4238a0b923820dcc509a6f75849b").contains("webservice请求guid重复"));
		// A fresh guid keeps the password check apart from the duplicate-guid check just before
		// it.
		assertTrue(call("ws-2", "87", "bad").contains("密码错误"));
	}

	@Test
	public void callForAnotherFinanceGoesThroughTheExchange() throws Exception {
		// finance 9999 is not served here: the request and its answer travel as exchange file tasks
		String r = call("ws-3", "9999", "c4ca4238a0b923820dcc509a6f75849b");
		// Even when routed through the exchange, the answer holds the same list as the local call.
		assertTrue(r, r.contains("[" + base + "]"));
		// Exactly one exchange task for the receive-handler bean is expected for this round trip.
		assertEquals(1, db.queryForInt("select count(*) from xch_t_task where beanid = 'fasp2.fsb.xch.receivehandler'"));
	}

	@Test
	public void dataSourceThatCannotBeReachedIsNotKept() throws Exception {
		// table-change capture reads the Oracle databases registered here; one that does not answer is refused
		String r = WebAppServer.post("/fasp/fsb/p.rcp?tokenid=" + token + "&serverid=gov.calridor.fasp2.fsb.change.dbsource.service.DbsourceService&method=saveDatas",
				"[{type:'add',data:{dataname:'province',dataip:'127.0.0.1',dataport:'1',dataschme:'orcl',datausername:'u',datapwd:'p',datatype:'1'}}]", TEXT).body;
		// The connection test fails for this address, and the save reports that in the body. The
		// zero count below shows that no row was kept.
		assertTrue(r, r.contains("数据库连接不上"));
		assertEquals(0, db.queryForInt("select count(*) from fasp_t_fsbchangedatatype where dataname = 'province'"));
	}

	@Test
	public void editPageDoesNotGetTheStoredPassword() throws Exception {
		// the registered source "city" (seeded): its list row and its edit data carry no stored (decryptable) password
		String s = "/fasp/fsb/p.rcp?tokenid=" + token + "&serverid=gov.calridor.fasp2.fsb.change.dbsource.service.DbsourceService&method=";
		// The edit lookup returns an empty JSON string instead of the source's data.
		assertEquals("\"\"", WebAppServer.post(s + "findEditDataByGuid", "[{guid:'DBSOURCE-CITY'}]", TEXT).body);
		String list = WebAppServer.post(s + "getAllDbsources", "[]", TEXT).body;
		// The list must still include city, but not the encoded password value stored for it.
		assertTrue(list, list.contains("\"dataname\":\"city\"") && !list.contains("NTVQ1DRKvOprMDFCo95GnA=="));
	}
}
