package gov.calridor.fasp.sertest.server;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

/** Demo copy: same as the service gateway's request with a pre-read body. */
public class LTHttpServletRequest extends gov.calridor.fasp.ser.remoting.LTHttpServletRequest {
	public LTHttpServletRequest(HttpServletRequest request, InputStream body) {
		super(request, body);
	}
}
