package gov.calridor.fasp2.fw.ui.testpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** /test/datatable: its list gets the table settings the page puts in the request (tableinfo). */
public class TestPageTest {

	@Test
	public void datatablePageShowsItsList() throws Exception {
		WebAppServer.Response r = WebAppServer.get("/test/datatable.page?tokenid=" + LoginFilterTest.login("87_sys_admin", "1"));
		assertEquals(200, r.status);
		assertTrue(r.body.contains("var configuidatatable=") && r.body.contains("\"showserial\":true"));
	}
}
