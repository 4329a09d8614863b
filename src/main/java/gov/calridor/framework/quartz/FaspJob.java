/*
 * Base class for Quartz jobs. Outside single-deploy mode, execute first reads a year and a
 * government level from the trigger's group name. It switches the login data source to them and
 * registers the configured server user. Only then does it hand control to the subclass's
 * onExecute. In single-deploy mode onExecute runs with no such setup, and subclasses implement
 * only onExecute. The two service lookups are cached in static fields shared by every job
 * instance.
 */
package gov.calridor.framework.quartz;

import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.user.dao.IUserIdentityDAO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.DBUtil;

import java.util.regex.Pattern;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public abstract class FaspJob implements Job {
	// 用户标识辅助类
	private static IUserIdentityDAO userIdentityDAO = null;
	// 系统设置服务，用于读取服务器用户
	private static ISystemSetService systemSet = null;
	
	
	/**
	 * execute
	 * 此方法会被重写，用户应注意上下文环境
	 * 
	 * @param context JobExecutionContext
	 * @throws JobExecutionException
	 */
	@Override
	public void execute(JobExecutionContext context)
			throws JobExecutionException {
		
		//非单部署模式下，从trigger group中读取年度和政府级次。
		if (!Globals.isSingleDeployMode()) {
			setAcctYearGov(context);
		}
		onExecute(context);
	}

	/**
	 * 获取账务年度和政府级次，设置登录数据源
	 * @param context
	 * @throws JobExecutionException
	 */
	private void setAcctYearGov(JobExecutionContext context)
			throws JobExecutionException {
		int year;
		int gov;
		String yearGov;
		String regEx;
		Pattern p;
		String[] yearGovArray;

		if (context == null) {
			return;
		}
		// 依据参数约定
		yearGov = context.getTrigger().getGroup();

		// The group must be exactly four digits, a semicolon and one to nine digits; for example
		// "2008;100" gives year 2008 and gov 100, and nine digits keep parseInt within int range.
		regEx = "[0-9]{4};[0-9]{1,9}";
		p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
		if(!p.matcher(yearGov).matches()) {
			throw new AppRuntimeException("触发器财政年度格式不合法，请参照2008;100,实际值=" + yearGov);
		}
		yearGovArray = yearGov.split(";");
		year = Integer.parseInt(yearGovArray[0]);
		gov = Integer.parseInt(yearGovArray[1]);

		// The user context is cleared before the new login data source is set, so the year and
		// level chosen here replace whatever context was there before.
		MultiDataSource.cleanupUserContext();
		MultiDataSource.setLoginDS(year, gov);
		
		// 注册定时器用户 
		this.regUser();
	}

	/**
	 * 注册定时器用户 
	 * @throws JobExecutionException
	 */
	private void regUser() throws JobExecutionException {
		// Looked up from the bean container on the first call only, then reused by later jobs
		// through the static field.
		if (userIdentityDAO == null) {
			userIdentityDAO = (IUserIdentityDAO) DBUtil.getBeanByName("fasp.sec.userIdentityDAO");
		}
		
		if (systemSet == null) {
			systemSet = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		}
		
		SystemSetDTO serverusercode = systemSet.findSystemSetByCode("serverusercode");
		
		// Without a "serverusercode" setting no user is registered, and the job runs without one.
		if (serverusercode != null) {
			UserDTO serverUser = userIdentityDAO.findUserIdentity(serverusercode.getParamdata());
			SecureUtil.regUser(serverUser);
		}
	}

	/**
	 * onExecute
	 * 注意：
	 * 此方法会被系统调用，用户应注意上下文环境
	 * 
	 * @param context JobExecutionContext
	 * @throws JobExecutionException
	 */
	protected abstract void onExecute(JobExecutionContext context)
			throws JobExecutionException;
}
