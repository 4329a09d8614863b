package gov.calridor.fasp2.sec.syncuserinfo.filter;

import com.zenmelin.framework.annotation.FilterInfo;
import com.zenmelin.framework.annotation.FilterInitParam;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.SendException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.manager.LogThread;
import gov.calridor.fasp2.sec.syncuserinfo.manager.UserAliveThread;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Request filter of the v2 platform: sets the switches of FilterStatic from its init parameters
 * (thirdparty, faspsession, transaction, multyear), lets the URLs of the URL-filter cache
 * (fasp2.sec.urlFilterCache, e.g. the login page) pass as they are, and runs every other
 * request through the domain process: CommonDomainProcess on the platform (common) domain,
 * BusinessDomainProcess on a business domain. Errors are sent by SendException.
 * It also starts the log buffer thread (named "LogThread", as DaoMonitor expects) and the
 * idle-user cleanup thread.
 * Declared as a bean, it is registered with the web application by its @FilterInfo.
 */
@FilterInfo(name = "userSyncFilter", urlPatterns = { "/*" }, initParam = {
		@FilterInitParam(name = "thirdparty", value = "false"), @FilterInitParam(name = "faspsession", value = "true"),
		@FilterInitParam(name = "transaction", value = "true"), @FilterInitParam(name = "multyear", value = "true") })
public class UserSyncFilter implements Filter {

	public void init(FilterConfig config) throws ServletException {
		FilterStatic.init(config.getInitParameter("thirdparty"), config.getInitParameter("faspsession"),
				config.getInitParameter("transaction"), config.getInitParameter("multyear"));
		LogThread log = LogThread.getInstance();
		if (!log.isAlive()) {
			log.setName("LogThread");
			log.setDaemon(true);
			log.start();
			UserAliveThread alive = new UserAliveThread();
			alive.setDaemon(true);
			alive.start();
		}
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		if (isFreeUrl(req.getContextPath() + req.getServletPath()
				+ (req.getPathInfo() == null ? "" : req.getPathInfo()))) {
			chain.doFilter(request, response);
			return;
		}
		DomainProcess process = LoadAppidFactory.newInstance().isCommon() ? CommonDomainProcess.newInstance()
				: BusinessDomainProcess.newInstance();
		try {
			process.doProcess(request, response, chain);
		} catch (Exception e) {
			SendException.sendError(e, request, response);
		} finally {
			SecureUtil.removeLocal();
		}
	}

	/**
	 * True when the URL starts with one of the URLs of the URL-filter cache.
	 */
	private boolean isFreeUrl(String url) {
		ICacheService cache = (ICacheService) ServiceFactory.getBean("fasp2.sec.urlFilterCache");
		for (Iterator it = cache.getValues().iterator(); it.hasNext();) {
			if (url.startsWith((String) it.next())) {
				return true;
			}
		}
		return false;
	}

	public void destroy() {
	}
}
