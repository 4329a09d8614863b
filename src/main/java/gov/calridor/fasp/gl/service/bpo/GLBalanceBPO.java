/*
 * Hands each asynchronous message to the injected balance business object; setBalanceBO must run
 * before the first message arrives.
 */
package gov.calridor.fasp.gl.service.bpo;

import gov.calridor.fasp.gl.service.bo.GLBalanceBO;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.AsynchProcess;

public class GLBalanceBPO extends AsynchProcess{

    private GLBalanceBO balanceBO;

    public GLBalanceBPO() {

    }

    /**
     * Synchronized on this instance, so messages reaching it are handled one at a time.
     */
    public synchronized void asynchProcess(AsynchMessage msg) {
      balanceBO.asynchProcess(msg);
    }

    public void setBalanceBO(GLBalanceBO balanceBO) {
        this.balanceBO = balanceBO;
    }

}
