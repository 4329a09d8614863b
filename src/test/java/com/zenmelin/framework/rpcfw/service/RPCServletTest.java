/*
 * Tests the /rpc/ endpoint, which runs a method of the class named in the path, through
 * ProxyFactory's client on the loopback server. Other cases check the exception answer for an
 * unknown method and an array parameter type. A last test checks the CSV response's validate code
 * without the server.
 */
package com.zenmelin.framework.rpcfw.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import org.junit.Test;

import com.zenmelin.framework.install.IVersion;
import com.zenmelin.framework.rpcfw.protocol.HttpEtlCsvResponse;
import com.zenmelin.framework.rpcfw.proxy.ProxyFactory;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.springexp.IfmisInitClasspathXmlApplicationContext;
import com.zenmelin.framework.util.StringUtil;

/** RPCServlet calls a public method of the API class named by the path; ProxyFactory's client on loopback. */
public class RPCServletTest {

	@Test
	public void proxyCallsApiClass() throws Exception {
		String rpc = WebAppServer.start() + "/rpc/";
		IVersion version = (IVersion) new ProxyFactory().create(rpc + "com.zenmelin.framework.install.VersionFasp", IVersion.class);
		// The remote VersionFasp must return the same NEST_VERSION as this JVM's constant.
		assertEquals(IfmisInitClasspathXmlApplicationContext.NEST_VERSION, version.getVersion());
		// one API object per class serves every call; a null return comes back as null
		Map map = (Map) new ProxyFactory().create(rpc + "java.util.HashMap", Map.class);
		// put on an empty map returns null, which must arrive as null. The get below sees the
		// value, so both calls reached one HashMap.
		assertNull(map.put("k", 1));
		assertEquals(1, map.get("k"));
	}

	@Test
	public void unknownMethodAnswersWithException() throws Exception {
		// The raw request body names the method with its parameter types, empty here, then the
		// parameter types and values.
		WebAppServer.Response r = WebAppServer.post("/rpc/com.zenmelin.framework.install.VersionFasp",
				"{method:{nosuch:[]},paramtypes:[],params:[]}", "text/plain");
		// The failure still answers 200; the body is an RPCException serialized in the same
		// literal form.
		assertEquals(200, r.status);
		assertTrue(r.body.startsWith("{class:com.zenmelin.framework.rpcfw.RPCException,"));
	}

	@Test
	public void arrayParameterIsRead() throws Exception {
		// the client names an array parameter type unquoted: {update:[[B,int,int]}
		Checksum crc = (Checksum) new ProxyFactory().create(WebAppServer.start() + "/rpc/java.util.zip.CRC32", Checksum.class);
		// The remote CRC can match the local one only if the byte[] argument and both ints arrived
		// intact.
		crc.update(new byte[] { 7, 8, 9 }, 0, 3);
		CRC32 local = new CRC32();
		local.update(new byte[] { 7, 8, 9 }, 0, 3);
		assertEquals(local.getValue(), crc.getValue());
	}

	@Test
	public void csvResponseValidateCodeIsTheMd5OfItsContent() {
		// An empty anonymous subclass is enough to create the response.
		HttpEtlCsvResponse response = new HttpEtlCsvResponse() {
		};
		response.setListContent(Collections.singletonList(Collections.singletonMap("code", "001")));
		// One row with key code and value 001 gives the text CODE, CRLF, 001; the code is its MD5
		// with the prefix MD5:.
		assertEquals("MD5:" + StringUtil.encryptMD5("CODE\r\n001"), response.getValidatecode());
	}
}
