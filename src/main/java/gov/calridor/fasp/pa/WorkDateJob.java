/*
 * Quartz job that runs automatic work-date switching through a WorkDateOperateBO bean. The bean is
 * fetched by name from the application context when the job instance is created.
 */
package gov.calridor.fasp.pa;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.paservice.bo.WorkDateOperateBO;
import gov.calridor.framework.util.DBUtil;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class WorkDateJob implements StatefulJob {
    WorkDateOperateBO workDateOperBO = (WorkDateOperateBO) DBUtil.getApplicationContext().getBean("fasp.pa.paservice.workDateOperateBO");

    /**
     * 调用WorkDateOperateBO方法进行自动切日操作
     * @param jobExecutionContext
     * @throws JobExecutionException
     */
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        try {
            workDateOperBO.autoUpdateWorkDate();
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

}
