/*
 * Runs a timer task by fetching the named bean from ServiceFactory, casting it to ITimerExecute
 * and passing it the guid.
 */
package gov.calridor.fasp2.fw.timer.client;

import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.timer.ITimerExecute;

public class TimerClient implements ITimerClient {

	@Override
	public void execute(String guid,String bean) {
		ITimerExecute timer = (ITimerExecute)ServiceFactory.getBean(bean);
		timer.execute(guid);		
	}

}
