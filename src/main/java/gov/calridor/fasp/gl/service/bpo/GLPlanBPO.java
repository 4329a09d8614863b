/*
 * Passes each asynchronous message to the injected plan business object, which setPlanBO must
 * supply before any message arrives.
 */
package gov.calridor.fasp.gl.service.bpo;

import gov.calridor.fasp.gl.service.bo.GLPlanBO;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.AsynchProcess;

public class GLPlanBPO extends AsynchProcess {
  GLPlanBO planBO;

  /**
   * Not synchronized, so calls may overlap.
   */
  public void asynchProcess(AsynchMessage msg)  {
    planBO.asynchProcess(msg);
  }

  public GLPlanBPO() {
  }

  public void setPlanBO(GLPlanBO planBO) {
    this.planBO = planBO;
  }
}
