/*
 * Exercises the norm-data services: the data type tree, new items saved through the add page, the
 * storage definition page, and version creation. Type and item services are called through /x.rcp
 * without a token. The page-bound save services need a signed-in token plus a cookie session,
 * because the add page's GET keeps the type and version for the save that follows. Each such test
 * installs a default CookieManager, opens the page, saves, and clears the handler in finally. Each
 * test uses its own item code, 0101 to 0103, so rows can be found by code.
 */
package gov.calridor.fasp2.mu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;

import org.junit.BeforeClass;
import org.junit.Test;

import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** Norm data types and items (the type tree, a new item of a type, its version). */
public class NormDataJobTest {
	private static final String TEXT = "text/plain; charset=UTF-8";

	/**
	 * Starts the test server once, before any test of the class.
	 */
	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	/**
	 * Posts without a tokenid, to the services of this class that are called without signing in.
	 */
	private static String rcp(String serverid, String method, String args) throws Exception {
		return WebAppServer.post("/x.rcp?serverid=" + serverid + "&method=" + method, args, TEXT).body;
	}

	@Test
	public void typesAndItems() throws Exception {
		String tree = rcp("mu.dataType.DataTypeService", "queryLefttreeData", "[{}]");
		assertTrue(tree, tree.contains("\"guid\":\"MUTYPE01\"") && tree.contains("\"name\":\"数据分类\""));
		// judgeDataTypeByCode answers the JSON string "1" for code 01 and "0" for code 99.
		assertEquals("\"1\"", rcp("mu.dataType.DataTypeService", "judgeDataTypeByCode", "['01']"));
		assertEquals("\"0\"", rcp("mu.dataType.DataTypeService", "judgeDataTypeByCode", "['99']"));
		// a type with sub-types takes no items
		assertEquals("false", rcp("mu.dataInfo.DataInfoService", "checkDataTypeCanAdd", "['0']"));
		// MUTYPE01 has no sub-types, so it can take items.
		assertEquals("true", rcp("mu.dataInfo.DataInfoService", "checkDataTypeCanAdd", "['MUTYPE01']"));

		// the add page keeps the type it was opened with for the save its page makes
		CookieHandler.setDefault(new CookieManager());
		try {
			String token = LoginFilterTest.login("87_sys_admin", "1");
			// The GET and the save must share one cookie session, so the page is opened first with
			// the type guid and last version.
			WebAppServer.get("/fasp/mu/dataadd/index.page?typeguid=MUTYPE01&lastversion=1&tokenid=" + token);
			// The table code is sent in lower case; the check below expects it stored in upper
			// case.
			WebAppServer.post("/fasp/mu/dataadd/index.rcp?serverid=/fasp/mu/dataadd/index/mu_dataAdd_dataAddService&method=saveDatas&tokenid=" + token,
					"[{data:{code:'0101',name:'单位信息',appid:'fasp',tablecode:'fasp_t_mu0101'},tabledatas:{data:[{code:'10002',name:'编码',format:'an..30'}]}}]", TEXT);
		} finally {
			// Resets the default so later requests in this JVM send no cookies.
			CookieHandler.setDefault(null);
		}
		// listed under the root type, through the type tree
		assertTrue(rcp("mu.dataInfo.DataInfoService", "getDataInfo", "['0']").contains("\"TYPEGUID\":\"MUTYPE01\""));
		// an unpublished item of version 1: the table code is kept upper-case
		assertEquals("\"1\"", rcp("mu.dataInfo.DataInfoService", "getLastVersion", "[]"));
		assertEquals("true", rcp("mu.dataInfo.DataInfoService", "checkDatainfos", "[]"));
		JdbcTemplate db = new JdbcTemplate((javax.sql.DataSource) ServiceFactory.getBean("dataSource"));
		assertEquals("FASP_T_MU0101", db.queryForObject("select tablecode from fasp_t_mudatainfo where code = '0101'", String.class));
		// a type holding an item in use can't be deleted
		assertEquals("false", rcp("mu.dataType.DataTypeService", "checkDataInfoFlag", "['01']"));
	}

	@Test
	public void detailSaveKeepsComment() throws Exception {
		JdbcTemplate db = new JdbcTemplate((javax.sql.DataSource) ServiceFactory.getBean("dataSource"));
		String detail;
		CookieHandler.setDefault(new CookieManager());
		try {
			String token = LoginFilterTest.login("87_sys_admin", "1");
			WebAppServer.get("/fasp/mu/dataadd/index.page?typeguid=MUTYPE01&lastversion=1&tokenid=" + token);
			// saveDatas answers the new item's guid as a JSON string. The quotes are stripped so
			// the guid can be used as a query parameter.
			String info = WebAppServer.post("/fasp/mu/dataadd/index.rcp?serverid=/fasp/mu/dataadd/index/mu_dataAdd_dataAddService&method=saveDatas&tokenid=" + token,
					"[{data:{code:'0102',name:'单位名称',appid:'fasp',tablecode:'fasp_t_mu0102'},tabledatas:{data:[{code:'10003',name:'名称',format:'an..200'}]}}]", TEXT).body
					.replace("\"", "");
			// The item has a single detail row, the field 10003 saved with it.
			detail = db.queryForObject("select guid from fasp_t_mudatadetail where infoguid = ?", String.class, info);
			// the storage definition page saves the item's row back with a comment
			WebAppServer.get("/fasp/mu/dataDetail/index.page?guid=" + info + "&tokenid=" + token);
			// savaDetail saves the detail row by its guid with a comments value. The storage page
			// is opened first in the same session.
			WebAppServer.post("/fasp/mu/dataDetail/index.rcp?serverid=/fasp/mu/dataDetail/index/mu_dataDetail_DataDetailService&method=savaDetail&tokenid=" + token,
					"[{data:[{guid:'" + detail + "',code:'10003',name:'名称',format:'an..200',comments:'单位全称'}]}]", TEXT);
		} finally {
			CookieHandler.setDefault(null);
		}
		// The comment must be stored on the detail row.
		assertEquals("单位全称", db.queryForObject("select comments from fasp_t_mudatadetail where guid = ?", String.class, detail));
	}

	@Test
	public void noNewVersionWhileItemUnpublished() throws Exception {
		CookieHandler.setDefault(new CookieManager());
		try {
			String token = LoginFilterTest.login("87_sys_admin", "1");
			WebAppServer.get("/fasp/mu/dataadd/index.page?typeguid=MUTYPE01&lastversion=1&tokenid=" + token);
			WebAppServer.post("/fasp/mu/dataadd/index.rcp?serverid=/fasp/mu/dataadd/index/mu_dataAdd_dataAddService&method=saveDatas&tokenid=" + token,
					"[{data:{code:'0103',name:'单位上级',appid:'fasp',tablecode:'fasp_t_mu0103'},tabledatas:{data:[{code:'10004',name:'上级',format:'an..40'}]}}]", TEXT);
		} finally {
			CookieHandler.setDefault(null);
		}
		JdbcTemplate db = new JdbcTemplate((javax.sql.DataSource) ServiceFactory.getBean("dataSource"));
		// Creates the first version. The row count taken after it is the baseline for the next
		// call.
		rcp("mu.dataPublish.dataPublishPage", "creatVersion", "[{name:'第一版'}]");
		int rows = db.queryForObject("select count(*) from fasp_t_mupublishinfo", Integer.class);
		// the item is not published yet, so no further version is added
		rcp("mu.dataPublish.dataPublishPage", "creatVersion", "[{name:'第二版'}]");
		// The second creatVersion call must add no row while an item is still unpublished.
		assertEquals(rows, (int) db.queryForObject("select count(*) from fasp_t_mupublishinfo", Integer.class));
	}
}
