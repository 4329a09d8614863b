package gov.calridor.fasp.client.template;

import gov.calridor.fasp.AppException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 处理导航树的接口
 * 在此接口下实现不同情况下导航树的显示逻辑
 */
public interface ITreeMenuFilter {
	/**
	 * 实现不同情况下导航树的显示逻辑
	 * @param request
	 * @param response
	 * @throws AppException 
	 */
	
	public void doFilter(HttpServletRequest request,HttpServletResponse response)throws AppException ;

}
