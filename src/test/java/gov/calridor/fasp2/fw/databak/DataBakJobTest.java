/*
 * Asks the sysdatabak down method to back up two services and receives the zip as raw bytes. Every
 * entry is unpacked into a map from its path, with the first folder removed, to its UTF-8 text.
 * The test checks that the system-settings service has its own folder and that the menu XML holds
 * the smallest guid of fasp_t_pubmenu.
 */
package gov.calridor.fasp2.fw.databak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.FileManage;
import com.zenmelin.framework.util.ServiceFactory;

/** The settings of an app backed up into a zip, one folder of XML files a backup service. */
public class DataBakJobTest {

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	/**
	 * Posts the body and returns the reply as raw bytes, which a binary zip needs instead of text.
	 * A status other than 200 fails the test before the body is read.
	 */
	private static byte[] post(String path, String body) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(WebAppServer.start() + path).openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
		OutputStream out = con.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		assertEquals(200, con.getResponseCode());
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = con.getInputStream();
		FileManage.copyStream(in, buf);
		in.close();
		return buf.toByteArray();
	}

	@Test
	public void settingsAreExportedAsAZipOfXmlFiles() throws Exception {
		byte[] zip = post("/x.rcp?serverid=fasp2.fw.sysdatabak&method=down",
				"[{vs:[{name:'菜单',beanid:'fasp2.ca.databak.menu',appid:'fasp'},{name:'系统设置',beanid:'fasp2.fw.databak.systemset',appid:'fasp'}]}]");
		Map<String, String> files = new HashMap<String, String>();
		ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(zip));
		for (ZipEntry e; (e = z.getNextEntry()) != null;) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			FileManage.copyStream(z, b);
			// Drops the first path segment, so a name a/b/c becomes b/c. A folder entry keeps its
			// trailing slash, which is why the key checked below ends in a slash. A name without a
			// slash is kept whole, since indexOf gives -1 and substring(0) returns the full name.
			files.put(e.getName().substring(e.getName().indexOf('/') + 1), b.toString("UTF-8"));
		}
		// one folder a backup service; the menu service writes the rows of FASP_T_PUBMENU
		assertTrue(files.keySet().toString(), files.containsKey("fasp2.fw.databak.systemset/"));
		String menus = files.get("fasp2.ca.databak.menu/PUBMENU.XML");
		JdbcTemplate db = new JdbcTemplate((javax.sql.DataSource) ServiceFactory.getBean("dataSource"));
		// min(guid) picks one known menu row. The XML writes each column as a p element named by
		// the column, so its GUID value should appear as shown.
		String guid = db.queryForObject("select min(guid) from fasp_t_pubmenu", String.class);
		assertTrue(menus, menus.contains("<p name=\"GUID\">" + guid + "</p>"));
	}
}
