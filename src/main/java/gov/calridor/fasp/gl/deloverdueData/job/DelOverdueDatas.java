/*
 * Quartz job that triggers overdue-data deletion through a service bean looked up from the
 * application context; StatefulJob keeps its runs from overlapping.
 */
package gov.calridor.fasp.gl.deloverdueData.job;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.deloverdueData.bpo.IDelOverdueDatasService;
import gov.calridor.framework.util.DBUtil;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class DelOverdueDatas implements StatefulJob {
	IDelOverdueDatasService delOverdueDatas = (IDelOverdueDatasService)DBUtil.getApplicationContext().getBean("gl.DelOverdueDatasBPOTx");
	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			// Only AppException is swallowed here; runtime exceptions still propagate to Quartz.
			delOverdueDatas.delOverdueDatas();
		} catch (AppException e) {
			// 失败时静默结束本次任务
		}
	}
}
