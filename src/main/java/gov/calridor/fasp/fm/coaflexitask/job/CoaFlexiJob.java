/*
 * Quartz StatefulJob that looks up the fm.BalanceBPO balance service through DBUtil's application
 * context.
 */
package gov.calridor.fasp.fm.coaflexitask.job;

import gov.calridor.fasp.fm.balance.bpo.IBalanceService;
import gov.calridor.framework.util.DBUtil;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class CoaFlexiJob implements StatefulJob {

	/**
	 * This is resolved in the field initializer, so the lookup runs each time an instance is
	 * constructed.
	 */
	IBalanceService balanceService = (IBalanceService) DBUtil
			.getApplicationContext().getBean("fm.BalanceBPO");

	public void execute(JobExecutionContext jobContext)
			throws JobExecutionException {
	}

}
