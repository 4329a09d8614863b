/*
 * Wraps the servlet request so that session access and the reported addresses differ from what the
 * container gives. When FilterStatic.isFaspSession() is true, getSession hands out
 * HttpSessionWrapper instances in place of the raw session; otherwise it passes straight through.
 * The request parameters faspip and faspport override the reported server name and port. The root
 * path from LoadAppidFactory is cut out of the context path, the request URI and the request URL.
 */
package gov.calridor.fasp2.sec.syncuserinfo.http;

import com.zenmelin.framework.springexp.LoadAppidFactory;

import gov.calridor.fasp2.sec.syncuserinfo.filter.FilterStatic;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class HttpRequestWrapper extends HttpServletRequestWrapper {
    protected static Logger logger = Logger.getLogger(HttpRequestWrapper.class);
    public HttpRequestWrapper(HttpServletRequest request) {
        super(request);
    }

    /**
     * @deprecated
     * @return HttpSession
     */
    public HttpSession getSession() {
        if (FilterStatic.isFaspSession()) {
            // A session that is already wrapped is returned as is, so it is never wrapped twice;
            // any other session gets a new HttpSessionWrapper on each call.
            if (super.getSession() instanceof HttpSessionWrapper) {
                return super.getSession();
            } else {
                return new HttpSessionWrapper(super.getSession());
            }
        } else {
            return super.getSession();
        }
    }
    /**
     * @deprecated
     * @param create boolean
     * @return HttpSession
     */
    public HttpSession getSession(boolean create) {
        if (FilterStatic.isFaspSession()) {
            HttpSession session = super.getSession(create);
            // With create false there may be no session, so null is returned as null rather than
            // wrapped.
            if (session == null || session instanceof HttpSessionWrapper) {
                return session;
            } else {
                return new HttpSessionWrapper(session);
            }
        } else {
            return super.getSession(create);
        }
    }


    /**
         * 服务器地址设置
         * @return String
         */
        public String getServerName() {
            if(this.getParameter("faspip")!=null){
                return this.getParameter("faspip");
            }
            return super.getServerName();
        }
    /**
         * 服务器端口设置
         * @return int
         */
        public int getServerPort() {
            if(this.getParameter("faspport")!=null){
                // The parameter must hold a decimal integer; any other text makes Integer.parseInt
                // throw NumberFormatException out of this getter.
                return Integer.parseInt(this.getParameter("faspport"));
            }
            return super.getServerPort();
        }
        /**
         * @return String
         */
        public String getContextPath() {
            String cp = super.getContextPath();
            String path = LoadAppidFactory.newInstance().getRootPath();
            // Root paths of length one or less after trimming, such as "/", leave the value
            // untouched. replaceFirst reads the path as a regular expression and removes its first
            // match, so the context path "/root/app" with root path "/root" becomes "/app".
            if (path != null && path.trim().length() > 1) {
                return cp.replaceFirst(path, "");
            } else {
                return cp;
            }
        }
        /**
         * @return String
         */
        public String getPathInfo() {
            return super.getPathInfo();
        }

    /**
     * @return String
     */
    public String getRequestURI() {
        String cp = super.getRequestURI();
        String path = LoadAppidFactory.newInstance().getRootPath();
        if (path != null && path.trim().length() > 1) {
            return cp.replaceFirst(path, "");
        } else {
            return cp;
        }
    }

    /**
     * @return StringBuffer
     */
    public StringBuffer getRequestURL() {
        StringBuffer cp = super.getRequestURL();
        String path = LoadAppidFactory.newInstance().getRootPath();
        if (path != null && path.trim().length() > 1) {
        	int idx = cp.indexOf(path, cp.indexOf("//") + 2);
        	if (idx >= 0) {
        		cp.delete(idx, idx + path.length());
        	}
            return cp;
        } else {
            return cp;
        }
    }



    /**
     * @return String
     */
    public String getServletPath() {
        return super.getServletPath();
    }

}
