/*
 * Saves record-element rules for books ASD01 of account AC01 in set AST01 through the record
 * element service. It then checks them through the service's read methods and directly in the rule
 * tables with a JdbcTemplate. A rule's guid is looked up by its name in fasp_t_glctrlrulemain, so
 * each test uses rule names of its own.
 */
package gov.calridor.fasp2.gl.recordelement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** The record elements of an account's books: a rule with its elements and custom sort order is saved, listed and its order cleared. */
public class RecordElementJobTest {
	static String call(String token, String method, String args) throws Exception {
		return WebAppServer.post("/fasp/gl/recordelement/index.rcp?serverid=recordelementService&method=" + method + "&tokenid=" + token,
				args, "text/plain; charset=UTF-8").body;
	}

	@Test
	public void ruleIsSavedWithItsSortOrder() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		// On success saveDatas returns the text null. The custom sort lists AT02 before AT01, and
		// getSortRuleData must return that listed order, not the order of the values.
		assertEquals("null", call(token, "saveDatas", "[{AST01:[{guid:'AC01',detaillist:[{guid:'ASD01',rulelist:[{guid:'-1',rulename:'w29记账规则',ordernum:1,"
				+ "conditiondata:[{columncode:'AGENCY',sortby:'custom',sortmode:'asc',details:[{basevalue:'AT02'},{basevalue:'AT01'}]}],"
				+ "elements:[{isuse:'1',columncode:'AGENCY',mergetype:'1',booksid:'ASD01'}]}]}]}]}]"));
		assertTrue(call(token, "getRuleDatas", "['AST01','AC01']").contains("\"rulename\":\"w29记账规则\""));
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		String rule = db.queryForObject("select guid from fasp_t_glctrlrulemain where rulename = 'w29记账规则'", String.class);
		String order = call(token, "getSortRuleData", "['ASD01','" + rule + "']");
		// AT02 must appear after index 0, and AT01 only after AT02.
		assertTrue(order, order.indexOf("\"BASEVALUE\":\"AT02\"") > 0 && order.indexOf("\"BASEVALUE\":\"AT01\"") > order.indexOf("AT02"));
		// The rule's element row for books ASD01 is stored with acctsysclassify 02.
		assertEquals("AGENCY", db.queryForObject("select columncode from fasp_t_glctrlrulesub where ruleguid = ? and booksid = 'ASD01' and acctsysclassify = '02'",
				String.class, rule));
		// saved again without a sort order: the order and its link are gone
		assertEquals("null", call(token, "saveDatas", "[{AST01:[{guid:'AC01',detaillist:[{guid:'ASD01',rulelist:[{guid:'" + rule
				+ "',rulename:'w29记账规则',ordernum:1,conditiondata:[],elements:[{isuse:'1',columncode:'AGENCY',mergetype:'1',booksid:'ASD01'}]}]}]}]}]"));
		assertEquals("[]", call(token, "getSortRuleData", "['ASD01','" + rule + "']"));
	}

	@Test
	public void secondRulesSortOrderKeepsTheFirstRulesOrder() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		// Template for one new rule (guid -1). It takes the rule name, the order number, and the
		// digit of the single AGENCY value the rule sorts by.
		String rule = "{guid:'-1',rulename:'%s',ordernum:%d,conditiondata:[{columncode:'AGENCY',sortby:'custom',sortmode:'asc',details:[{basevalue:'AT0%d'}]}]}";
		// Saves both rules in one call: the first sorts by AT02, the second by AT01.
		assertEquals("null", call(token, "saveDatas", "[{AST01:[{guid:'AC01',detaillist:[{guid:'ASD01',rulelist:["
				+ String.format(rule, "w55甲规则", 1, 2) + "," + String.format(rule, "w55乙规则", 2, 1) + "]}]}]}]"));
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		String first = db.queryForObject("select guid from fasp_t_glctrlrulemain where rulename = 'w55甲规则'", String.class);
		// After the second rule's order is saved, the first rule's order must still hold AT02.
		String order = call(token, "getSortRuleData", "['ASD01','" + first + "']");
		assertTrue(order, order.contains("\"BASEVALUE\":\"AT02\""));
	}
}
