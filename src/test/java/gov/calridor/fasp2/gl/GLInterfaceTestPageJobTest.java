/*
 * Posts one testMethod call that has the GL interface run getGLCtrlByWhereSql for AST01. The seven
 * parameters are given as strings, with paramtype listing one Java type per parameter in the same
 * order. The returned JSON is then split into rows.
 */
package gov.calridor.fasp2.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** The GL interface test page: a page of AST01's control records, their plain columns joined by CONNSTRA, a sum row first. */
public class GLInterfaceTestPageJobTest {

	@Test
	public void controlRecordsComeWithTheirColumnsAndASumRow() throws Exception {
		String page = "/fasp/gl/testInf/index";
		String body = WebAppServer.post(page + ".rcp?tokenid=" + LoginFilterTest.login("87_sys_admin", "1") + "&serverid=" + page + "/gl_testInf_testInfservice&method=testMethod",
				"[{type:'GL',method:'getGLCtrlByWhereSql',param:['AST01','0A1B2C3D4E5F60718293A4B5C6D7E8F9','10','1','1=1','false','false'],"
						+ "paramtype:'String,String,int,int,String,boolean,boolean'}]", "text/plain; charset=UTF-8").body;
		// Splitting on the text between objects separates the rows only while no row holds a
		// nested object. Two rows are expected: the sum row first, with DATAKEY **** and CURBAL
		// 250, then record GC01.
		String[] rows = body.split("\\},\\{");
		assertEquals(body, 2, rows.length);
		assertTrue(body, rows[0].contains("\"DATAKEY\":\"****\"") && rows[0].contains("\"CURBAL\":250"));
		assertTrue(body, rows[1].contains("\"GUID\":\"GC01\"") && rows[1].contains("\"DAMT\":500") && rows[1].contains("\"OCCUPYAMT\":50"));
	}
}
