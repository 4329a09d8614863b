package gov.calridor.framework.remoting.caucho;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import com.caucho.hessian.client.HessianProxyFactory;

/**
 * Hessian client that tells the v1 ServiceExporter to answer with Hessian (header
 * RemoteExporter).
 */
public class HessianExProxyFactory extends HessianProxyFactory {

	protected URLConnection openConnection(URL url) throws IOException {
		URLConnection conn = super.openConnection(url);
		conn.setRequestProperty("RemoteExporter", "HessianServiceExporter");
		return conn;
	}
}
