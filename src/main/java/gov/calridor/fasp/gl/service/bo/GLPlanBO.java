/*
 * Entry point for the audit event: runs the open-plan logic and then the plan-connect logic,
 * either inline or through an asynchronous message. onAudit runs inline only when both Globals
 * async flags are off. Otherwise it packs the two ids as strings into a message for bean
 * gl.GLPlanBPO, and asynchProcess later parses them back and calls the same doOnAudit.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.MessageUtil;
import gov.calridor.framework.util.StringUtils;

public class GLPlanBO {
	GLOpenPlanBO openPlanBO;
	GLPlanConnectBO connectPlanBO;
	public void asynchProcess(AsynchMessage msg){
		try {
			int ctrlid = Integer.parseInt(msg.getString1());
			int ctrltypeid = Integer.parseInt(msg.getString2());
			doOnAudit(ctrlid, ctrltypeid);
		} catch (AppException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			// Parse failures and other errors that are not AppException are only logged with their
			// cause; nothing is rethrown.
			LogHelper.log("GL", "挂接异步处理出错。原因："+e1.getCause()+"。");
		}
	}
	/**
	 * @param ctrlid
	 * @param ctrltypeid
	 * @throws AppException
	 */
	public void onAudit(int ctrlid ,int ctrltypeid) throws AppException{
		// If either flag is on, the work is queued as a message and onAudit returns before any
		// ledger work is done.
		if(!Globals.ASYNCPROCESS_ON && !Globals.ASYNCPROCESS_CONN){
			doOnAudit(ctrlid, ctrltypeid);
		}else{
			AsynchMessage msg = new AsynchMessage();
			msg.setString1(String.valueOf(ctrlid));
			msg.setString2(String.valueOf(ctrltypeid));
			msg.setBeanid("gl.GLPlanBPO");
			msg.setMessage("PlanConnect.doOnAudit");
			msg.setString5(String.valueOf(StringUtils.getTime()));
			MessageUtil.asyschMessage(msg);
		}
	}
	/**
	 * 处理审核事件：先处理开放的逻辑，再处理挂接的逻辑。
	 * @param ctrlid
	 * @param ctrltypeid
	 * @throws AppException
	 */
	private void doOnAudit(int ctrlid,int ctrltypeid) throws AppException{
		LogHelper.log("GL", "GLPlanBO.doOnAudit() is call.[ctrlid="+ctrlid+",ctrltype="+ctrltypeid+"]");
		//1.处理开放的逻辑
		openPlanBO.onAudit(ctrlid, ctrltypeid);
		//2.处理挂接的逻辑。
		connectPlanBO.onAudit(ctrlid, ctrltypeid);
	}
	public void setConnectPlanBO(GLPlanConnectBO connectPlanBO) {
		this.connectPlanBO = connectPlanBO;
	}
	public void setOpenPlanBO(GLOpenPlanBO openPlanBO) {
		this.openPlanBO = openPlanBO;
	}
}
