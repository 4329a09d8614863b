/*
 * Drives the mapping-rule service over its RCP endpoint as the seeded admin, and checks the raw
 * answer text by substring rather than by parsing it. Each test logs in through
 * LoginFilterTest.login and passes the token as tokenid on every call. The save test adds two
 * lines to rule MR01, reads the rule back, deletes one line and reads it again. The other tests
 * read both element trees and compare the refusal text for an unknown table or rule.
 */
package gov.calridor.fasp2.ru.mappingrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.gl.ctrlelement.CtrlElementJobTest;
import gov.calridor.fasp2.sec.LoginFilterTest;

/** The seeded mapping rule is opened, its lines saved and deleted, and opened again; its trees. */
public class MappingRuleJobTest {
	/**
	 * The prefix ends in "method=", so call appends the method name and then the token parameter.
	 */
	static final String RCP = "/fasp/ru/mappingrule/index.rcp?serverid=fasp2.ru.mappingRule.mpservice&method=";

	/**
	 * Returns the whole answer body; callers search it with contains.
	 */
	static String call(String token, String method, String args) throws Exception {
		return WebAppServer.post(RCP + method + "&tokenid=" + token, args, "text/plain; charset=UTF-8").body;
	}

	@Test
	public void linesAreSavedAndShownWhenOpenedAgain() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		// Left open after the last field so each save can append either addRelationArray or
		// delRelationArray and then close the object and the array.
		String edit = "[{method:'edit',guid:'MR01',code:'0',name:'功能分类对照',mainelementcode:'EXPFUNC',subelementcode:'EXPECO',";
		call(token, "saveDicRangeData", edit + "addRelationArray:[{mainrangeguid:'W29F201',subrangeguid:'W29E301'},{mainrangeguid:'W29F201',subrangeguid:'W29E302'}]}]");
		String rule = call(token, "getMappingRuleData", "['MR01']");
		assertTrue(rule, rule.contains("\"subrangeguid\":\"W29E301\"") && rule.contains("\"subrangeguid\":\"W29E302\""));
		// Only the W29E302 line is listed, so W29E301 must still be there when the rule is read
		// again.
		call(token, "saveDicRangeData", edit + "delRelationArray:[{mainrangeguid:'W29F201',subrangeguid:'W29E302'}]}]");
		rule = call(token, "getMappingRuleData", "['MR01']");
		assertTrue(rule, rule.contains("\"subrangeguid\":\"W29E301\""));
		// Searched without its field name, so the guid may not appear anywhere in the answer.
		assertFalse(rule, rule.contains("W29E302"));
	}

	@Test
	public void treesShowTheRulesDataSets() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		String main = call(token, "getMainDicRangeData", "['EXPFUNC']"), sub = call(token, "getSubDicRangeData", "['EXPECO']");
		assertTrue(main, main.contains("\"guid\":\"F20101\"") && main.contains("\"name\":\"一般公共服务支出\""));
		assertTrue(sub, sub.contains("\"guid\":\"E30101\"") && sub.contains("\"name\":\"基本工资\""));
		// An unknown table code is answered with an error text instead of a tree.
		assertEquals("ERROR　11000200:tablecode不存在", CtrlElementJobTest.refusal(RCP + "getMainDicRangeData&tokenid=" + token, "['W37NONE']"));
	}

	@Test
	public void unknownRuleIsRefused() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		assertEquals("ERROR　11006001:对照规则主对象为空", CtrlElementJobTest.refusal(RCP + "getMappingRuleData&tokenid=" + token, "['W29NONE']"));
	}
}
