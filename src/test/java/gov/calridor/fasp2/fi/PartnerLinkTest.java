/*
 * Exercises partner joins against this application itself. start records the server's host:port as
 * the partner address, opens a JdbcTemplate and logs in through the portal, keeping all three in
 * static fields. Each test first calls join with its own division code (11, 8700, 8701), which
 * saves a 2024 join and looks up its guid. It then drives a contrast service through the p.rcp
 * endpoint and checks the effect in the database. Distinct divisions give each test its own join
 * row.
 */
package gov.calridor.fasp2.fi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.portal.PortalTest;

/**
 * The link to a partner platform, here this same application on 127.0.0.1 (its v1
 * services at /remoting, Hessian).
 */
public class PartnerLinkTest {
	private static final String TEXT = "text/plain; charset=UTF-8";
	/**
	 * Portal token with its surrounding double quotes stripped, set once in start.
	 */
	private static String token;
	private static String partner;
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		partner = WebAppServer.start().substring("http://".length());
		db = new JdbcTemplate((javax.sql.DataSource) ServiceFactory.getBean("dataSource"));
		token = PortalTest.login("c4ca4238a0b923820dcc509a6f75849b").replace("\"", "");
	}

	private static String rcp(String serverid, String method, String args) throws Exception {
		return WebAppServer.post("/fasp/fi/p.rcp?tokenid=" + token + "&serverid=" + serverid + "&method=" + method, args, TEXT).body;
	}

	/**
	 * Saves a 2024 join for the division that points at this server, and returns its guid. The
	 * lookup code is FI + division + 2024; for example, division 11 gives FI112024. queryForObject
	 * throws unless exactly one row matches.
	 */
	private static String join(String province) throws Exception {
		assertEquals("{\"flag\":true}", rcp("fasp2.fi.fijoincomponetservice", "saveFijoinDatas", "[{year:'2024',admindivcode:'" + province + "',ip:'" + partner + "'}]"));
		return db.queryForObject("select guid from fasp_t_fijoin where code = ?", String.class, "FI" + province + "2024");
	}

	@Test
	public void joinIsRegisteredListedAndUndone() throws Exception {
		String guid = join("11");
		// The listing shows division 11 by its name, not by its code.
		assertTrue(rcp("fasp2.fi.fijoincomponetservice", "getFijoinDatas", "[]").contains("\"admindiv\":\"北京市\""));
		// the four contrast steps of the join, none done yet
		assertEquals(4, rcp("fasp2.fi.fiinfocomponetservice", "loadData", "[{guid:'" + guid + "'}]").split("\"status\":\"0\"").length - 1);
		// Saving the same division again with this ip text removes the join instead of updating
		// it, as the zero count below shows.
		rcp("fasp2.fi.fijoincomponetservice", "saveFijoinDatas", "[{year:'2024',admindivcode:'11',ip:'未对接'}]");
		assertEquals(0, db.queryForInt("select count(*) from fasp_t_fijoin where guid = ?", guid));
		// The join, info and user-contrast pages must still open with the token after the join is
		// gone.
		for (String url : new String[] { "/fasp/fi/fijoin/index", "/fasp/fi/fiinfo/index", "/fasp/fi/fiusercontrast/index" })
			assertEquals(url, 200, WebAppServer.get(url + ".page?tokenid=" + token).status);
	}

	@Test
	public void partnerElementsAreReadAndRegisteredAsDataSetSources() throws Exception {
		String guid = join("8700");
		// The remote data-set list is read from the partner, which is this same server, so the
		// local element EXPFUNC is offered.
		assertTrue(rcp("fasp2.fi.fidscontrastcomponetservice", "getRemoteDataset", "[{ypguid:'" + guid + "'}]").contains("\"contrastcode\":\"EXPFUNC\""));
		// an element of the partner marked to be registered here
		db.update("update t_dicelement set datatypeb = 'V', name = '支出功能分类' where elementcode = 'EXPFUNC'");
		// The row starts with isregist 0, so reading 1 afterwards shows that registFasp1Elements
		// set it.
		db.update("insert into fasp_t_firegistds (guid, elementcode, canreplace, isregist) values ('r1', 'EXPFUNC', 1, 0)");
		assertEquals("{\"flag\":true}", rcp("fasp2.fi.fijoincomponetservice", "registFasp1Elements", "[{joinguid:'" + guid + "'}]"));
		assertEquals(1, db.queryForInt("select isregist from fasp_t_firegistds where elementcode = 'EXPFUNC'"));
		// Registration also adds exactly one data-set source row for the element.
		assertEquals(1, db.queryForInt("select count(*) from fasp_t_dicdssource where elementcode = 'EXPFUNC'"));
	}

	@Test
	public void partnerUsersAreReadThroughTheV1UserService() throws Exception {
		String guid = join("8701");
		String comp = "fasp2.fi.fiusercontrastcomponetservice", args = "[{guid:'" + guid + "'}]";
		// Before any contrast is saved, the partner's admin user is offered.
		assertTrue(rcp(comp, "getRemoteUsers", args).contains("\"contrastcode\":\"admin\""));
		// a local user set against the partner's admin: listed as contrasted, no longer offered
		String local = db.queryForObject("select guid from fasp_t_causer where code = '87_portal'", String.class);
		assertEquals("{\"flag\":true}", rcp(comp, "saveUserContrast", "[{guid:'" + guid + "',savedatas:[{localuserguid:'" + local + "',userid:1,userclsid:1}]}]"));
		assertTrue(rcp(comp, "loadData", args).contains("\"userconcode\":\"admin\""));
		assertFalse(rcp(comp, "getRemoteUsers", args).contains("\"contrastcode\":\"admin\""));
	}
}
