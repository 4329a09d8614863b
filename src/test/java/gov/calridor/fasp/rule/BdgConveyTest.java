/*
 * Starts the web app, binds a user with YEAR 2024 to the current thread, makes sure a Quartz
 * scheduler exists, and registers a job with a repeating trigger through the remote quartz bean.
 * The budget convey service must then list that one trigger by name and keep a trigger rule that
 * ties it to scope rule 1. The finally block removes the thread's user info and the data-source
 * context set up at the start.
 */
package gov.calridor.fasp.rule;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.rule.bdgconvey.dto.SimplenessTriggerDTO;
import gov.calridor.fasp.rule.bdgconvey.dto.TiggerRuleDTO;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.UserInfo;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.quartz.IRemoteQuartzBPO;
import gov.calridor.framework.quartz.JobDTO;
import gov.calridor.framework.quartz.Quartz;
import gov.calridor.framework.quartz.TriggerDTO;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Budget convey rules: a trigger rule is kept, and the triggers of the bank issue job are found. */
public class BdgConveyTest {

	@Test
	public void triggerRuleAndTheTriggersOfTheBankIssueJob() throws Exception {
		WebAppServer.start();
		UserInfo user = new UserInfo(new UserDTO());
		user.setProperty("YEAR", "2024");
		SecureUtil.setUserInfo(user, "v1r-convey-test");
		try {
			// A scheduler is built from the data sources only when none exists yet, so a second
			// run in the same JVM uses the existing one.
			if (Quartz.getScheduler() == null) {
				Quartz start = new Quartz();
				start.setDataSources(MultiDataSource.getDatasources());
				start.init();
			}
			IRemoteQuartzBPO quartz = (IRemoteQuartzBPO) ServiceFactory.getBean("framework.quartz.RemoteQuartzBPO");
			JobDTO job = new JobDTO();
			job.setName("银行指标自动下达");
			job.setGroup("fasp");
			job.setJobClass("gov.calridor.framework.message.AsynchJob");
			quartz.addJob(job);
			TriggerDTO t = new TriggerDTO();
			t.setName("daily issue");
			t.setGroup("fasp");
			t.setJobname(job.getName());
			t.setJobgroup("fasp");
			t.setStarttime(new Date());
			t.setRepeatcount(-1);
			// 86400000 ms is 24 × 60 × 60 × 1000, which is one day between firings.
			t.setRepeatinterval(86400000L);
			quartz.scheduleJob(t);

			IBdgConveyService convey = (IBdgConveyService) ServiceFactory.getBean("rule.BdgConveyBPO");
			List triggers = convey.findTriggers();
			// Exactly one trigger is expected, so the scheduler must hold no other trigger that
			// this service lists.
			assertEquals(1, triggers.size());
			assertEquals("daily issue", ((SimplenessTriggerDTO) triggers.get(0)).getTrigger_name());
			TiggerRuleDTO rule = new TiggerRuleDTO();
			rule.setTiggername("daily issue");
			rule.setScoperuleid(1);
			convey.createTiggerRule(Collections.singletonList(rule));
			assertEquals(1, convey.findAllTiggerRule().size());
		} finally {
			SecureUtil.removeLocal();
			MultiDataSource.cleanupUserContext();
		}
	}
}
