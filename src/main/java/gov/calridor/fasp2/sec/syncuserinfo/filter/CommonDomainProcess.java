/*
 * Works out which product a request belongs to, then either serves it locally or forwards it over
 * HTTP to the product's site. The token comes from the query string. Year and province come from
 * the query or else from the user's record, and together with the appid they select a CommonDTO
 * product entry. Requests that isProcessStaticByUrl rejects go to processStaticRequest. The others
 * are checked against the session when SESSION2USER is "true" and marked alive, then run locally
 * through the TxFiltergtx bean when the entry's isDomain is true, or are forwarded to its domainip
 * and domainport otherwise.
 */
package gov.calridor.fasp2.sec.syncuserinfo.filter;

import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.sec.appexception.SecAppException;
import gov.calridor.fasp2.sec.syncuserinfo.AbstractUserSyncProxy;
import gov.calridor.fasp2.sec.syncuserinfo.RequestForward;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.UserInfo;
import gov.calridor.fasp2.sec.syncuserinfo.manager.IUserSyncManager;
import gov.calridor.fasp2.sec.syncuserinfo.manager.UserAliveThread;
import gov.calridor.fasp2.sec.util.SecUtil;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * 通用处理<br>
 *
 * 1.判断的访问资源是否需要登录<br>
 * 2.通过app判断资源是访问的中心或者站点<br>
 * 3.将请求转发到业务界面,例如报表,业务,工具等等界面,并将结果返回<br>
 */
public class CommonDomainProcess extends AbstractUserSyncProxy implements
		DomainProcess {
	private static final Logger logger=Logger.getLogger(CommonDomainProcess.class);

	/**
	 * One shared instance serves all requests, so the methods keep their per-request data in
	 * locals.
	 */
	private static final CommonDomainProcess cp = new CommonDomainProcess();

	public static DomainProcess newInstance() {
		return cp;
	}
	@Override
	public IUserSyncManager getUserSyncManager() {
		return (IUserSyncManager) ServiceFactory.getBean("fasp.ca.UserSyncManager");
	}

	@Override
	public void doProcess(ServletRequest request, ServletResponse response,
			FilterChain chain) throws AppException, IOException,
			ServletException {

		long start = System.currentTimeMillis();

		HttpServletRequest httpRequest = (HttpServletRequest) request;
		String url = httpRequest.getRequestURI();
		String guid = getUserGuid(request);
		
		// 判断是否需要按动态请求处理
		  boolean processStaticByUrl = isProcessStaticByUrl(url);
		
		// 获得用户的所在的年度,省市
		String[] yp = getUserYearProvince(httpRequest,guid);
		// 根据协议,环境,请求获得产品
		String appid = SecUtil.getAppidByUrl(httpRequest, url,processStaticByUrl,guid);
		// 获得产品
		CommonDTO faspDTO = LoadAppidFactory.newInstance().getDTOByAppid(appid,yp[0], yp[1]);

		// 静态资源直接转发
		if (!processStaticByUrl) {
			// processStaticRequest itself lets a null faspDTO fall through to the chain, which is
			// why the null check below applies only to dynamic requests.
			processStaticRequest(faspDTO, url, request, response, chain);
			return;
		}
		
		// 没有找到返回错误
		if (faspDTO == null) {
			throw new SecAppException("11016005",url+"产品信息不存在或者没有权限!");
		}
		
		///判断是否使用tomcat的会话机制
		//动态页面的验证和处理
		String session2user=GlobalConfig.getConfigData("SESSION2USER","false");
		// The session check applies only when a token is present and SESSION2USER is exactly
		// "true"; the default is "false".
		if(guid!=null&&"true".equals(session2user)){
			if(!getUserSyncManager().checkUser2Session(guid,httpRequest)){
				throw new SecAppException("11016004","用户登录信息已经失效,请重新登录!");
			}
		}

		
		if(guid!=null){
			//保持用户登录信息
			UserAliveThread.getUserAliveCache().put(guid,System.currentTimeMillis());
		}
		
		long check = System.currentTimeMillis();
		logger.debug("请求"+url+"主域验证耗时："+(check-start));

		//是否是主域
		if(faspDTO.getBoolean("isDomain")==true){
			// A locally served product requires a token, so an anonymous request is rejected with
			// 11016002 before any user is bound.
			if (guid == null) {
				throw new SecAppException("11016002","请先登录!");
			}
			setUser(guid);
			TxFilter tf = (TxFilter) ServiceFactory
					.getBean("fasp2.sec.TxFiltergtx");
			tf.doProcess(request, response, chain, guid);
			if (SecureUtil.isUpdate()) {
				syncUser();// 将用户数据同步到登陆中
			}
		}else{
			//获得多站点的url
			String rootpath=faspDTO.getString("rootpath")==null?"":faspDTO.getString("rootpath");
		    String queryString = httpRequest.getQueryString();
		    String tokenidparam="";
		    if(queryString==null||queryString.indexOf("tokenid")==-1){
				tokenidparam="&tokenid="+guid;
		    }
			url = "http://" + faspDTO.getString("domainip") + ":"+ faspDTO.getString("domainport")+rootpath+url+"?faspip="+request.getServerName()+"&faspport="+request.getServerPort()+tokenidparam;
		    if(queryString!=null){
		    	url+="&"+queryString;
		    }
			
    		long fwstart=System.currentTimeMillis();
			try {
				// A forwarding failure is printed and rethrown as 11016001, and the finally block
				// logs the elapsed time in both cases.
				RequestForward.remoteService(url, httpRequest, response);
			} catch (Exception e) {
				e.printStackTrace();
				throw new SecAppException("11016001", "http IO异常!");
			}

    		finally{
    			logger.debug("请求"+url+"请求转发整体耗时："+(System.currentTimeMillis()-fwstart));
    		}

		}

		
		long end = System.currentTimeMillis();
		logger.debug("请求"+url+"CommonDomainProcess整体耗时："+(end-start));

	}

	/**
	 * Takes the text after the first "tokenid=" up to the next "&" and accepts it only if its
	 * trimmed length is 40. For example "a=1&tokenid=<40 chars>&b=2" yields the 40 characters,
	 * while "tokenid=abc" or a query without the key yields null.
	 */
	private String getUserGuid(ServletRequest request) {
		if (request instanceof HttpServletRequest) {
			String querystr = ((HttpServletRequest) request).getQueryString();
			if (querystr != null) {
				String[] queryurls = querystr.split("tokenid=");
				if(queryurls.length<2){
					return null;
				}
				 queryurls =  queryurls[1].split("&");
				String  tokenid=queryurls[0];
				if((tokenid!=null)&&tokenid.trim().length()==40){
					return tokenid;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Returns {year, province} taken from the first "year=" and "province=" query parameters. If
	 * either is missing and there is no token, both are replaced by the defaults "9999" and
	 * "999999", even one that came from the query. With a token, only the missing ones are filled
	 * from the user's YEAR and PROVINCE properties, and a token with no user throws 11016004.
	 */
	private String[] getUserYearProvince(ServletRequest request,String guid) throws NoPrivilegeException, AppException {
		String y=null;
		String p=null;
		if (request instanceof HttpServletRequest) {
			String querystr = ((HttpServletRequest) request).getQueryString();
			if (querystr != null) {
				String[] queryurls = querystr.split("&");
				for (int i = 0; i < queryurls.length; i++) {
					if (queryurls[i].startsWith("year=")) {
						y=queryurls[i].substring("year".length() + 1);
						break;
					}
				}
			}
		}
		if (request instanceof HttpServletRequest) {
			String querystr = ((HttpServletRequest) request).getQueryString();
			if (querystr != null) {
				String[] queryurls = querystr.split("&");
				for (int i = 0; i < queryurls.length; i++) {
					if (queryurls[i].startsWith("province=")) {
						p=queryurls[i].substring("province".length() + 1);
						break;
					}
				}
			}
		}
		
		
		if(y==null||p==null){
			if (guid == null||"".equals(guid)) {
				p="999999";
				y="9999";
			}else{
				UserInfo userInfo = getUserSyncManager().getUser(guid);
				if (userInfo == null) {
					throw new SecAppException("11016004","用户登录信息已经失效,请重新登录!");
				}
				if(p==null){
					p=(String)userInfo.getProperty("PROVINCE");
				}
				if(y==null){
					Object o=userInfo.getProperty("YEAR");
					y=o.toString();
				}
			}
		}
		return new String[]{y,p};
	}



	public void processStaticRequest(CommonDTO faspDTO, String url,
			ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		if (faspDTO == null || faspDTO.getBoolean("isDomain") != false) {
			chain.doFilter(request, response);
			return;
		}
		//从请求获得参数
		String querystr = ((HttpServletRequest) request).getQueryString();
		//资源名称
		String rootpath=faspDTO.getString("rootpath")==null?"":faspDTO.getString("rootpath");
		//从dto中获得ip和端口
		url = "http://" + faspDTO.getString("domainip") + ":"+ faspDTO.getString("domainport")+rootpath+url;
		// getRequestURI carries no query, so "?" is normally used; "&" applies only when the
		// configured host, port or rootpath already contains a "?".
		if (url.indexOf("?") == -1) {
			url += "?" + querystr;
		} else {
			url += "&" + querystr;
		}
		RequestForward.remoteService(url, (HttpServletRequest) request,response);
	}


}
