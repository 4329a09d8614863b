package com.zenmelin.framework.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.init.ConsoleManager;

/** The .page screens, the layout, template and framework demo pages, and the page lookup rules. */
public class PageServletTest {

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	private static String page(String url) throws Exception {
		WebAppServer.Response r = WebAppServer.get(url);
		assertEquals(url, 200, r.status);
		return r.body;
	}

	@Test
	public void demoAndLayoutPages() throws Exception {
		for (String url : new String[] { "/template/default.page", "/template/window.page", "/fasp/default.page",
				"/template/demo/window.page", "/demo/helloword1.page", "/h1.page" }) {
			page(url);
		}
		// the component of the page ran and its config reached the page
		assertTrue(page("/template/demo/default.page").contains("\"readmefile\":\"/template/default/readme.jsp\""));
		assertTrue(page("/demo/helloword2.page").contains("helloworldcmp1= new demo.HelloWorld1("));
		assertTrue(page("/demo/helloword4.page").contains("\"word\":\"Hello\""));
		assertTrue(page("/hcmp.page").contains("HComp= new Ext.lt.demo.HComp("));
	}

	@Test
	public void supconsoleChain() throws Exception {
		// /www3 extends /h1: the template of /h1 runs first, with its own config
		String body = page("/www3.page");
		assertTrue(body.indexOf("\"pageurl\":\"/h1\"") < body.indexOf("\"pageurl\":\"/www3\""));
		assertTrue(body.contains("\"servername\":\"com.zenmelin.demo.DemoTemplateService\""));
		assertEquals(Arrays.asList("/www3", "/h1"), ConsoleManager.getManeger().findPageByExtends2Url("/www3"));
	}

	@Test
	public void wildcardUrl() throws Exception {
		// one segment stands for the '*' of /demo/*/helloword3; none doesn't match
		assertTrue(page("/demo/anything/helloword3.page").contains("'/demo/*/helloword3/helloworldcmp1'"));
		assertEquals("/demo/*/helloword3", ConsoleManager.getManeger().findPage("/demo/x/helloword3").getUrl());
		assertEquals(500, WebAppServer.get("/demo/helloword3.page").status);
	}

	@Test
	public void unknownUrl() throws Exception {
		assertNull(ConsoleManager.getManeger().findPage("/no/such"));
		assertEquals(500, WebAppServer.get("/no/such.page").status);
	}
}
