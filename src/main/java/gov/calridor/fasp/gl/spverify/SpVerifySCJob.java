/*
 * Quartz job that runs the SC verification procedure through the DAO bean looked up by name each
 * time it fires.
 */
package gov.calridor.fasp.gl.spverify;

import gov.calridor.framework.util.DBUtil;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class SpVerifySCJob implements StatefulJob {

	private SpVerifyDAO spVerifyDAO = (SpVerifyDAO) DBUtil.getBeanByName("gl.SpVerifyDAO");
	
	public void execute(JobExecutionContext context) throws JobExecutionException {
		spVerifyDAO.verifySC();
	}

}
