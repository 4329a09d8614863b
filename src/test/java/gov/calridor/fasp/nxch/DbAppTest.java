/*
 * Exercises exchange through database tables. A send config runs its query, marks the sent rows
 * with its after-success SQL, and posts the rows as messages of app dbAppSend. A receive config
 * for app dbAppReceive writes them into its table. Both jobs are run by hand on this thread under
 * the job details that the service creates under each config's job name. Each test binds a user
 * with a YEAR property to the thread first, and in finally removes it, the data source user
 * context and the log rows of node 35. The two tests share the queue, which is why the second one
 * drains dbAppReceive on its way out.
 */
package gov.calridor.fasp.nxch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gov.calridor.fasp.nxch.app.bpo.IDbAppService;
import gov.calridor.fasp.nxch.app.dto.DbAppReceiveDTO;
import gov.calridor.fasp.nxch.app.dto.DbAppSendDTO;
import gov.calridor.fasp.nxch.app.timer.DefaultDbAppReceiveJob;
import gov.calridor.fasp.nxch.app.timer.DefaultDbAppSendJob;
import gov.calridor.fasp.nxch.service.IxchMessageService;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.UserInfo;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.quartz.Quartz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.sql.DataSource;

import org.junit.Test;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.spi.TriggerFiredBundle;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Message exchange by database table: a send config's rows arrive in the receive config's table. */
public class DbAppTest {

	/** Runs the job as the scheduler fires the job detail of that name. */
	private static void run(Job job, String name) throws Exception {
		// Needs a started scheduler, because the job detail is looked up by the job name given to
		// createDbAppSend or createDbAppReceive, in the default group.
		Scheduler s = Quartz.getScheduler();
		// Wraps the stored job detail in a fired bundle with a plain SimpleTrigger and no calendar
		// or fire times. The job then runs directly on the calling thread, and its failures reach
		// the caller as JobExecutionException.
		job.execute(new JobExecutionContext(s, new TriggerFiredBundle(s.getJobDetail(name, Scheduler.DEFAULT_GROUP),
				new SimpleTrigger(), null, false, null, null, null, null), job));
	}

	@Test
	public void rowsSentByTheSendJobAreWrittenByTheReceiveJob() throws Exception {
		WebAppServer.start();
		// The user and its YEAR are bound to the thread before any bean call; finally unbinds
		// them.
		UserInfo user = new UserInfo(new UserDTO());
		user.setProperty("YEAR", "2024");
		SecureUtil.setUserInfo(user, "nxchdb-test");
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		try {
			// A scheduler is started over all data sources only if none exists, so one left by an
			// earlier test is reused.
			if (Quartz.getScheduler() == null) {
				Quartz start = new Quartz();
				start.setDataSources(MultiDataSource.getDatasources());
				start.init();
			}
			db.execute("create table T_DBAPPSRC (ID NUMBER(10) primary key, NAME VARCHAR2(50), SENT NUMBER(1) default 0)");
			db.execute("create table T_DBAPPDST (ID NUMBER(10) primary key, NAME VARCHAR2(50))");
			db.update("insert into T_DBAPPSRC (ID, NAME) values (?, ?)", 1, "fund 8701");
			db.update("insert into T_DBAPPSRC (ID, NAME) values (?, ?)", 2, "fund 8702");
			// The destination already holds ID 2 as "old", so the receive must meet an existing
			// key.
			db.update("insert into T_DBAPPDST (ID, NAME) values (?, ?)", 2, "old");
			IDbAppService apps = (IDbAppService) ServiceFactory.getBean("fasp.nxch.dbAppBPOTx");
			DbAppSendDTO send = new DbAppSendDTO();
			send.setJobName("dbapp.send");
			send.setAppCode("dbAppSend");
			send.setQuerySql("select ID, NAME from T_DBAPPSRC where SENT = 0");
			send.setKeyColumn("ID");
			send.setAfterSuccessSqlMethod("2");
			// After a successful send this update sets SENT = 1, so the check after the job
			// expects no row still at 0.
			send.setAfterSuccessSql("update T_DBAPPSRC set SENT = 1");
			apps.createDbAppSend(send);
			DbAppReceiveDTO receive = new DbAppReceiveDTO();
			receive.setJobName("dbapp.receive");
			receive.setAppCode("dbAppReceive");
			receive.setTableName("T_DBAPPDST");
			receive.setRepeatCheckColumn("ID");
			receive.setRepeatCheckMethod("2");
			apps.createDbAppReceive(receive);

			run(new DefaultDbAppSendJob(), "dbapp.send");
			// Both source rows must have been marked sent before the receive job runs.
			assertEquals(0, db.queryForObject("select count(*) from T_DBAPPSRC where SENT = 0", Integer.class).intValue());
			run(new DefaultDbAppReceiveJob(), "dbapp.receive");
			// a row already there (ID 2) is overwritten: repeat check "2"
			assertEquals(Arrays.asList("fund 8701", "fund 8702"), db.queryForList("select NAME from T_DBAPPDST order by ID", String.class));

			// a column name that is no identifier stops the receive job
			ArrayList rows = new ArrayList();
			// The map key is the column name, and this one is not an identifier. The receive job
			// must throw JobExecutionException and insert nothing, leaving the two rows.
			rows.add(Collections.singletonMap("ID=1 or 1", 3));
			((IxchMessageService) ServiceFactory.getBean("fasp.nxch.XchMessageBPO")).sendMessage("dbAppSend", rows);
			try {
				run(new DefaultDbAppReceiveJob(), "dbapp.receive");
				fail();
			} catch (JobExecutionException e) {
				assertEquals(2, db.queryForObject("select count(*) from T_DBAPPDST", Integer.class).intValue());
			}
		} finally {
			// taken out again: other tests count the log
			db.update("delete from T_XCHMESSAGELOG where NODEID = 35");
			// Clears the thread-bound user and data source context so later tests on this thread
			// start without them.
			SecureUtil.removeLocal();
			MultiDataSource.cleanupUserContext();
		}
	}

	@Test
	public void failureSqlDoesNotRunAfterASuccessfulSend() throws Exception {
		WebAppServer.start();
		UserInfo user = new UserInfo(new UserDTO());
		user.setProperty("YEAR", "2024");
		SecureUtil.setUserInfo(user, "nxchdb-test");
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		try {
			if (Quartz.getScheduler() == null) {
				Quartz start = new Quartz();
				start.setDataSources(MultiDataSource.getDatasources());
				start.init();
			}
			// A single unsent row, keyed by ID.
			db.execute("create table T_DBAPPERR (ID NUMBER(10) primary key, SENT NUMBER(1) default 0)");
			db.update("insert into T_DBAPPERR (ID) values (?)", 1);
			DbAppSendDTO send = new DbAppSendDTO();
			send.setJobName("dbapp.senderr");
			send.setAppCode("dbAppSend");
			send.setQuerySql("select ID from T_DBAPPERR where SENT = 0");
			send.setKeyColumn("ID");
			send.setAfterSuccessSqlMethod("2");
			send.setAfterSuccessSql("update T_DBAPPERR set SENT = 1");
			// Failure SQL with method "1" would set SENT = 9. The send succeeds, so the row must
			// end at 1 from the success SQL, not at 9.
			send.setAfterErrorSqlMethod("1");
			send.setAfterErrorSql("update T_DBAPPERR set SENT = 9");
			((IDbAppService) ServiceFactory.getBean("fasp.nxch.dbAppBPOTx")).createDbAppSend(send);

			run(new DefaultDbAppSendJob(), "dbapp.senderr");
			// the send succeeded: the failure SQL (not keyed) does not mark the row failed
			assertEquals(1, db.queryForObject("select SENT from T_DBAPPERR where ID = 1", Integer.class).intValue());
		} finally {
			// taken off the queue again: the other case receives from it
			((IxchMessageService) ServiceFactory.getBean("fasp.nxch.XchMessageBPO")).receiveMessage("dbAppReceive");
			db.update("delete from T_XCHMESSAGELOG where NODEID = 35");
			SecureUtil.removeLocal();
			MultiDataSource.cleanupUserContext();
		}
	}
}
