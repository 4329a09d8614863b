/*
 * Inserts a user row with status 1 directly, then calls the user component's disable and enable
 * methods over rcp with that guid. After each call it reads the status column: 2 after disabling,
 * 1 after enabling.
 */
package com.zenmelin.businessframework.common.sql.parsexml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.server.WebAppServer;

/** A loaded statement keeps its trailing space: ca.status + in-list disables and enables a user. */
public class ParseXmlJobTest {

	@Test
	public void userIsDisabledAndEnabled() throws Exception {
		WebAppServer.start();
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		dao.update("insert into FASP_T_CAUSER (GUID, CODE, NAME, STATUS) values (?, ?, ?, '1')",
				new Object[] { "PX0000000000000000000000000000U1", "px_clerk", "px clerk" });
		String cmp = "/x.rcp?serverid=gov.calridor.fasp2.ca.user.component.UserComponentService&method=";
		// One argument object whose data field lists the guids of the users to change.
		String arg = "[{data:['PX0000000000000000000000000000U1']}]";
		assertEquals("true", WebAppServer.post(cmp + "disabledUser", arg, "text/plain").body);
		assertEquals(2, dao.queryForInt("select status from FASP_T_CAUSER where guid = ?", "PX0000000000000000000000000000U1"));
		assertEquals("true", WebAppServer.post(cmp + "enabledUser", arg, "text/plain").body);
		assertEquals(1, dao.queryForInt("select status from FASP_T_CAUSER where guid = ?", "PX0000000000000000000000000000U1"));
	}
}
