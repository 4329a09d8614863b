/*
 * Invokes a named service bean by reflection for web service calls. It resolves the bean, requires
 * non-empty parameter XML, finds a public method taking one String, and sets partition conditions
 * from year and gov. It then invokes the method and returns the result's text, or null.
 */
package gov.calridor.fasp2.fsb.webservice.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.service.ISetPackagesService;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 创建描述：供webservice调用服务的时候使用
 */
public class WebCallService implements IWebCallService {
	private static Log logger = LogFactory.getLog(WebCallService.class);
	/**
	 * 方法描述：父接口方法
	 */
	@Override
	public String serviceCall(String servicename, String methodname,
			String paramxml,String taskYear,String taskGov) throws AppException {
		Object obj=null;
		try {
			obj=ServiceFactory.getBean(servicename);
		} catch (Exception e) {
			throw new AppException("", "未找到beanid为"+servicename+"的对象");
		}
		
		if(paramxml==null||"".equals(paramxml)){
			throw new AppException("", "未传入参数，参数不能为null");
		}
		Method method;
		try {
			// Only a public method with exactly one String parameter matches; overloads with other
			// signatures are not found.
			method=obj.getClass().getMethod(methodname, String.class);
		} catch (Exception e) {
			throw new AppException("", "未找到"+servicename+"对象的"+methodname+"方法");
		}
		
		// 设置分表参数
		ISetPackagesService sps = (ISetPackagesService)  ServiceFactory.getBean("fasp2.dictable.setpackagesservice");
		// Partition conditions are set before invoke, so they are already in place when the target
		// method runs.
		sps.setPartitionConditions(taskYear,taskGov);

		Object returnObj = null;
		try {
			logger.error("调用"+servicename+"的"+obj+"方法，参数为:"+paramxml);
			returnObj=method.invoke(obj, paramxml);
		} catch (Exception e) {
			String str=e.getMessage();
			// When the exception carries no message, the first stack frame is used as the detail
			// text instead.
			if(str==null||"".equals(str)){
				str=e.getStackTrace()[0].toString();
			}
			e.printStackTrace();
			throw new AppException("", "无法调用"+servicename+"对象的"+methodname+"方法，异常信息："+str);
		}
		return returnObj==null?null:returnObj.toString();
	}

	

}
