/*
 * Quartz job that, each time it fires, fetches the database receive settings stored under its own
 * job name and runs the receive through the service bean. An AppException from that call becomes a
 * JobExecutionException.
 */
package gov.calridor.fasp.nxch.app.timer;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.nxch.app.bpo.IDbAppService;
import gov.calridor.fasp.nxch.app.dto.DbAppReceiveDTO;
import gov.calridor.framework.util.DBUtil;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * <p>受理数据库交易应用定时任务</p>
 */
public class DefaultDbAppReceiveJob implements DefaultJob {

    protected IDbAppService dbAppService;

    @Override
    public void execute(JobExecutionContext jec) throws JobExecutionException {
        // Fetched by bean name on every run rather than injected, so the field is overwritten at
        // each firing.
        dbAppService = (IDbAppService)DBUtil.getBeanByName(dbAppBpoBeanName);
        String jobName = jec.getJobDetail().getName();
        DbAppReceiveDTO dbAppReceiveDTO = dbAppService.findDbAppReceive(jobName);
        try {
            dbAppService.doReceive(dbAppReceiveDTO);
        } catch (AppException e) {
            throw new JobExecutionException(e);
        }
    }
}
