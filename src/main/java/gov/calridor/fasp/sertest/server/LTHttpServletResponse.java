package gov.calridor.fasp.sertest.server;

import java.io.OutputStream;

/** Demo copy: same as the service gateway's body-collecting response. */
public class LTHttpServletResponse extends gov.calridor.fasp.ser.remoting.LTHttpServletResponse {
	public LTHttpServletResponse(OutputStream out) {
		super(out);
	}
}
