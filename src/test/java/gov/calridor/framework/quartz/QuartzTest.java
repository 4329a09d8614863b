/*
 * Drives the scheduler admin service against the started web application. Before each test a
 * thread-local user with YEAR 2024 is set, a scheduler is built if none exists yet, and the
 * service bean is fetched. After each test the user and the per-user data source context are
 * cleared. The tests schedule, pause and unschedule a trigger, expect an end time in the past to
 * be refused, and run the asynchronous message job twice to see it halt behind a message it could
 * not handle.
 */
package gov.calridor.framework.quartz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.Trigger;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.UserInfo;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.IAsynchMessageDAO;
import gov.calridor.framework.message.MessageUtil;

/** The v1 schedulers (one a year) and their admin API, for a user who chose 2024. */
public class QuartzTest {
	private IRemoteQuartzBPO quartz;

	@Before
	public void login() throws Exception {
		WebAppServer.start();
		UserInfo user = new UserInfo(new UserDTO());
		user.setProperty("YEAR", "2024");
		SecureUtil.setUserInfo(user, "v1-quartz-test");
		// The scheduler is reached through a static accessor, so it is built only when none exists
		// yet; later tests reuse it.
		if (Quartz.getScheduler() == null) {
			// as the v1 start does when UseQuartz is on
			Quartz start = new Quartz();
			start.setDataSources(MultiDataSource.getDatasources());
			start.init();
		}
		quartz = (IRemoteQuartzBPO) ServiceFactory.getBean("framework.quartz.RemoteQuartzBPO");
	}

	@After
	public void logout() {
		SecureUtil.removeLocal();
		MultiDataSource.cleanupUserContext();
	}

	/**
	 * Builds a trigger that starts now and repeats every 3,600,000 ms (60 × 60 × 1000, one hour)
	 * with repeat count -1. The test below expects its given group "fasp" to be replaced.
	 */
	private static TriggerDTO hourly(String name, String job) {
		TriggerDTO t = new TriggerDTO();
		t.setName(name);
		t.setGroup("fasp");
		t.setJobname(job);
		t.setJobgroup("fasp");
		t.setType(0);
		t.setStarttime(new Date());
		t.setRepeatcount(-1);
		t.setRepeatinterval(3600000L);
		return t;
	}

	@Test
	public void jobIsScheduledPausedAndUnscheduled() throws Exception {
		JobDTO job = new JobDTO();
		job.setName("v1.asynch");
		job.setGroup("fasp");
		job.setJobClass("gov.calridor.framework.message.AsynchJob");
		quartz.addJob(job);
		TriggerDTO trigger = quartz.scheduleJob(hourly("v1.hourly", "v1.asynch"));
		// The service replaces the given group with the user's YEAR, a semicolon and a second
		// value, so later calls must use the returned group.
		assertEquals("year and government of the user", "2024;0", trigger.getGroup());

		quartz.pauseTrigger("v1.hourly", trigger.getGroup());
		List<?> all = quartz.getAllTriggers();
		// Exactly one trigger is expected, so no other test may leave a trigger behind in the
		// shared scheduler.
		assertEquals(1, all.size());
		assertEquals(Trigger.STATE_PAUSED, ((TriggerDTO) all.get(0)).getStatus());
		assertTrue(quartz.unscheduleJob(trigger));
		assertEquals(0, quartz.getTriggersByJob("v1.asynch", "fasp").size());
	}

	@Test
	public void triggerEndingInThePastIsRefused() throws Exception {
		TriggerDTO t = hourly("v1.late", "v1.asynch");
		t.setEndtime(new Date(System.currentTimeMillis() - 86400000L));
		try {
			quartz.scheduleJob(t);
			fail();
		} catch (AppException e) {
			assertTrue(e.getMessage().contains("结束时间"));
		}
	}

	@Test
	public void asynchJobStopsAtAFailedMessage() throws Exception {
		IAsynchMessageDAO messages = (IAsynchMessageDAO) ServiceFactory.getBean("frame.AsynchMessageDAO");
		// Earlier runs may have left status-3 messages; moving them to 2 lets the count after the
		// run see only the new one.
		for (Object old : messages.findByStatus(3)) {
			((AsynchMessage) old).setStatus((byte) 2);
			messages.update(old);
		}
		AsynchMessage bad = new AsynchMessage();
		bad.setBeanid("fasp.systemset.systemSetBPO");
		bad.setMessage("no handler");
		MessageUtil.asyschMessage(bad);
		JobDTO job = new JobDTO();
		job.setName("v1.asynch.now");
		job.setGroup("fasp");
		job.setJobClass("gov.calridor.framework.message.AsynchJob");
		quartz.addJob(job);

		quartz.executeJob("v1.asynch.now", "fasp");
		assertEquals(1, messages.findByStatus(3).size());
		AsynchMessage next = new AsynchMessage();
		next.setBeanid("fasp.systemset.systemSetBPO");
		next.setMessage("waits");
		MessageUtil.asyschMessage(next);
		quartz.executeJob("v1.asynch.now", "fasp");
		// The second message must stay at status 0: the job does not process it while the status-3
		// message remains.
		assertEquals("not run while a failed message stands", 1, messages.findByStatus(0).size());
	}
}
