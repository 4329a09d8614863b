/*
 * Contract for calling a named method on a named service with one parameter string, plus year and
 * gov.
 */
package gov.calridor.fasp2.fsb.webservice.service;

import com.zenmelin.framework.exception.AppException;

/**
 * 创建描述：xch内部调用服务
 */
public interface IWebCallService {
	String serviceCall(String servicename,String methodname,String paramxml,String taskYear,String taskGov) throws AppException;
	
}
