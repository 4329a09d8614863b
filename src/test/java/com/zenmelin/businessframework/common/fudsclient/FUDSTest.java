/*
 * Exercises the file service bean held in fuds, which all tests share after one server start.
 * Files are uploaded under app fasp, fetched by the returned guid, then edited, deleted or moved.
 * The manager tests post settings over *.rcp and check the database. The last test wraps the
 * manager's remote service in a recording proxy while a storage change moves the files.
 */
package com.zenmelin.businessframework.common.fudsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.businessframework.common.fudsclient.impl.FUDSFile;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSRemoteService;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.businessframework.common.fudsmanager.FUDSManager;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.FileManage;
import com.zenmelin.framework.util.ServiceFactory;

/** Files kept by the file service, and its settings changed from the manager screens. */
public class FUDSTest {
	private static IFUDSService fuds;

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
		fuds = (IFUDSService) ServiceFactory.getBean("fuds.service");
	}

	/**
	 * Copies the whole stream into memory and decodes it as UTF-8, so the Chinese sample reads
	 * back unchanged.
	 */
	private static String read(FUDSFile f) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileManage.copyStream(f.getInputStream(), out);
		return out.toString("UTF-8");
	}

	@Test
	public void uploadEditDownloadDelete() throws Exception {
		String guid = fuds.uploadFile(new ByteArrayInputStream("第一版".getBytes("UTF-8")), "a.txt", "fasp");
		FUDSFile f = fuds.downloadFiles("fasp", guid);
		assertEquals("a.txt", f.getFilename());
		assertEquals("第一版", read(f));
		// a new version keeps the guid
		fuds.editFile(new ByteArrayInputStream("v2".getBytes("UTF-8")), "b.txt", guid, "fasp");
		assertEquals("v2", read(fuds.downloadFiles("fasp", guid)));
		fuds.deleteFile(guid, "fasp");
		// After deletion the download returns null, not an empty file.
		assertNull(fuds.downloadFiles("fasp", guid));
	}

	@Test
	public void managerSettings() throws Exception {
		String r = WebAppServer.post("/x.rcp?serverid=fuds.manager.componenetservice.parametersetting&method=saveFUDSProperties",
				"[{MAXUPLOAD:'20'}]", "text/plain; charset=UTF-8").body;
		assertEquals("{\"success\":true}", r);
		JdbcTemplate db = new JdbcTemplate((javax.sql.DataSource) ServiceFactory.getBean("dataSource"));
		// The text '20' that was posted is stored as the number 20.
		assertEquals(20, db.queryForInt("select maxupload from fw_t_fudsproperties"));
		r = WebAppServer.post("/x.rcp?serverid=fuds.manager.componenetservice.storagechange&method=checkNewSavePath",
				"[{newSaveType:'2',newFilePath:'/no/such/dir',newUsername:'',newPassword:''}]", "text/plain; charset=UTF-8").body;
		// Checks a path that does not exist; the reply must not contain the quoted text "null".
		assertFalse(r.contains("\"null\""));
	}

	@Test
	public void saveTypeChangeTransfersEveryFile() throws Exception {
		String guid = fuds.uploadFile(new ByteArrayInputStream("x".getBytes("UTF-8")), "c.txt", "fasp");
		FUDSManager manager = FUDSManager.getInstance();
		final IFUDSRemoteService remote = manager.getRemoteservice();
		final List<Object> moved = Collections.synchronizedList(new ArrayList<Object>());
		// The proxy records the first argument of each transSaveFile call and passes every call,
		// that one included, on to the original service.
		manager.setRemoteservice((IFUDSRemoteService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IFUDSRemoteService.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (m.getName().equals("transSaveFile"))
							moved.add(args[0]);
						return m.invoke(remote, args);
					}
				}));
		try {
			manager.updateFUDSSaveType(2, System.getProperty("java.io.tmpdir"), "", "");
			// Waits at most 100 × 100 ms = 10 s for the transfer that the save type change
			// started.
			for (int i = 0; i < 100 && manager.isTransformstarted(); i++)
				Thread.sleep(100);
			assertTrue(moved.toString(), moved.contains(guid));
		} finally {
			// Puts back the real remote service and removes the file even when the assertion
			// fails, so later tests see the manager as it was.
			manager.setRemoteservice(remote);
			fuds.deleteFile(guid, "fasp");
		}
	}
}
