/*
 * Spring Burlap exporter that recodes traffic between GB2312 on the wire and UTF-8 inside the
 * Burlap skeleton. afterPropertiesSet must build the skeleton before handleRequest can use it.
 * Each POST body is read in full, decoded as GB2312, re-encoded as UTF-8 and fed to the skeleton.
 * The reply is buffered in memory, decoded as UTF-8 and re-encoded as GB2312 before it is written
 * to the response. Non-POST requests are rejected with ServletException.
 */
package gov.calridor.framework.bpo;

import com.caucho.burlap.io.BurlapInput;
import com.caucho.burlap.io.BurlapOutput;
import com.caucho.burlap.server.BurlapSkeleton;

import gov.calridor.fasp.Globals;
import gov.calridor.framework.log.LogHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.reflect.Constructor;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.remoting.caucho.BurlapServiceExporter;

class BurlapServiceExporterEx extends BurlapServiceExporter {

	private BurlapSkeleton skeleton;

	/**
	 * Initialize the service, which is loaded automatically by the bean factory.
	 */
	public void afterPropertiesSet() {
		
		// The two-argument constructor, which also binds the service interface, is tried first.
		// Any exception here, including a failed checkService or checkServiceInterface, falls back
		// to the one-argument constructor without those checks.
		try {
			Constructor ctor = BurlapSkeleton.class
					.getConstructor(new Class[] { Object.class, Class.class });
			checkService();
			checkServiceInterface();
			this.skeleton = (BurlapSkeleton) ctor.newInstance(new Object[] { getProxyForService(),
					getServiceInterface() });
		} catch (Exception e) {
			try {
				Constructor ctor = BurlapSkeleton.class
						.getConstructor(new Class[] { Object.class });
				this.skeleton = (BurlapSkeleton) ctor.newInstance(new Object[] { getProxyForService() });
			} catch (Exception e1) {
				e1.printStackTrace();
				
			}
		}
	}

	/**
	 * Perform a raw exchange: reading a parameter list via the input and
	 * writing a reply to the output.
	 */
	public void handleRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		if (!"POST".equals(request.getMethod())) {
			throw new ServletException("BurlapServiceExporter only supports POST requests");
		}

		try {
			BurlapInput in = new BurlapInput(convertAnsiToUtf8(request));
			// The reply is buffered rather than streamed, so the whole text can be recoded before
			// any byte reaches the client.
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			BurlapOutput out = new BurlapOutput(bs);
			this.skeleton.invoke(in, out);
			convertUtf8ToAnsi(bs);
			bs.writeTo(response.getOutputStream());
		} catch (Throwable ex) {
			throw new ServletException(ex);
		}
	}

	private void convertUtf8ToAnsi(ByteArrayOutputStream out) throws Exception {
		String outstr = new String(out.toByteArray(), "UTF8");
		
		// Example: a common Chinese character takes three bytes in UTF-8 and two in GB2312, so the
		// buffer is reset and refilled with the shorter encoding.
		byte[] b = outstr.getBytes("GB2312");
		
		out.reset();
		
		out.write(b, 0, b.length);
	}

	private InputStream convertAnsiToUtf8(HttpServletRequest request)
			throws Exception {
		ServletInputStream in = request.getInputStream();
		
		BufferedInputStream bufferedInputStream = new BufferedInputStream(in);

		request.getContentLength();
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();

		byte[] buff = new byte[100];
		int rc = 0;
		// Reads in 100-byte chunks until read returns -1 at end of stream, so the whole request
		// body is held in memory before decoding.
		while ((rc = bufferedInputStream.read(buff, 0, 100)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		byte[] b = swapStream.toByteArray();

		bufferedInputStream.close();

		String s = new String(b, "GB2312");

		if(Globals.DEBUG){
			LogHelper.log("fasp",s,ServiceExporter.class);
		}
		
		b = s.getBytes("UTF8");
		
		// The pushback buffer is one byte larger than the UTF-8 bytes, so unread(b) fits. Once
		// those bytes are consumed, reads fall through to the request stream, which the loop has
		// already drained.
		PushbackInputStream pis = new PushbackInputStream(in, b.length + 1);

		pis.unread(b);

		return pis;
	}

}
