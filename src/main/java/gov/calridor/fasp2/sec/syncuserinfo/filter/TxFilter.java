/*
 * Prepares per-request context before continuing the servlet chain. When multi-year is on, it sets
 * the partition conditions for the current time through the inherited sps, then resolves the
 * request's appid and stores it in SecureUtil before calling chain.doFilter.
 */
package gov.calridor.fasp2.sec.syncuserinfo.filter;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.sec.syncuserinfo.AbstractUserSyncProxy;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.util.SecUtil;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * 设置年度分区条件和当前appid后继续处理链
 */
public class TxFilter extends AbstractUserSyncProxy{
	
	
	public void doProcess(ServletRequest request, ServletResponse response,
			FilterChain chain,String guid) throws AppException, IOException, ServletException {
		if(FilterStatic.isMultyear()){
		    sps.setPartitionConditionsByNow();
		}
		setAppid(request);
		chain.doFilter(request, response);	
	}
	
	private void setAppid(ServletRequest request){
		// Cleared first, so an appid left by an earlier request cannot carry over when this
		// request supplies none.
		SecureUtil.setApp(null);
		if(request instanceof HttpServletRequest){
			String querystr=((HttpServletRequest)request).getQueryString();
			if(querystr!=null){
				String[] queryurls = querystr.split("&");
				for(int i=0;i<queryurls.length;i++){
					// The first query parameter that starts with "appid" is used, with its value
					// taken after that prefix and one more character; for example,
					// "x=1&appid=fasp" gives "fasp".
					if(queryurls[i].startsWith("appid")){
						SecureUtil.setApp(queryurls[i].substring("appid".length()+1));
						return;
					}
				}
			}
		}
		// With no appid in the query, it falls back to deriving one from the request URI through
		// SecUtil.getAppidByUrl.
		if(SecureUtil.getApp()==null){
			HttpServletRequest httpRequest = (HttpServletRequest) request;
		    String url = httpRequest.getRequestURI();
		    String appid=SecUtil.getAppidByUrl(url);
			SecureUtil.setApp(appid);
		}		
	}

}
