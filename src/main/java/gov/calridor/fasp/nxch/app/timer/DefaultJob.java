/*
 * Shared base for the database jobs, fixing the bean name both jobs use to find their service.
 */
package gov.calridor.fasp.nxch.app.timer;

import org.quartz.Job;

public interface DefaultJob extends Job {

    String dbAppBpoBeanName = "fasp.nxch.dbAppBPOTx";
}
