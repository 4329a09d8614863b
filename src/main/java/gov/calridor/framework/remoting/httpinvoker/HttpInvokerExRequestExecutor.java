/*
 * An HTTP invoker executor that remembers a session cookie per server authority for each thread.
 * readResponseBody stores a cookie from Set-Cookie, and prepareConnection sends it on later
 * requests to the same authority. Every request also carries a RemoteExporter header. Responses
 * are unzipped when the server's gzip header or the zip setting asks for it. clearCookie drops the
 * current thread's cookies.
 */
package gov.calridor.framework.remoting.httpinvoker;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.springframework.remoting.httpinvoker.HttpInvokerClientConfiguration;
import org.springframework.remoting.httpinvoker.SimpleHttpInvokerRequestExecutor;

public class HttpInvokerExRequestExecutor extends  SimpleHttpInvokerRequestExecutor {
	private static final String REMOTE_EXPORTER="RemoteExporter";
	private static final String HTTP_INVOKER_SERVICE_EXPORTER="HttpInvokerServiceExporter";
	// per-thread session cookies, keyed by URL authority
	private static ThreadLocal _current=new ThreadLocal();
	/**
	 * Default false; used only when the response has no gzip header.
	 */
	private boolean zip;

	public void setZip(boolean zip) {
		this.zip = zip;
	}
	/**
	 * Creates the thread's map lazily, so after clearCookie the next call starts with an empty
	 * one.
	 */
	private Map cookies(){
		Object obj=_current.get();
		if(obj==null) {
			obj = new HashMap();
			_current.set(obj);
		}
		return (Map)obj;
	}
	protected InputStream readResponseBody(HttpInvokerClientConfiguration config, HttpURLConnection con) throws IOException {
		
		InputStream is= super.readResponseBody(config, con);
	
		String cookie = con.getHeaderField("Set-Cookie");

		if (cookie != null) {
			// Keeps only the name=value part: "SID=a1; Path=/" becomes "SID=a1".
			int index = cookie.indexOf(";");
			if (index >= 0)
				cookie = cookie.substring(0, index);

			// A later cookie from the same authority replaces the earlier one.
			cookies().put(con.getURL().getAuthority(), cookie);
		}
		// the server's "gzip" header overrides the configured setting
		String headgzipValue=con.getHeaderField("gzip");
		boolean iszip=false;
		if(headgzipValue==null){
			iszip=this.zip;
		}else {
			// Only "1" means zipped; "0" or any other value gives the plain stream, even if zip is
			// true.
			iszip=headgzipValue.equals("1")?true:false;
		}
		return (iszip)?new GZIPInputStream(is):is;
		
	}
	protected void prepareConnection(HttpURLConnection con, int contentLength) throws IOException {
		
		super.prepareConnection(con, contentLength);
		  con.setInstanceFollowRedirects(true);
		  con.setRequestProperty(REMOTE_EXPORTER, HTTP_INVOKER_SERVICE_EXPORTER);
		 
		  // Uses the same host:port key as readResponseBody, so cookies are not shared across
		  // ports.
		  String  urlKey=con.getURL().getAuthority();
		  String cookie = (String)cookies().get(urlKey);
		    
		  if (cookie != null)
			    con.setRequestProperty("Cookie", cookie);

	}
	
	public void clearCookie(){
		// Null makes cookies() create a fresh map on its next call.
		_current.set(null);
	}
}
