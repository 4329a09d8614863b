/*
 * Handles business-page requests with one shared instance. Requests that isProcessStaticByUrl
 * rejects go straight down the chain inside an HttpRequestWrapper. The rest take their token from
 * the tokenid parameter, bind that user, and pass through a TxFilter bean chosen by the
 * transaction switch in FilterStatic. After the chain finishes, the user is synced back to the
 * login centre only when SecureUtil reports an update.
 */
package gov.calridor.fasp2.sec.syncuserinfo.filter;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.sec.appexception.SecAppException;
import gov.calridor.fasp2.sec.syncuserinfo.AbstractUserSyncProxy;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.http.HttpRequestWrapper;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 *
 * 业务界面模式,属于中心或者站点模式,直接将请求转发到个站点
 *
 */
public class BusinessDomainProcess extends  AbstractUserSyncProxy implements DomainProcess {
	
	/**
	 * The private constructor and the static instance make newInstance the only way in, so every
	 * request shares this object and no per-request state may be kept in fields.
	 */
	private BusinessDomainProcess(){
		
	}
	private static  final  BusinessDomainProcess cp=new BusinessDomainProcess(); 
	public static DomainProcess newInstance(){
		return cp;
	}


	@Override
	public void doProcess( ServletRequest request,ServletResponse response, FilterChain chain) throws AppException,IOException, ServletException {

		HttpServletRequest httpRequest = (HttpServletRequest) request;
		String url = httpRequest.getRequestURI();
		if(!isProcessStaticByUrl(url)){
			try {
				chain.doFilter(new HttpRequestWrapper((HttpServletRequest) request), response);
				return;
			} catch (Exception e) {
				// Any failure further down the chain, IOException and ServletException included,
				// reaches the caller as SecAppException code 11016000.
				throw new SecAppException("11016000", "servlet 异常!");
			} 
		}

		String guid = getUserGuid(request);
		String beanid=null;
        // With the transaction switch on, the bean is "fasp2.sec.TxFiltergtx"; with it off, it is
        // "fasp2.sec.TxFilterProxy".
        if(FilterStatic.isTransaction()){
        	beanid="fasp2.sec.TxFiltergtx";
        }else{
        	beanid="fasp2.sec.TxFilterProxy";
        }
        TxFilter tf = (TxFilter) ServiceFactory.getBean(beanid);
		
        //业务界面,将用户信息设置当前session中
		setUser(guid);
		
        tf.doProcess(new HttpRequestWrapper((HttpServletRequest) request),response, chain, guid);
 		// The sync runs after the chain, so it sees any changes the page made to the user during
 		// this request.
 		if(SecureUtil.isUpdate()){
 			syncUser();//将用户数据同步到登陆中
		}  
        
        return ;     		
  
	}
	
	private String getUserGuid(ServletRequest request){
		// Returns null when the parameter is absent, and that null is passed unchanged to setUser.
		return request.getParameter("tokenid");
	}



}
