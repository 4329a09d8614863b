/*
 * Quartz job that runs the common verification stored procedure through the shared DAO each time
 * it fires.
 */
package gov.calridor.fasp.gl.spverify;

import gov.calridor.framework.util.DBUtil;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class SpVerifyCommonJob implements StatefulJob {

	/**
	 * The DAO is looked up by bean name whenever a job instance is constructed.
	 */
	private SpVerifyDAO spVerifyDAO = (SpVerifyDAO) DBUtil.getBeanByName("gl.SpVerifyDAO");
	
	public void execute(JobExecutionContext context) throws JobExecutionException {
		spVerifyDAO.verifyCommon();
	}

}
