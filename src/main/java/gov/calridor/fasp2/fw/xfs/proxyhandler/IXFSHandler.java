package gov.calridor.fasp2.fw.xfs.proxyhandler;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.xfs.annotation.XFSSycnTypeEnum;

/**
 *<b>功能说明：</b><br>
 *  处理器的接口 <br>
 */
public interface IXFSHandler {
	
	/**
	 * 该方法的执行时机是在执行方法之前。方法执行成功，则执行 afrer 步骤。
	 * 
	 * @param beanName
	 *            被代理的 bean 名称
	 * @param methodName
	 *            被拦截的方法名
	 * @param param
	 *            被拦截的方法参数
	 * @param xt
	 *            方法的 XFSTYPE 注解中的同步类型
	 * @throws AppException
	 */
	public XFSSycnHandlerEnum before(String beanName, String methodName, Object[] param,XFSSycnTypeEnum xt) throws AppException;
	
	/**
	 * 该方法的执行时机是在执行方法之后。
	 * 
	 * @param beanName
	 *            被代理的 bean 名称
	 * @param methodName
	 *            被拦截的方法名
	 * @param param
	 *            被拦截的方法参数
	 * @param xt
	 *            方法的 XFSTYPE 注解中的同步类型
	 * @param retVal
	 *            被拦截的方法返回值
	 * @throws AppException
	 */
	public Object afrer(String beanName, String methodName, Object[] param,XFSSycnTypeEnum xt, Object retVal) throws AppException;
	
	/**
	 * Called in a finally block after every intercepted call, so per-thread state must not outlive
	 * one proxied invocation.
	 */
	public void clear();

}
