/*
 * A Quartz job that reclaims expired rights. The constructor fetches the user, role and accredit
 * business objects from the Spring application context. Each execute first registers through
 * SecureUtil, then runs the reclaim and state updates in a fixed order, then writes a log record.
 * As a StatefulJob, Quartz does not start overlapping runs of the same job.
 */
package gov.calridor.fasp.ca;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.accredit.IAccreditBPO;
import gov.calridor.fasp.ca.role.IRoleBPO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.DBUtil;

import java.util.Date;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * 系统过期权限自动回收功能描述：类
 * 
 */
public class CaJob implements StatefulJob {

	/**
	 * 类的实例化对象变量
	 */
	private IUserBPO userBPO = null;

	/**
	 * 类的实例化对象变量
	 */
	private IAccreditBPO accreditBPO = null;

	/**
	 * 类的实例化对象变量
	 */
	private IRoleBPO roleBPO = null;

	/**
	 * 构造函数
	 */
	public CaJob() {

		// Beans are looked up by name when the job is built, so the application context must be
		// ready before Quartz creates the job, and an unknown bean name fails here rather than in
		// execute.
		userBPO = (IUserBPO) DBUtil.getApplicationContext()
				.getBean("fasp.ca.UserBPOTx");
		accreditBPO = (IAccreditBPO) DBUtil.getApplicationContext().getBean(
				"fasp.ca.AccreditBPOTx");
		roleBPO = (IRoleBPO) DBUtil.getApplicationContext().getBean(
				"fasp.ca.RoleBPOTx");

	}

	/**
	 * 执行任务
	 */
	public void execute(JobExecutionContext arg0) throws JobExecutionException {
		try {
			SecureUtil.regUser();
			userBPO.updateforReclaimUser();
			roleBPO.updateforReclaimRole();
			accreditBPO.updateforReclaim();
			accreditBPO.updateStateByDate();

		} catch (AppException e) {
			e.printStackTrace();
		}
		// An AppException from any step skips the remaining steps but not this log line, so a run
		// is logged whether or not the reclaim succeeded.
		LogHelper.log("自动运行权限组件任务", new Date().toString());

	}

}
