/*
 * Receives asynchronous messages and hands each one to an injected RuleEngineBO.
 */
package gov.calridor.fasp.gl.ctrlrule.bpo;

import gov.calridor.fasp.gl.ctrlrule.bo.RuleEngineBO;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.AsynchProcess;

public class RuleEngineBPO extends AsynchProcess {

	RuleEngineBO ruleEngineBO;
	
	/**
	 * Because the method is synchronized, one instance handles messages one at a time.
	 */
	public synchronized void asynchProcess(AsynchMessage msg) {
		ruleEngineBO.asynchProcess(msg);
	}

	public void setRuleEngineBO(RuleEngineBO ruleEngineBO) {
		this.ruleEngineBO = ruleEngineBO;
	}
	
}
