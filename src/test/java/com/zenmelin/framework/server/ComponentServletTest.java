package com.zenmelin.framework.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.component.Component;
import com.zenmelin.framework.init.ConsoleManager;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;

/** Component calls at *.rcp, the progress console, and how a serverid names a component. */
public class ComponentServletTest {
	private static final String TEXT = "text/plain; charset=UTF-8";

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
		// the progress polls must share the session of the running call
		CookieHandler.setDefault(new CookieManager());
	}

	@Test
	public void callWithArguments() throws Exception {
		WebAppServer.Response r = WebAppServer.post("/hcmp.rcp?serverid=/hcmp/HComp&method=save", "['admin']", TEXT);
		assertEquals(200, r.status);
		assertEquals("{\"value\":true,\"runfn\":\"alert(\\\"保存成功！\\\");\"}", r.body);
		assertTrue(WebAppServer.post("/x.rcp?serverid=HComp&method=save", "['bob']", TEXT).body.contains("保存失败"));
	}

	@Test
	public void progressConsole() throws Exception {
		poll(); // opens the session the call and the polls share
		Future<WebAppServer.Response> call = Executors.newSingleThreadExecutor().submit(new Callable<WebAppServer.Response>() {
			public WebAppServer.Response call() throws Exception {
				return WebAppServer.post("/x.rcp?serverid=com.zenmelin.demo.component.RPCConsoleDemo&method=testTips",
						"[['one','two','three']]", TEXT);
			}
		});
		// a message a second: the first one shows at a third of the way
		Map m;
		double process;
		int n = 0;
		do {
			Thread.sleep(200);
			m = poll();
			process = ((Number) m.get("process")).doubleValue();
		} while (process == 0 && ++n < 15);
		assertTrue(process > 0 && process < 1);
		assertEquals("one", ((List) m.get("text")).get(0));
		assertEquals("\"完成\"", call.get().body);
	}

	private static Map poll() throws Exception {
		return (Map) new ObjectWriter().getObjectWithOutStructure(WebAppServer.get(
				"/x.rcp?serverid=com.zenmelin.framework.rpcfw.termial.RCPConsoleComponentService&method=getProcessMessage").body);
	}

	@Test
	public void errorsAnswerWithCodeInStatusLine() throws Exception {
		assertEquals("ERROR　10001004:系统中没有找到需要组件:nosuch", statusMessage("/x.rcp?serverid=nosuch&method=save"));
		assertEquals("ERROR　10001404:请求没有找到:HComp.nosuch", statusMessage("/x.rcp?serverid=HComp&method=nosuch"));
	}

	@Test
	public void serveridByPagePathOrServiceid() throws Exception {
		ConsoleManager cm = ConsoleManager.getManeger();
		// page path + id, a wildcard page under either of its urls
		assertEquals("HComp", cm.getComponentByRCP("/hcmp", "HComp", null).getService());
		assertEquals("helloworldcmp1", cm.getComponentByRCP("/demo/*/helloword3", "helloworldcmp1", null).getService());
		assertEquals("helloworldcmp1", cm.getComponentByRCP("/demo/x/helloword3", "helloworldcmp1", null).getService());
		assertNull(cm.getComponentByRCP("/hcmp", "nosuch", null));
		// serviceid: a bean, or else a class name
		Component c = cm.getComponentByServiceid("HComp");
		c.init();
		assertEquals("HComp", c.getBeanName());
		c = cm.getComponentByServiceid("com.zenmelin.demo.component.RPCConsoleDemo");
		assertEquals("RPCConsoleDemo", c.getComponentServiceInstance().getClass().getSimpleName());
	}

	/** SendException answers a .rcp error with status 5000 and the message in the status line. */
	private static String statusMessage(String path) throws Exception {
		URL url = new URL(WebAppServer.start());
		Socket s = new Socket(url.getHost(), url.getPort());
		try {
			OutputStream out = s.getOutputStream();
			out.write(("GET " + path + " HTTP/1.0\r\n\r\n").getBytes("ISO-8859-1"));
			out.flush();
			String line = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1")).readLine();
			return URLDecoder.decode(line.split(" ", 3)[2], "UTF-8");
		} finally {
			s.close();
		}
	}
}
