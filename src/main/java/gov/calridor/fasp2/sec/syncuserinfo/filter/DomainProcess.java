package gov.calridor.fasp2.sec.syncuserinfo.filter;

import com.zenmelin.framework.exception.AppException;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 根据不同的界面类型,进行不同的处理
 */
public interface DomainProcess {

	/**
	 * 进行访问请求的过滤
	 * @param request 请求
	 * @param response 响应
	 * @param chain 请求的处理链
	 * @throws AppException,IOException,ServletException 
	 */	
	 void doProcess(ServletRequest request, ServletResponse response,
				FilterChain chain) throws AppException, IOException,
				ServletException ;
}
