/*
 * Variant of the HttpInvoker exporter whose replies are GZIP-compressed before they reach the
 * client.
 */
package gov.calridor.framework.bpo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class ZipHttpInvokerServiceExporter extends HttpInvokerServiceExporterEx {

	protected OutputStream decorateOutputStream(HttpServletRequest request, HttpServletResponse response, OutputStream os)
			throws IOException {
		// The client must decompress the response body.
		return new GZIPOutputStream(os);
	}
}
