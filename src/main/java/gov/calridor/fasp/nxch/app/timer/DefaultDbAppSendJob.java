/*
 * Quartz job that mirrors the receive job: each time it fires, it looks up the send settings by
 * its job name and calls doSend. An AppException is reported to the scheduler as a
 * JobExecutionException.
 */
package gov.calridor.fasp.nxch.app.timer;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.nxch.app.bpo.IDbAppService;
import gov.calridor.fasp.nxch.app.dto.DbAppSendDTO;
import gov.calridor.framework.util.DBUtil;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * <p>发送数据库交易应用定时任务</p>
 */
public class DefaultDbAppSendJob implements DefaultJob {

    protected IDbAppService dbAppService;

    @Override
    public void execute(JobExecutionContext jec) throws JobExecutionException {
        dbAppService = (IDbAppService)DBUtil.getBeanByName(dbAppBpoBeanName);
        String jobName = jec.getJobDetail().getName();
        // The lookup sits outside the try, so only an AppException thrown by doSend itself is
        // wrapped.
        DbAppSendDTO dbAppSendDTO = dbAppService.findDbAppSend(jobName);
        try {
            dbAppService.doSend(dbAppSendDTO);
        } catch (AppException e) {
            throw new JobExecutionException(e);
        }
    }
}
