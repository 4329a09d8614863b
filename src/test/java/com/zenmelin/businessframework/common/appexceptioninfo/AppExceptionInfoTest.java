/*
 * Calls the exception-info component over *.rcp three ways: with no argument it returns a list
 * starting with code 10001004, with one code it returns that entry, and with an unknown code the
 * body is JSON null.
 */
package com.zenmelin.businessframework.common.appexceptioninfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

/** The exception texts at *.rcp. */
public class AppExceptionInfoTest {
	private static final String S = "/x.rcp?serverid=com.zenmelin.businessframework.common.appexceptioninfo.AppExceptionInfoComponent&method=getAppException";

	@Test
	public void exceptionInfo() throws Exception {
		assertTrue(WebAppServer.get(S).body.startsWith("[{\"CODE\":\"10001004\""));
		assertTrue(WebAppServer.post(S, "['10001004']", "text/plain; charset=UTF-8").body.contains("\"NAME\":\"组件不存在\""));
		assertEquals("null", WebAppServer.post(S, "['none']", "text/plain; charset=UTF-8").body);
	}

}
