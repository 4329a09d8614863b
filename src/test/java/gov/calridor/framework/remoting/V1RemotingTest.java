/*
 * Calls system services through client proxies built for the remote exporters under the started
 * server's /remoting base, using Hessian, Burlap and HTTP invoker. The proxy helper starts the
 * server and uses the base URL it returns as the host URL. The tests check the same data across
 * protocols, business exceptions reaching the client, zipped replies, a proxy whose address comes
 * from a setting, a refused settings change, and call monitoring. Some tests write settings or a
 * static threshold; the threshold is reset in a finally block, while the settings stay changed.
 */
package gov.calridor.framework.remoting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.file.FileService;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.profiler.MonitorService;
import gov.calridor.framework.profiler.ScriptService;
import gov.calridor.framework.profiler.monitor.MoniData;

/** v1 services through their remote exporters (/remoting/*) over loopback HTTP. */
public class V1RemotingTest {

	/**
	 * afterPropertiesSet is called after every setter and before getObject, as a Spring factory
	 * bean expects.
	 */
	public static Object proxy(String type, String service, Class<?> api) throws Exception {
		ClientProxyFactoryBean factory = new ClientProxyFactoryBean();
		factory.setType(type);
		factory.setHostUrl(WebAppServer.start() + "/remoting");
		factory.setServiceUrl(service);
		factory.setServiceInterface(api);
		factory.afterPropertiesSet();
		return factory.getObject();
	}

	@Test
	public void systemSettingsOverHessianBurlapAndHttpInvoker() throws Exception {
		for (String type : new String[] { "hessian", "burlap", "httpinvoker" }) {
			ISystemSetService set = (ISystemSetService) proxy(type, "/fasp/systemset/SystemSetService", ISystemSetService.class);
			// The protocol name is the assertion message, so a failure names the exporter that
			// gave the wrong value.
			assertEquals(type, "1.4.19.2", set.findSystemSetByCode("fasp_version").getParamdata());
		}
	}

	@Test
	public void fileStoredOverHessianIsReadOverHttpInvoker() throws Exception {
		FileService in = (FileService) proxy("hessian", "/fasp/file/FileService", FileService.class);
		int id = in.createFile("hello".getBytes("UTF-8"), "txt", "a.txt");
		// Reading through a second protocol shows that both exporters reach the same file store
		// behind one id.
		FileService out = (FileService) proxy("httpinvoker", "/fasp/file/FileService", FileService.class);
		assertEquals("a.txt", out.getFile(id).getFilename());
		assertArrayEquals("hello".getBytes("UTF-8"), out.getFile(id).getContent());
	}

	@Test
	public void businessErrorComesBackToTheCaller() throws Exception {
		IDictionaryService dic = (IDictionaryService) proxy("httpinvoker", "/DIC/DictionaryService", IDictionaryService.class);
		assertEquals(2, dic.getIDByCode("EXPFUNC", "20101"));
		try {
			// An unknown code must come back on the client as the same AppException type, with the
			// code in its message.
			dic.getIDByCode("EXPFUNC", "999");
			fail();
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("999"));
		}
	}

	@Test
	public void replyZippedByTheServerIsReadUnzipped() throws Exception {
		// from 1 byte on every reply is zipped; the "gzip" header tells the client
		Globals.compressbarrier = 1;
		try {
			ISystemSetService set = (ISystemSetService) proxy("httpinvoker", "/fasp/systemset/SystemSetService", ISystemSetService.class);
			assertEquals("2025", set.findNextYear());
		} finally {
			// The threshold is static and shared, so it is put back to 0 even when the call fails.
			Globals.compressbarrier = 0;
		}
	}

	@Test
	public void integratedServerProxyTakesItsAddressFromTheSettings() throws Exception {
		ISystemSetService local = (ISystemSetService) ServiceFactory.getBean("fasp.systemset.systemSetBPO");
		SystemSetDTO url = local.findSystemSetByCode("ifmisRemoteServerUrlCode");
		// Points the remote server setting at this server; the change is not undone after the
		// test.
		url.setParamdata(WebAppServer.start() + "/remoting");
		local.updateSystemSet(Collections.singletonList(url));

		LTHessianProxyFactoryBean factory = new LTHessianProxyFactoryBean();
		factory.setSystemSetService(local);
		factory.setServiceUrlsuffix("/fasp/systemset/SystemSetService");
		factory.setServiceInterface(ISystemSetService.class);
		// The factory gets the setting service and a suffix, not a host URL; the test relies on it
		// using the address written above.
		factory.afterPropertiesSet();
		assertEquals("2023", ((ISystemSetService) factory.getObject()).findLastYear());
	}

	@Test
	public void organTypeInUseIsNotDroppedFromTheSetting() throws Exception {
		WebAppServer.start();
		ISystemSetService local = (ISystemSetService) ServiceFactory.getBean("fasp.systemset.systemSetBPO");
		SystemSetDTO organtype = new SystemSetDTO();
		organtype.setParamcode("ca_organtype");
		organtype.setParamname("organ data rights");
		organtype.setParamdata("BDGAGENCY,BDGAGENCYTYPE;1");
		// Seeds the setting locally with two organ types before the remote change.
		local.updateSystemSet(Collections.singletonList(organtype));
		// user clerk30 has organ type BDGAGENCY
		SystemSetDTO changed = new SystemSetDTO();
		changed.setParamcode("ca_organtype");
		changed.setParamdata("BDGAGENCYTYPE;1");
		try {
			((ISystemSetService) proxy("httpinvoker", "/fasp/systemset/SystemSetService", ISystemSetService.class)).updateOganDataRight(Collections.singletonList(changed));
			fail();
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("BDGAGENCY"));
		}
		// The refused update must leave the stored setting exactly as seeded.
		assertEquals("BDGAGENCY,BDGAGENCYTYPE;1", local.findSystemSetByCode("ca_organtype").getParamdata());
	}

	@Test
	public void monitorAndScriptRecorderSeeHttpInvokerCalls() throws Exception {
		MonitorService monitor = (MonitorService) proxy("hessian", "/framework/profiler/MonitorService", MonitorService.class);
		ScriptService script = (ScriptService) proxy("hessian", "/framework/profiler/ScriptService", ScriptService.class);
		monitor.startMonitor(10);
		script.startRec("<client/>");
		((ISystemSetService) proxy("httpinvoker", "/fasp/systemset/SystemSetService", ISystemSetService.class)).findNextYear();
		List<?> calls = monitor.stopMonitor();
		String code = script.stopRec();
		// Exactly one entry is required, so the monitor and recorder calls themselves, made over
		// Hessian, must not be recorded.
		assertEquals(1, calls.size());
		assertEquals("findNextYear", ((MoniData) calls.get(0)).getMethodname());
		assertEquals("/fasp/systemset/SystemSetService", ((MoniData) calls.get(0)).getSerivceurl());
		assertTrue(code, code.contains("findNextYear"));
	}
}
