package gov.calridor.fasp.ser.remoting;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * A response that only collects the body into a stream, so the exporter can log the reply before
 * it is sent; headers and status set by the inner exporter are dropped.
 */
public class LTHttpServletResponse extends HttpServletResponseWrapper {
	private final OutputStream out;

	public LTHttpServletResponse(OutputStream out) {
		super((HttpServletResponse) Proxy.newProxyInstance(LTHttpServletResponse.class.getClassLoader(),
				new Class[] { HttpServletResponse.class }, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						Class t = m.getReturnType();
						if (t == boolean.class) return Boolean.FALSE;
						if (t == int.class) return Integer.valueOf(0);
						return null;
					}
				}));
		this.out = out;
	}

	public ServletOutputStream getOutputStream() throws IOException {
		return new ServletOutputStream() {
			public void write(int b) throws IOException {
				out.write(b);
			}
			public boolean isReady() {
				return true;
			}
			public void setWriteListener(WriteListener l) {
				throw new UnsupportedOperationException();
			}
		};
	}

	public PrintWriter getWriter() throws IOException {
		return new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
	}
}
