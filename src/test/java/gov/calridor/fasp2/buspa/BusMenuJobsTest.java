/*
 * Drives the bus-agency and business-voucher services over .rcp calls and then checks the rows
 * they leave through a JdbcTemplate on the fasp2datasource bean. Every call goes through
 * BusPaJobTest.rcp, so that class's static token must be set first; the class setup logs in and
 * then opens the serial-rule page once. A voucher's guid is cut out of its save response with a
 * regex, and menus are tied back to the voucher through their param3 column.
 */
package gov.calridor.fasp2.buspa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Bus agency delete, voucher save with its menu, the page config of model menu MM01; a voucher's
 * rename and delete reach its menus through CONNECT BY. */
public class BusMenuJobsTest {
	/**
	 * Shared by all tests and set once in loginOnTheAccountSet before any of them runs.
	 */
	static JdbcTemplate db;

	@BeforeClass
	public static void loginOnTheAccountSet() throws Exception {
		// The login is called by hand because BusPaJobTest's own @BeforeClass runs only for that
		// class; without this call token stays null and every rcp URL carries "tokenid=null".
		BusPaJobTest.login();
		db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		// the serial-rule screen takes the first account set (AST01) as the session's
		WebAppServer.get("/buspa/parule/paserialrule.page?tokenid=" + BusPaJobTest.token);
	}

	@Test
	public void agencyIsDeleted() throws Exception {
		// Agency 017 is saved first so that its generated guid can be read from
		// fasp_t_pubagencytemp and passed to the delete.
		BusPaJobTest.rcp("/buspa/agencytemp", "buspaAgencyTempService", "saveAgency", "[{code:'017',name:'临时单位十七'}]");
		String guid = db.queryForObject("select guid from fasp_t_pubagencytemp where code = '017'", String.class);
		// The delete answers with a JSON empty string, so the expected body is two double quotes.
		assertEquals("\"\"", BusPaJobTest.rcp("/buspa/agencytemp", "buspaAgencyTempService", "deleteAgencyByGuids", "[{guids:['" + guid + "']}]"));
		assertEquals(0, db.queryForInt("select count(*) from fasp_t_pubagencytemp where code = '017'"));
	}

	@Test
	public void voucherIsSavedWithItsMenuUnderTheAppMenu() throws Exception {
		String r = BusPaJobTest.rcp("/buspa/businessvoucher/businessVoucherPage", "businessVoucherService", "saveBusinessVoucher",
				"[{inParam:{code:'041',name:'指标分配单',mouldid:'M01',acctsystype:'AST01',parentmenuid:'PAMENU01'}}]");
		// The greedy pattern keeps only the value of the last "guid" field on a single-line body;
		// if there is none, replaceAll returns the whole body and the queryForObject below finds
		// no row and throws.
		String guid = r.replaceAll(".*\"guid\":\"([^\"]+)\".*", "$1");
		String code = db.queryForObject("select code from fasp_t_pubmenu where param3 = ? and parentid = 'PAMENU01'", String.class, guid);
		// The menu code must be 900001 followed by three digits, for example 900001001; the code
		// itself serves as the failure message.
		assertTrue(code, code.matches("900001\\d{3}"));
	}

	@Test
	public void voucherSavedWithoutParentMenuGetsNoMenu() throws Exception {
		// There is no parentmenuid in inParam, so the voucher row is written but no menu row
		// points at it.
		String guid = BusPaJobTest.rcp("/buspa/businessvoucher/businessVoucherPage", "businessVoucherService", "saveBusinessVoucher",
				"[{inParam:{code:'053',name:'无菜单单',mouldid:'M01',acctsystype:'AST01'}}]").replaceAll(".*\"guid\":\"([^\"]+)\".*", "$1");
		assertEquals(1, db.queryForInt("select count(*) from fasp_t_pavoucher where guid = ?", guid));
		assertEquals(0, db.queryForInt("select count(*) from fasp_t_pubmenu where param3 = ?", guid));
	}

	@Test
	public void modelMenuPageGivesItsComponentsConfig() throws Exception {
		String r = BusPaJobTest.rcp("/buspa/config/uiconfig", "fasp2.pa.uiconfig.pauiconfigservice", "queryUIPageConfigData", "[{mouldid:'M01',menuguid:'MM01'}]");
		assertTrue(r, r.contains("\"indiuidatatable\":[") && r.contains("\"colcode\":\"bankaccount\"") && r.contains("\"action\":\"del\""));
	}

	@Test
	public void voucherRenamedAndDeletedTakesItsMenuAlong() throws Exception {
		// args has two %s slots: the first takes an optional "guid:'...'," prefix so that one
		// template serves both insert and update, and the second takes the name.
		String page = "/buspa/businessvoucher/businessVoucherPage", args = "[{inParam:{%scode:'W36',name:'%s',mouldid:'M01',acctsystype:'AST01',parentmenuid:'PAMENU01'}}]";
		// The first save passes an empty prefix and so inserts; the new voucher's guid is cut from
		// the response.
		String guid = BusPaJobTest.rcp(page, "businessVoucherService", "saveBusinessVoucher", String.format(args, "", "W36单")).replaceAll(".*\"guid\":\"([^\"]+)\".*", "$1");
		// Passing the guid makes this save a rename of the same voucher, from W36单 to W36改名单.
		BusPaJobTest.rcp(page, "businessVoucherService", "saveBusinessVoucher", String.format(args, "guid:'" + guid + "',", "W36改名单"));
		// Only the level-3 menu row whose param3 holds the voucher guid is checked for the new
		// name.
		assertEquals("W36改名单", db.queryForObject("select name from fasp_t_pubmenu where param3 = ? and levelno = 3", String.class, guid));
		BusPaJobTest.rcp(page, "businessVoucherService", "delBusinessVoucher", "[{guid:'" + guid + "'}]");
		assertEquals(0, db.queryForInt("select count(*) from fasp_t_pubmenu where param3 = ?", guid));
		assertEquals(0, db.queryForInt("select count(*) from fasp_t_pavoucher where guid = ?", guid));
	}
}
