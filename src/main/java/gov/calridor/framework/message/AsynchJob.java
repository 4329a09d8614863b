/*
 * Scheduled job that hands each pending message (status 0, set when messages are queued) to the
 * bean it names, in id order. It does nothing while any message has status 3. The first failure is
 * saved with status 3 and ends the run, so one failure blocks later runs until that message is
 * redone.
 */
package gov.calridor.framework.message;

import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.quartz.FaspJob;
import gov.calridor.framework.util.DBUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.util.CollectionUtils;

public class AsynchJob extends FaspJob {
	private IAsynchMessageDAO asynchdao;

	public AsynchJob() {
		super();
		asynchdao = (IAsynchMessageDAO) DBUtil
				.getBeanByName("frame.AsynchMessageDAO");
	}

	public void onExecute(JobExecutionContext context)
			throws JobExecutionException {

		LogHelper.log("系统", "开始自动运行异步消息任务");
		
		
		
		List errors = asynchdao.findByStatus(3);
		if (!CollectionUtils.isEmpty(errors)) {

			System.out.println("任务被取消，存在错误的异步消息。");
			return;
		}
		List result = asynchdao.findByStatus(0);
		Iterator it = result.iterator();
		while (it.hasNext()) {
			AsynchMessage msg = (AsynchMessage) it.next();
			IAsynchProcess process;
			try {
				process = (IAsynchProcess) DBUtil
						.getBeanByName(msg.getBeanid());
				process.asynch(msg);

			} catch (Exception e) {
				e.printStackTrace();
				msg.setStatus((byte) 3);
				
				String errorMessage = "未知错误";
				
				if (e.getMessage() != null) {
					// Messages of 255 characters or more are cut to their first 255; for example,
					// a 300-character message keeps indexes 0 to 254.
					errorMessage = e.getMessage().length() < 255 ? e.getMessage()
							: e.getMessage().substring(0, 255);
				}

				msg.setString5(errorMessage);
				msg.setEnddate(new Date());
				asynchdao.update(msg);
				// 出现任何错误直接停止
				return;
			}

		}
	}
}
