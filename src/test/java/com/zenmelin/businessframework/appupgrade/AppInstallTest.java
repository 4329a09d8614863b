/*
 * Drives the upgrade service for app fasp in the running web server. One test reads the version
 * and the lock over the *.rcp endpoint. The other writes a newer script folder to disk, points the
 * class path root at it, runs the upgrade and polls until it reports done and unlocked. The second
 * test swaps the thread's context class loader for the run and puts the old one back before it
 * checks the database.
 */
package com.zenmelin.businessframework.appupgrade;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.businessframework.appupgrade.update.IInstallService;
import com.zenmelin.businessframework.appupgrade.update.InstallServiceFactory;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** The upgrade wizard reads the installed version and the lock of an app, and runs an upgrade's scripts. */
public class AppInstallTest {

	/**
	 * Posts an empty argument list to the upgrade component for appid fasp and returns the raw
	 * reply body, so a string result arrives JSON-quoted and a boolean arrives bare.
	 */
	private static String rcp(String method) throws Exception {
		return WebAppServer.post("/x.rcp?serverid=sysUpcomponent&method=" + method + "&appid=fasp", "[]",
				"text/plain; charset=UTF-8").body;
	}

	@Test
	public void versionAndLock() throws Exception {
		WebAppServer.start();
		assertEquals("\"V2.3.2.1\"", rcp("getVersion"));
		assertEquals("false", rcp("isLock"));
	}

	@Test
	public void upgradeRunsAndSavesTheNewVersionWhereTheAppKeepsIt() throws Exception {
		WebAppServer.start();
		JdbcTemplate db = new JdbcTemplate((javax.sql.DataSource) ServiceFactory.getBean("dataSource"));
		// the scripts' root (TextResourceLoader.getRoot, the class path root "/") holds a newer version with one script
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		final File root = new File("target/upgrade");
		File dir = new File(root, "fasp/script/V9_0_0_0/fasp");
		dir.mkdirs();
		Files.write(new File(dir, "w33.sql").toPath(),
				"insert into FW_T_SYSTEMSET (PARAMCODE, PARAMDATA, APPID) values ('W33UPGRADE', 'ran', 'fasp');\n".getBytes("UTF-8"));
		// Only the name "/" is sent to target/upgrade; any other name goes through
		// super.getResource, whose parent is the test's own class loader.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[0], AppInstallTest.class.getClassLoader()) {
			public URL getResource(String name) {
				try {
					return "/".equals(name) ? root.toURI().toURL() : super.getResource(name);
				} catch (MalformedURLException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		IInstallService install = InstallServiceFactory.instance("fasp");
		install.loadComponent("fasp");
		install.runSql("fasp");
		// Waits at most 50 × 100 ms = 5 s, stopping as soon as the run info reports over as "true"
		// and the app is no longer locked.
		for (int i = 0; i < 50 && (!"true".equals(install.getRunInfo("fasp").get("over")) || install.isLock("fasp")); i++)
			Thread.sleep(100);
		Thread.currentThread().setContextClassLoader(loader);
		// The stored version is the folder name V9_0_0_0 without its leading V.
		assertEquals("9_0_0_0", db.queryForObject("select VERSION from FW_T_APPVERSION where ID_VERSION = 1", String.class));
		// the script ran on this database (the data source of APPID 'df')
		assertEquals("ran", db.queryForObject("select PARAMDATA from FW_T_SYSTEMSET where PARAMCODE = 'W33UPGRADE'", String.class));
	}
}
