/*
 * Command-line probe that posts a fixed Burlap call envelope to the service gateway and prints
 * what comes back. main calls alert with the configured address and re-decodes the reply before
 * printing. alert opens one HTTP connection, sends the body, reads the whole response and
 * disconnects in a finally block. Connection and read failures come back as the address followed
 * by an error text, not as exceptions.
 */
package gov.calridor.fasp.ser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class test_2 {
	// the gateway address is a setting (system property fasp.ser.url), on this machine by default
	private static String root_uri = System.getProperty("fasp.ser.url", "http://127.0.0.1:8080/service/exservice");

	public test_2() {
	}

	public static void main(String[] args) {
		try {
			String result = alert(root_uri, "func", "3");

			// The reply is encoded to GBK bytes and those bytes are decoded as UTF-8 before
			// printing.
			System.out.println("调用服务返回："
					+ new String(result.getBytes("gbk"), "utf8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static String alert(String url, String tablename, String datasourceid)
			throws Exception {
		String uri = url;
		HttpURLConnection connection = null;
		InputStream is = null;

		StringBuffer sb = new StringBuffer();
		try {
			connection = (HttpURLConnection) ((new URL(uri)).openConnection());

			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"text/xml; charset=gbk");
			connection.setRequestProperty("Procotol", "Burlap");
			connection.setRequestProperty("supplier", "100100");
			connection.setRequestProperty("Version", "1.0.0.2");
			connection.setRequestProperty("User", "001");
			OutputStream request = connection.getOutputStream();
			String sender = "<burlap:call><method>doRequest</method><int>测试</int></burlap:call>";
			// The body is written as UTF-8 bytes and the stream closed before the response is
			// read.
			request.write(sender.getBytes("utf8"));
			request.flush();
			request.close();
			try {
				is = connection.getInputStream();
				BufferedInputStream buffered = new BufferedInputStream(is);

				ByteArrayOutputStream out = new ByteArrayOutputStream();

				// The response is copied in chunks of up to 1000 bytes until read returns -1, then
				// decoded with the platform default charset.
				byte[] buffer = new byte[1000];
				int count;
				while ((count = buffered.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				byte[] bytes = out.toByteArray();
				sb.append(new String(bytes));

			} catch (IOException e) {
				return (uri + "连接错误" + e.getMessage());
			}
			if (is != null)
				is.close();
		} catch (Exception e) {
			return (uri + "连接错误" + e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		}
		return sb.toString();
	}
}
