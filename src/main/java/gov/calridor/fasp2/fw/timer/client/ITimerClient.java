/*
 * Contract for running one timer task, given its guid and bean name.
 */
package gov.calridor.fasp2.fw.timer.client;

public interface ITimerClient {
	
	public void execute(final String guid,final String bean);

}
