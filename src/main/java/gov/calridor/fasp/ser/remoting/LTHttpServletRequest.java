package gov.calridor.fasp.ser.remoting;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/** The caller's request with its body replaced by bytes already read (for logging). */
public class LTHttpServletRequest extends HttpServletRequestWrapper {
	private final InputStream body;

	public LTHttpServletRequest(HttpServletRequest request, InputStream body) {
		super(request);
		this.body = body;
	}

	public ServletInputStream getInputStream() throws IOException {
		return new ServletInputStream() {
			public int read() throws IOException {
				return body.read();
			}
			public boolean isFinished() {
				try {
					return body.available() == 0;
				} catch (IOException e) {
					return true;
				}
			}
			public boolean isReady() {
				return true;
			}
			public void setReadListener(ReadListener l) {
				throw new UnsupportedOperationException();
			}
		};
	}
}
