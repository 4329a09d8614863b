/*
 * Tests one started web app through the scheduler manager and the schedulerinitservice .rpc
 * endpoint. Each change to a timer is checked twice: as a trigger in the DEFAULT group, named by
 * the row guid, and as a row of fasp_t_schedulerinit. All tests share the static manager and
 * JdbcTemplate set once in start(), and they share one running scheduler. Rows a test inserts are
 * deleted at its end, and rules() restarts the scheduler in a finally block so later tests still
 * find it running.
 */
package gov.calridor.fasp2.fw.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobDetail;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.timer.schedulerinit.dao.SchedulerInitDao;
import gov.calridor.fasp2.fw.timer.server.TimerExeServer;
import gov.calridor.fasp2.mu.timmer.job.QuartzJob;
import gov.calridor.fasp2.mu.timmer.manager.SchedulerManager;

/** The scheduler started with the program, the timer screen, running a timer now. */
public class TimerJobTest {
	/**
	 * Content type for every .rcp post; the argument array goes in the body as plain UTF-8 text.
	 */
	private static final String TEXT = "text/plain; charset=UTF-8";
	private static SchedulerManager sm;
	private static JdbcTemplate db;

	/**
	 * Runs once before any test and starts the application first, so the manager and the
	 * dataSource bean come from the running app.
	 */
	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
		sm = SchedulerManager.getInstance();
		db = new JdbcTemplate((javax.sql.DataSource) ServiceFactory.getBean("dataSource"));
	}

	/**
	 * Posts the argument array to the named method of schedulerinitservice and returns the raw
	 * body. No token is sent, unlike the GL helpers.
	 */
	private static String rcp(String method, String args) throws Exception {
		return WebAppServer.post("/x.rcp?serverid=schedulerinitservice&method=" + method, args, TEXT).body;
	}

	@Test
	public void schedulerStartsWithTheStoredTimers() throws Exception {
		// The scheduler must already be running at class start, with the stored DICDSSYNC row
		// registered as a trigger under its own guid.
		assertEquals("已启动", sm.getSchedulerStatus());
		assertNotNull(sm.getTrigger("DICDSSYNC", "DEFAULT"));
		// the monthly log-table task registered by SchedulerInit
		assertNotNull(sm.getTrigger("excuteTimers" + LoadAppidFactory.newInstance().getAppid(), "DEFAULT"));
	}

	@Test
	public void timerScreenAddsStopsStartsAndDeletes() throws Exception {
		// A timer saved without guid or status gets a generated guid. The test reads that guid
		// back by its cron expression, which no other test uses (the others use 0 0 5 and 0 0 6).
		assertEquals("true", rcp("saveData", "[{beanid:'fasp2.dic.syncds',cron:'0 0 4 * * ?',appid:'fasp'}]"));
		String guid = db.queryForObject("select guid from fasp_t_schedulerinit where cronexpression = '0 0 4 * * ?'", String.class);
		assertTrue(rcp("getAllTimers", "[]").contains("\"guid\":\"" + guid + "\""));
		// Saving also registers the trigger at once, named by the new guid in group DEFAULT.
		assertNotNull(sm.getTrigger(guid, "DEFAULT"));
		// The timer as the screen sends it back, carrying its current status text 启用 (on).
		String timer = "{guid:'" + guid + "',beanid:'fasp2.dic.syncds',cron:'0 0 4 * * ?',appid:'fasp',status:'启用'}";
		// Stopping removes the trigger and stores status "0"; the next two asserts check both
		// effects.
		rcp("stopTimer", "[" + timer + "]");
		assertNull(sm.getTrigger(guid, "DEFAULT"));
		assertEquals("0", db.queryForObject("select status from fasp_t_schedulerinit where guid = ?", String.class, guid));
		// The status passed is the current one, not the target: like updateStatus in rules(),
		// sending 停用 (off) turns the timer on.
		rcp("startTimer", "[" + timer.replace("启用", "停用") + "]");
		assertNotNull(sm.getTrigger(guid, "DEFAULT"));
		// Deleting removes the trigger and the row together, so neither may remain afterwards.
		assertEquals("true", rcp("deleteData", "[{guid:'" + guid + "'}]"));
		assertNull(sm.getTrigger(guid, "DEFAULT"));
		assertEquals(0, db.queryForInt("select count(*) from fasp_t_schedulerinit where guid = ?", guid));
	}

	@Test
	public void timerSavedAsStoppedIsNotRegisteredAgain() throws Exception {
		// Cron 0 0 6 identifies this test's row, just as 0 0 4 does in the test above.
		assertEquals("true", rcp("saveData", "[{beanid:'fasp2.dic.syncds',cron:'0 0 6 * * ?',appid:'fasp'}]"));
		String guid = db.queryForObject("select guid from fasp_t_schedulerinit where cronexpression = '0 0 6 * * ?'", String.class);
		// An update that carries 停用 stores "0" and must not register the trigger again.
		assertEquals("true", rcp("saveUpdateData", "[{guid:'" + guid + "',beanid:'fasp2.dic.syncds',cron:'0 0 6 * * ?',appid:'fasp',status:'停用'}]"));
		assertEquals("0", db.queryForObject("select status from fasp_t_schedulerinit where guid = ?", String.class, guid));
		assertNull(sm.getTrigger(guid, "DEFAULT"));
		assertEquals("true", rcp("deleteData", "[{guid:'" + guid + "'}]"));
	}

	@Test
	public void executeNowCallsTheBeanMethod() throws Exception {
		// a job calling timmer.init.server.executeInitSchedulerList() registers a row added after start
		db.update("insert into fasp_t_schedulerinit (guid, beanid, cronexpression, appid, status) values ('T_EXEC', 'fasp2.dic.syncds', '0 0 5 * * ?', 'fasp', '1')");
		// A QuartzJob whose data map names the bean and the method the job invokes.
		JobDetail job = new JobDetail("reload", QuartzJob.class);
		job.getJobDataMap().put("beanID", "timmer.init.server");
		job.getJobDataMap().put("functionName", "executeInitSchedulerList");
		// The cron's year 2099 keeps the job from firing by itself; only executeNow runs it. Group
		// "test" keeps it apart from the DEFAULT triggers.
		assertTrue(sm.schedule("reload", job, "0 0 0 1 1 ? 2099", "test"));
		assertNull(sm.getTrigger("T_EXEC", "DEFAULT"));
		// The assert right after expects T_EXEC to be registered as soon as executeNow returns.
		assertEquals("操作成功，任务执行中", sm.executeNow("reload", "test"));
		assertNotNull(sm.getTrigger("T_EXEC", "DEFAULT"));
		// Removes both triggers and the row so that no other test sees them.
		sm.removeTrigger("reload", "test");
		sm.removeTrigger("T_EXEC", "DEFAULT");
		db.update("delete from fasp_t_schedulerinit where guid = 'T_EXEC'");
	}

	@Test
	public void rules() throws Exception {
		// a paused scheduler runs nothing at once
		sm.pauseSchedule();
		// The finally block restarts the scheduler even when an assert fails, because every other
		// test expects it running.
		try {
			assertEquals("已停止", sm.getSchedulerStatus());
			// A paused scheduler returns a message instead of running the job.
			assertEquals("调度器未启动", sm.executeNow("DICDSSYNC", "DEFAULT"));
		} finally {
			sm.startSchedule();
		}
		assertEquals("已启动", sm.getSchedulerStatus());
		// a missing method is reported as TIMER001
		try {
			((TimerExeServer) ServiceFactory.getBean("fasp2.timers.exeserver")).execute("timmer.init.server", "nosuch", null, null, null);
			// Reached only if execute does not throw; a method missing on the bean must raise an
			// AppException.
			fail();
		} catch (AppException e) {
			assertEquals("TIMER001", e.getCode());
		}
		// the status flips between on (1, 启用) and off (0, 停用)
		SchedulerInitDao dao = (SchedulerInitDao) ServiceFactory.getBean("timmer.init.dao");
		// updateStatus reads only the guid and status keys.
		Map<String, String> t = new HashMap<String, String>();
		t.put("guid", "DICDSSYNC");
		t.put("status", "启用");
		// Passing 启用 stores "0": the stored status is always the opposite of the one passed.
		dao.updateStatus(t);
		String sql = "select status from fasp_t_schedulerinit where guid = 'DICDSSYNC'";
		assertEquals("0", db.queryForObject(sql, String.class));
		// The numeric form is accepted as well: "0" stores "1". The row ends the test with status
		// "1".
		t.put("status", "0");
		dao.updateStatus(t);
		assertEquals("1", db.queryForObject(sql, String.class));
	}
}
