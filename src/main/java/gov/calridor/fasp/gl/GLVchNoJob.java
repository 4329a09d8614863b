/*
 * Quartz job that calls resetVchNo on the "gl.GLVchNoBO" bean each time it fires. It runs as a
 * StatefulJob, so Quartz does not run the same job concurrently.
 */
package gov.calridor.fasp.gl;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.bo.GLVchNoBO;
import gov.calridor.framework.util.DBUtil;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class GLVchNoJob implements StatefulJob {

    /**
     * Looked up when each job instance is constructed, so the application context must already be
     * available.
     */
    GLVchNoBO vchNoBO = (GLVchNoBO) DBUtil.getApplicationContext().getBean("gl.GLVchNoBO");
    
    public GLVchNoJob() {
        super();
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.quartz.StatefulJob#execute(org.quartz.JobExecutionContext)
     */
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            vchNoBO.resetVchNo();
        } catch (AppException e) {
            e.printStackTrace();
        }

    }

}
