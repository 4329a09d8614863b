/*
 * Runs the automatic transfer plan as a Quartz stateful job and also as a direct call, and both
 * paths delegate to the same BO. Because the job is a StatefulJob, Quartz does not run it
 * concurrently.
 */
package gov.calridor.fasp.bc.plan.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcAutoTransferPlan;
import gov.calridor.fasp.bc.plan.bo.IBcAutoTransferPlanBO;
import gov.calridor.framework.util.DBUtil;

import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class BcAutoTransferPlanBPO implements StatefulJob,
		IBcAutoTransferPlan {
	IBcAutoTransferPlanBO autoTranBO;

	public void execute(JobExecutionContext jobexecutioncontext)
			throws JobExecutionException {
		// When nothing was injected, the BO bean is fetched from the application context on the
		// first execution and kept for later runs of this instance.
		if (autoTranBO == null) {
			autoTranBO = (IBcAutoTransferPlanBO) DBUtil.getApplicationContext()
					.getBean("bc.plan.BcAutoTransferPlanBOTx");
		}

		java.util.List glvoucherList = null;

		try {
			glvoucherList = autoTranBO.autoTransferPlan();

			if (glvoucherList != null) {
				System.out.println("glvoucherList.size():"
						+ glvoucherList.size());
			} else {
				System.out.println("glvoucherList.size():" + 0);
			}

		} catch (AppException e) {
			e.printStackTrace();
			// Wrapping the AppException in JobExecutionException reports the failure to the
			// scheduler.
			throw new JobExecutionException(e.getMessage());
		}

		return;
	}

	public List autoTransferPlan() {
		List glvoucherList = null;
		try {
			// This path does no lookup and needs autoTranBO already set. Errors are printed and
			// swallowed, and null is returned.
			glvoucherList = autoTranBO.autoTransferPlan();
		} catch (AppException e) {
			e.printStackTrace();
		}

		return glvoucherList;
	}

	public IBcAutoTransferPlanBO getAutoTranBO() {
		return autoTranBO;
	}

	public void setAutoTranBO(IBcAutoTransferPlanBO autoTranBO) {
		this.autoTranBO = autoTranBO;
	}

}
