/*
 * A java.util.Timer task that runs the same two workflow steps as WfJob but registers no user.
 * Both services come through the setters and must be set before the first run.
 */
package gov.calridor.fasp.wf;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.desc.IWfDescBPO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.Date;
import java.util.TimerTask;

public class WfTask extends TimerTask {
	private IWfDescBPO wfDescBPO;

	private IWfBPO wfBPO;

	public void run() {
		try {
			wfDescBPO.updateState();
			wfBPO.autoFinishWf();
			LogHelper.log("自动运行工作流任务", new Date().toString());
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	public void setWfDescBPO(IWfDescBPO wfDescBPO) {
		this.wfDescBPO = wfDescBPO;
	}

	public void setWfBPO(IWfBPO wfBPO) {
		this.wfBPO = wfBPO;
	}

}
