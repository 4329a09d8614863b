/*
 * Checks that starting the server through the v1 listener runs, for year 2024, the message timer
 * thread and a started Quartz scheduler. The test is skipped when the listener class is not on the
 * class path.
 */
package gov.calridor.framework.bpo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Assume;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.UserInfo;
import gov.calridor.framework.quartz.Quartz;

/** The v1 start (web.xml listener ContextLoaderListener): the year's scheduler and message timer run. */
public class V1StartTest {

	@Test
	public void startRunsTheSchedulerAndTheMessageTimerOfEachYear() throws Exception {
		// the listener needs the v1 pa sources (gov.calridor.fasp.pa) in the build
		Assume.assumeTrue(getClass().getResource("ContextLoaderListener.class") != null);
		WebAppServer.start();
		boolean timer = false;
		// Every live thread is checked for the exact timer name, year 2024 first.
		for (Thread t : Thread.getAllStackTraces().keySet())
			timer |= t.getName().equals("AsynchTimerTask_2024;fasp;001;default") && t.isAlive();
		assertTrue("message timer of 2024", timer);

		// A user with YEAR 2024 is bound to this thread before the scheduler is asked for.
		UserInfo user = new UserInfo(new UserDTO());
		user.setProperty("YEAR", "2024");
		SecureUtil.setUserInfo(user, "v1-start-test");
		try {
			assertNotNull("scheduler of 2024", Quartz.getScheduler());
			assertTrue(Quartz.getScheduler().isStarted());
		} finally {
			// Runs even when an assertion fails, so the bound user does not leak into later work
			// on this thread.
			SecureUtil.removeLocal();
		}
	}
}
