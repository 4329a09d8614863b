/*
 * Loads pages with business UI components, and runs the datatable list query through the .rcp
 * endpoint with different query settings. It also downloads an Excel export. Other tests call the
 * config beans directly: saving datatable settings, exporting editable-table settings as XML and
 * importing them back, and sorting a list. All HTTP calls share one token from a login done once
 * for the class. Database checks read fw_t_uicolumn through a JdbcTemplate on fasp2datasource.
 */
package gov.calridor.fasp2.busfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.businessframework.common.xmlimp.ParseImpXml;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.Utils;

import gov.calridor.fasp2.busfw.ui.UIComponetType;
import gov.calridor.fasp2.busfw.ui.UIXmlParseService;
import gov.calridor.fasp2.busfw.ui.datatable.DatatableUIconfig;
import gov.calridor.fasp2.busfw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.busfw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;
import gov.calridor.fasp2.sec.LoginFilterTest;

/** The business UI components on a page, their list query, the Excel export. */
public class BusUIJobTest {
	/**
	 * The content type of every .rcp post here. The Chinese text in the arguments needs the UTF-8
	 * charset.
	 */
	static final String TEXT = "text/plain; charset=UTF-8";
	/**
	 * Set once by the class-level login and reused by every request in this class.
	 */
	static String token;

	@BeforeClass
	public static void login() throws Exception {
		token = LoginFilterTest.login("87_sys_admin", "1");
	}

	@Test
	public void uitestPageLoadsTheBusComponentsWithTheirSettings() throws Exception {
		WebAppServer.Response r = WebAppServer.get("/portal/uitest.page?tokenid=" + token);
		assertEquals(200, r.status);
		// Each component must be created on the page with its constructor, which is what "new
		// Name(" matches.
		for (String c : new String[] { "Ext.lt.bus.ui.toolbuttonbar", "Ext.lt.bus.ui.querypanel", "Ext.lt.bus.ui.editformpanel",
				"Ext.lt.bus.ui.datatable" })
			assertTrue(c, r.body.contains("new " + c + "("));
		assertTrue(r.body.contains("\"key\":\"/demo/ui/test/*\"") && r.body.contains("单据编码"));
	}

	@Test
	public void listQueryRunsTheSqlOfTheNamedBeanWithItsConditions() throws Exception {
		// %s is filled with the queryConfig conditions, so the two calls below differ only in
		// their filter.
		String q = "[{key:'/buspa/agencytemp',pageobj:{rows:20,currpage:1,querysql:{beanid:'buspa.agencytemp.AgencyTempBO',queryConfig:{%s}}}}]";
		String url = "/buspa/agencytemp.rcp?serverid=/buspa/agencytemp/indiuidatatable&method=queryData&tokenid=" + token;
		// Code '001' matches exactly one seeded row, and the answer reports totalrows 1 with that
		// row's name.
		String all = WebAppServer.post(url, String.format(q, "code:'001'"), TEXT).body;
		assertTrue(all, all.contains("\"totalrows\":1") && all.contains("临时单位一"));
		// A name that matches nothing must give totalrows 0 rather than an error.
		assertTrue(WebAppServer.post(url, String.format(q, "name:'没有'"), TEXT).body.contains("\"totalrows\":0"));
	}

	@Test
	public void popupProjectListWithoutQueryConditionsRunsItsSql() throws Exception {
		// No queryConfig is given, so the pop-up bean's own SQL on the table code runs without any
		// extra conditions.
		String q = "[{key:'/buspa/agencytemp',pageobj:{rows:20,currpage:1,querysql:{beanid:'gov.calridor.fasp2.busfw.pop.PopBO',tablecode:'CODE_T_PROJECTANDSPF'}}}]";
		String r = WebAppServer.post("/buspa/agencytemp.rcp?serverid=/buspa/agencytemp/indiuidatatable&method=queryData&tokenid=" + token, q, TEXT).body;
		assertTrue(r, r.contains("\"totalrows\":1") && r.contains("项目一"));
	}

	@Test
	public void excelExportWritesTheRowsAsAnXlsFile() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(WebAppServer.start()
				+ "/portal/uitest.rcp?serverid=excelexport&method=down&tokenid=" + token).openConnection();
		// setDoOutput makes the request a POST. The body written next is the argument array.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", TEXT);
		// The first argument is a plain string. The second gives the file name, the column with
		// its alias, and the rows.
		c.getOutputStream().write("['v',{filename:'vouchers',columns:[{name:'code',alias:'编码'}],data:[{code:'001'}]}]".getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
		assertEquals("application/vnd.ms-excel", c.getContentType());
		assertTrue(c.getHeaderField("Content-Disposition").contains("vouchers.xls"));
		// 0xD0 is the first byte of an OLE2 compound file, which is the container of the binary
		// .xls format.
		assertEquals(0xD0, c.getInputStream().read());
	}

	@Test
	public void dataRightAllotPageDeclaredOnItsClassOpensWithItsComponents() throws Exception {
		// Only the status and the presence of its service id are checked.
		WebAppServer.Response r = WebAppServer.get("/fasp/buscommon/dr/allot/index.page?tokenid=" + token);
		assertEquals(200, r.status);
		assertTrue(r.body.contains("datarightallotservice"));
	}

	@Test
	public void datatableSettingsOfTwoTablesSavedTogetherKeepBothTablesColumns() throws Exception {
		DatatableUIconfig config = (DatatableUIconfig) ServiceFactory.getBean("busfw.uiconfig.datatable");
		// The cache server is passed as null before add is used directly.
		config.initCachserver(null);
		List<UIconfigDTO> tables = new ArrayList<UIconfigDTO>();
		// Two tables, /t53/a and /t53/b, each get one column coded "code" with a guid made from
		// its key.
		for (String key : new String[] { "/t53/a", "/t53/b" }) {
			DataColumnsDTO c = new DataColumnsDTO();
			c.put("guid", key + "/code");
			c.setKey(key);
			c.setColcode("code");
			c.setName("编码");
			c.setOrdernum(1);
			c.setIsvisiable(1);
			DatatableDTO t = new DatatableDTO();
			t.put("guid", key);
			t.setKey(key);
			t.setAppid("buspa");
			t.setPagenum(20);
			t.addcols(c);
			tables.add(t);
		}
		// Both tables go in one call. If one table's columns replaced the other's, the count below
		// would be 1.
		config.add(tables);
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		// One column row for each table is expected.
		assertEquals(2, db.queryForInt("select count(*) from fw_t_uicolumn where key in ('/t53/a', '/t53/b')"));
	}

	@Test
	public void editableTableSettingsExportedAsXmlImportBack() throws Exception {
		UIXmlParseService xml = new UIXmlParseService();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Writes the settings matched by the condition on alias tt (the table) into out, with tc
		// as the column alias.
		xml.exportImport(out, UIComponetType.EDITDATATABLE, null, "tt.key = '/demo/ui/testtable/*'", "tt", "tc");
		// The exported bytes are parsed and imported again at once, so the import must accept what
		// the export writes.
		xml.imp(ParseImpXml.getInstance().readFileAll(new ByteArrayInputStream(out.toByteArray())));
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		// After the round trip, the table's code and name columns are each present once.
		assertEquals(2, db.queryForInt("select count(*) from fw_t_uicolumn where key = '/demo/ui/testtable/*' and columncode in ('code', 'name')"));
	}

	@Test
	public void sortAscListOrdersByNumberAndPutsEmptyLast() {
		List<Map> l = new ArrayList<Map>();
		// "10", "" and "9" would sort as "", "10", "9" as plain strings. The expected order shows
		// that values are compared as numbers.
		for (String n : new String[] { "10", "", "9" }) {
			Map m = new HashMap();
			m.put("ordernum", n);
			l.add(m);
		}
		Utils.sortAscList(l, "ordernum", 1);
		// The empty value must come last, after 9 and 10.
		assertEquals("[9, 10, ]", "[" + l.get(0).get("ordernum") + ", " + l.get(1).get("ordernum") + ", " + l.get(2).get("ordernum") + "]");
	}
}
