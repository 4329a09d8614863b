package gov.calridor.fasp2.fw.timer.server;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.timer.ITimerExecute;
import gov.calridor.fasp2.fw.timer.client.ITimerClient;

import java.lang.reflect.Method;

/**
 * 执行计时器方法核心类
 */
public class TimerExeServer {

	/**
	 * 执行计时器方法
	 * @param bean 执行类
	 * @param functionName 执行方法名
	 * @param code 执行方法参数
	 * @param appid 应用应用标识
	 * @param guid 计时器guid
	 * @throws AppException
	 */
	public void execute(String bean, String functionName, String code, String appid,String guid) 
		throws AppException {
		if (appid != null) {
			invoke2Guid(bean, appid, guid);
		} else if (code == null) {
			invoke(bean, functionName);
		} else {
			invoke(bean, functionName, code);
		}

	}
	
	/**
	 * 根据guid执行计时器核心方法
	 * @param bean 执行类
	 * @param appid 应用应用标识
	 * @param guid 计时器guid
	 * @throws AppException
	 */
	private void invoke2Guid(String bean, String appid,String guid) throws AppException {
		if (LoadAppidFactory.newInstance().getAppid().contains(appid)) {
			ITimerExecute e = (ITimerExecute) ServiceFactory.getBean(bean);
			e.execute(guid);
		} else {
			ITimerClient itc = (ITimerClient) ServiceFactory.getBean(
					"fasp2.timers.client", appid);
			itc.execute(guid, bean);
		}

	}
	
	
	
	/**
	 * 反射调用无参方法
	 * @param beanid 执行类
	 * @param functionName 执行函数名
	 * @throws AppException
	 */
	private void invoke(String beanid, String functionName)
		throws AppException {

		try {
			Object bean = ServiceFactory.getBean(beanid);
			Method method = null;
			method = bean.getClass().getMethod(functionName);
			method.invoke(bean);
		} catch (Exception e) {
			
			throw new AppException("TIMER001",e, e.getMessage());
		}
	}
	
	
	/**
	 * 反射调用含参方法
	 * @param beanid 执行类
	 * @param functionName 执行方法名
	 * @param code 执行方法名参数
	 * @throws AppException
	 */
	private void invoke(String beanid, String functionName, String code)
		throws AppException {

		try {
			Object bean = ServiceFactory.getBean(beanid);
			Method method = null;
			method = bean.getClass().getMethod(functionName,
					new Class[] { String.class });
			method.invoke(bean, new Object[] { code });

		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("TIMER001", e, e.getMessage());
		}

	}

}
