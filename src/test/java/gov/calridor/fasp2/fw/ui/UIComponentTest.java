/*
 * Tests the generic UI settings. Layout pages are fetched over HTTP with an administrator token
 * from LoginFilterTest.login. Datatable and query settings are read by key through
 * UIconfigFactory, and a datatable setting is saved through the common.uiconfig.datatable bean and
 * then checked in fw_t_uicolumn.
 */
package gov.calridor.fasp2.fw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.ui.datatable.DatatableUIconfig;
import gov.calridor.fasp2.fw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.fw.ui.dto.UIconfigDTO;
import gov.calridor.fasp2.sec.LoginFilterTest;

/** The generic UI components load their settings (FW_T_UI* by key) into the base layouts. */
public class UIComponentTest {

	@Test
	public void layoutLoadsComponents() throws Exception {
		// The layout page must embed its list columns, its buttons and its left tree as script in
		// the returned body.
		WebAppServer.Response r = WebAppServer.get("/fasp2/faspdicdefault.page?tokenid=" + LoginFilterTest.login("87_sys_admin", "1"));
		assertEquals(200, r.status);
		// list columns, buttons and the left tree of the layout
		assertTrue(r.body.contains("\"alias\":\"用户编码\""));
		assertTrue(r.body.contains("\"action\":\"add\""));
		assertTrue(r.body.contains("new Ext.lt.ui.lefttree("));
	}

	@Test
	public void settingsByKey() throws Exception {
		// Starts the app before calling UIconfigFactory and the beans directly, since these tests
		// do not go through HTTP.
		WebAppServer.start();
		// Datatable settings are mapped by UI key; the first entry for causermanage is the table,
		// holding its four columns.
		List list = UIconfigFactory.getDatatableConfig(null).get("causermanage");
		DatatableDTO table = (DatatableDTO) list.get(0);
		assertEquals("FASP_T_CAUSER", table.getTablecode());
		assertEquals(4, table.getCols().size());
		// An unknown key gives an empty result rather than null.
		assertTrue(UIconfigFactory.getQueryConfig(null).query("nosuchkey").isEmpty());
	}

	@Test
	public void datatableSettingsSavedKeepTheColumnDefault() throws Exception {
		WebAppServer.start();
		DatatableUIconfig config = (DatatableUIconfig) ServiceFactory.getBean("common.uiconfig.datatable");
		config.initCachserver(null);
		DataColumnsDTO c = new DataColumnsDTO();
		// The column guid is the table key followed by the column code.
		c.put("guid", "/t55/code");
		c.setKey("/t55");
		c.setColcode("code");
		c.setName("编码");
		c.setOrdernum(1);
		c.setDefaultval("001");
		DatatableDTO t = new DatatableDTO();
		t.put("guid", "/t55");
		t.setKey("/t55");
		t.setAppid("fasp");
		t.setPagenum(20);
		t.addcols(c);
		// Saving the table also saves its column, and the column's default value must land in
		// fw_t_uicolumn.defaultvalue.
		config.add(Collections.<UIconfigDTO>singletonList(t));
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		assertEquals("001", db.queryForObject("select defaultvalue from fw_t_uicolumn where key = '/t55'", String.class));
	}

	@Test
	public void pageReadingTheSelfSettingCachesOpens() throws Exception { // common.UISelfSetting
		// Only the response status is checked.
		assertEquals(200, WebAppServer.get("/indi/mofdeptindiassign/manage/index2.page?tokenid=" + LoginFilterTest.login("87_sys_admin", "1")).status);
	}
}
