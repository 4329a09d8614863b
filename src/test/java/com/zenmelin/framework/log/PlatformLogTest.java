/*
 * Tests platform logging end to end. The class setup saves one login log and one server status log
 * through their services. It then sleeps past the batch delay so both rows are written before any
 * test runs. The tests query the login log by user, read the heartbeat monitor component's data
 * over .rcp, and call a service on this node through the heartbeat manager.
 */
package com.zenmelin.framework.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.heartbeat.HearbeatFactory;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.enums.ConditionTypeEnum;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.log.server.dto.ServerStatusLogDTO;
import gov.calridor.fasp2.fw.log.server.service.IServerLogService;
import gov.calridor.fasp2.fw.log.user.dto.UserLoginLogDTO;
import gov.calridor.fasp2.fw.log.user.service.IUserLoginLogService;

/**
 * A login log and a server's status are written to this month's log tables by
 * LogSaveThread and read back, the server by the heartbeat monitor.
 */
public class PlatformLogTest {

	@BeforeClass
	public static void logAndWait() throws Exception {
		WebAppServer.start();
		UserLoginLogDTO login = new UserLoginLogDTO();
		login.setGuid("L0001");
		login.setUserguid("clerk01");
		login.setLogintime("20261212083000000");
		// Login result 1 is stored as given; the query below filters only on userguid.
		login.setLoginresult(1);
		((IUserLoginLogService) ServiceFactory.getBean("fasp2.userlogin.log")).save(login);
		// what the heartbeat manager logs when a server registers (HearbeatManager.logServerInfo)
		ServerStatusLogDTO node = new ServerStatusLogDTO();
		node.setIdentify("node-test-1");
		node.setServerip("127.0.0.1");
		node.setServerport("8080");
		node.setServerstatus(0);
		node.setAppid("fasp");
		((IServerLogService) ServiceFactory.getBean("fasp2.server.log")).save(node);
		// LogSaveThread writes a batch 10 s after the last row came
		Thread.sleep(13000);
	}

	@Test
	public void loginLogIsSavedAndQueried() throws Exception {
		ConditionDTO c = new ConditionDTO();
		c.setKey("userguid");
		c.setValue("clerk01");
		// COMPLETE matches the whole value of userguid; exactly one row is expected, so no other
		// row for clerk01 may be in the table.
		c.setType(ConditionTypeEnum.COMPLETE);
		Collection<UserLoginLogDTO> got = ((IUserLoginLogService) ServiceFactory.getBean("fasp2.userlogin.log"))
				.query(Collections.singletonList(c), null);
		assertEquals(1, got.size());
		assertEquals("L0001", got.iterator().next().getGuid());
	}

	@Test
	public void heartbeatMonitorListsTheStartedServer() throws Exception {
		// The component takes no arguments, hence the empty JSON list as body.
		String body = WebAppServer.post("/x.rcp?serverid=fasp.heartbeat.monitor.component&method=reloaddata", "[]",
				"text/plain; charset=UTF-8").body;
		// The body is passed as the assertion message so a failure shows what the monitor
		// returned.
		assertTrue(body, body.contains("node-test-1") && body.contains("127.0.0.1"));
	}

	@Test
	public void heartbeatSendCallsTheServiceOnTheGivenServer() throws Exception {
		// the manager's order: service, method, server (group), arguments
		Serializable n = HearbeatFactory.getManager().send("fasp2.cache.cachemanager", "getCacheserviceNum",
				LoadAppidFactory.newInstance().getServerGuid(), new Serializable[0]);
		assertTrue(String.valueOf(n), n instanceof Integer);
	}
}
