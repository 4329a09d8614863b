/*
 * Runs a scope rule of voucher type V01 through its whole life over the scope page service: save,
 * read, edit, delete. JDBC counts of fasp_t_rumprulelink rows under a fixed batch guid check that
 * the rule's agencies are written as a batch and removed with the rule. The guid and ruleguid
 * taken from the save answer are what the edit and delete need. A last test checks the refusal
 * when the voucher type is empty.
 */
package gov.calridor.fasp2.ru.scoperule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.gl.ctrlelement.CtrlElementJobTest;
import gov.calridor.fasp2.sec.LoginFilterTest;

/** A scope rule of a voucher type is saved (its rule's agencies as a batch), read back, edited and deleted. */
public class ScopeRuleJobTest {
	/**
	 * The prefix ends in "method=", so call appends the method name and then the token.
	 */
	static final String RCP = "/fasp/ru/scoperule/scoperule.rcp?serverid=fasp2.scopePageService&method=";

	static String call(String token, String method, String args) throws Exception {
		return WebAppServer.post(RCP + method + "&tokenid=" + token, args, "text/plain; charset=UTF-8").body;
	}

	@Test
	public void scopeRuleIsSavedReadBackEditedAndDeleted() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		// The batch guid is fixed so both counts below see only this rule's rows; the same guid is
		// written into the rule's wheresql.
		String batch = "W29BATCH000000000000000000000001";
		String saved = call(token, "saveScopeRule", "[{method:'add',vchtypeid:'V01',columncode:'AGENCY',name:'w29单位范围',tabledata:{name:'w29单位范围',"
				+ "wheresql:\"agency in (select guid from fasp_t_rumprulelink where batchguid='" + batch + "')\","
				+ "details:[{ordernum:1,ruleelement:'agency',accord:'0',logictype:'in',textvalue:\"('AT01','AT02')\"}]}}]");
		// The leading greedy .* makes this take the last "guid" field in the body; "ruleguid" does
		// not match, because a quote must come right before guid.
		String guid = saved.replaceAll(".*\"guid\":\"([^\"]+)\".*", "$1");
		assertTrue(call(token, "getScopeElementDatas", "['V01']").contains("\"NAME\":\"w29单位范围\""));
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		// Two rows, one for each agency in the textvalue ('AT01','AT02').
		assertEquals(2, db.queryForObject("select count(*) from fasp_t_rumprulelink where batchguid = ?", Integer.class, batch).intValue());
		String rule = saved.replaceAll(".*\"ruleguid\":\"([^\"]+)\".*", "$1");
		// An edit names both the scope rule and its rule, so both guids from the save answer are
		// sent back.
		call(token, "saveScopeRule", "[{method:'edit',scoperuleguid:'" + guid + "',ruleguid:'" + rule + "',vchtypeid:'V01',columncode:'AGENCY',name:'w29单位范围改',"
				+ "tabledata:{name:'w29单位范围改',wheresql:\"agency in ('AT01')\",details:[{ordernum:1,ruleelement:'agency',accord:'0',logictype:'in',textvalue:\"'AT01'\"}]}}]");
		assertTrue(call(token, "getScopeElementDatas", "['V01']").contains("\"NAME\":\"w29单位范围改\""));
		// The service answers with the literal text true.
		assertEquals("true", call(token, "deleteScopeRule", "[{scoperuleguid:'" + guid + "'}]"));
		// The search uses the name's common part, so it fails on both the first name and the
		// edited one.
		assertFalse(call(token, "getScopeElementDatas", "['V01']").contains("w29单位范围"));
		// Deleting the scope rule also empties its batch, from 2 rows to 0.
		assertEquals(0, db.queryForObject("select count(*) from fasp_t_rumprulelink where batchguid = ?", Integer.class, batch).intValue());
	}

	@Test
	public void voucherTypeIsRequired() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		// An empty voucher type is refused before any lookup.
		assertEquals("ERROR　11005007:单据为空", CtrlElementJobTest.refusal(RCP + "getScopeElementDatas&tokenid=" + token, "['']"));
	}
}
