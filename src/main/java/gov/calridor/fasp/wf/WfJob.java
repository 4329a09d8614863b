/*
 * A Quartz job for workflow upkeep. The constructor fetches the two transactional workflow
 * services from the application context. Each firing registers a user, updates workflow definition
 * state and auto-finishes workflows, then logs the time. An AppException is printed, not rethrown,
 * so the run still ends normally. As a StatefulJob, it is not fired concurrently with itself.
 */
package gov.calridor.fasp.wf;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.desc.IWfDescBPO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.DBUtil;

import java.util.Date;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class WfJob implements StatefulJob {
	private IWfDescBPO wfDescBPO;

	private IWfBPO wfBPO;

	public WfJob() {
		wfDescBPO = (IWfDescBPO) DBUtil.getApplicationContext().getBean(
				"fasp.wf.WfDescBPOTx");
		wfBPO = (IWfBPO) DBUtil.getApplicationContext().getBean(
				"fasp.wf.WfBPOTx");
	}

	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			SecureUtil.regUser();
			wfDescBPO.updateState();
			wfBPO.autoFinishWf();
			LogHelper.log("自动运行工作流任务", new Date().toString());
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

}
