package gov.calridor.fasp.bc;

import gov.calridor.fasp.IBCProcess;

/**
 * <p>Title: FASP Project </p>
 */
public interface IBCProcessService extends IBCProcess{
}
