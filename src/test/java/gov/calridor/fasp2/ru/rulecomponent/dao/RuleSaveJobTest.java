/*
 * Saves a data-right rule with one detail line through the data-right service, then reads both
 * tables by JDBC to check that wheresql and textvalue were stored as sent.
 */
package gov.calridor.fasp2.ru.rulecomponent.dao;

import static org.junit.Assert.assertEquals;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** A data-right rule is saved with its lines into the rule tables. */
public class RuleSaveJobTest {
	@Test
	public void dataRightRuleIsSavedWithItsLines() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		String r = WebAppServer.post("/fasp/buscommon/dr/scoperule/index.rcp?serverid=fasp2.buscommon.dr.drservice&method=saveDataRightRule&tokenid=" + token,
				"[{method:'add',appid:'buspa',name:'二级单位权限',ruledata:{name:'二级单位权限',wheresql:\"agency in ('AT02')\","
						+ "details:[{ordernum:1,ruleelement:'agency',accord:'0',logictype:'in',textvalue:\"'AT02'\"}]}}]", "text/plain; charset=UTF-8").body;
		// The greedy regex keeps the last ruleid in the body; with no ruleid the whole body stays
		// as it is and the query below finds no row.
		String rule = r.replaceAll(".*\"ruleid\":\"([^\"]+)\".*", "$1");
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		assertEquals("agency in ('AT02')", db.queryForObject("select wheresql from fasp_t_rurule where guid = ?", String.class, rule));
		// queryForObject needs exactly one detail row, matching the single entry in details; none
		// or several rows make it throw.
		assertEquals("'AT02'", db.queryForObject("select textvalue from fasp_t_rurulesub where ruleguid = ?", String.class, rule));
	}
}
