package gov.calridor.framework.remoting.caucho;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import com.caucho.burlap.client.BurlapProxyFactory;

/**
 * Burlap client that tells the v1 ServiceExporter to answer with Burlap (header
 * RemoteExporter).
 */
public class BurlapExProxyFactory extends BurlapProxyFactory {

	protected URLConnection openConnection(URL url) throws IOException {
		URLConnection conn = super.openConnection(url);
		conn.setRequestProperty("RemoteExporter", "BurlapServiceExporter");
		return conn;
	}
}
