/*
 * Starts the server once and keeps a JdbcTemplate on the dataSource bean so the tests can check
 * the rows the import code writes. One test runs the GL incoming control job directly and checks
 * the flags, dates and workflow rows it leaves. Another parses a text file by the saved format of
 * voucher type 95 and stages it through the BPO beans, then lists and imports that batch over HTTP
 * in a fresh cookie session. The remaining tests cover a batch of more than 1000 rows, an empty
 * import that answers with an error, and a missing setting that stops the job before any row gets
 * a batch number.
 */
package gov.calridor.fasp.client.system.importmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.calridor.fasp.client.system.importmod.importfromtable.job.AutoImpGLIncomingCtrlJob;
import gov.calridor.framework.exceptions.AppRuntimeException;

import gov.calridor.fasp.client.system.importmod.bpo.IImportBPO;
import gov.calridor.fasp.client.system.importmod.format.bpo.IImportFormatBPO;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO;

import java.io.ByteArrayInputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/**
 * The Quartz job importing GL incoming control rows (T_IMPGLINCOMINGCTRL, voucher type 95).
 * A text file imported by a saved format, listed (queryImportData) and imported (importData).
 */
public class ImportJobsTest {
	/**
	 * Set once in start(); the row helper and every test depend on it.
	 */
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
		db = new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource"));
	}

	/**
	 * queryForMap throws if BILLID matches no row or more than one row, so a missing fixture fails
	 * loudly instead of giving an empty map.
	 */
	private static Map row(int billid) {
		return db.queryForMap("select * from T_IMPGLINCOMINGCTRL where BILLID = ?", billid);
	}

	@Test
	public void jobImportsGoodRowsAndMarksUnknownCodes() throws Exception {
		// The job is run without a scheduler context; execute(null) is enough for it to read and
		// import the rows.
		new AutoImpGLIncomingCtrlJob().execute(null);
		// the good row becomes a voucher of type 95 whose workflow starts (action 'new', operation 1);
		// the row with function 999 is written back as failed
		assertEquals(3, ((Number) row(1).get("IMPFLAG")).intValue());
		Map bad = row(2);
		assertEquals(2, ((Number) bad.get("IMPFLAG")).intValue());
		assertEquals(8, String.valueOf(bad.get("IMPTIME")).length()); // the accounting date, yyyyMMdd
		// The digest written back names the unknown code in the form :[999].
		assertTrue(String.valueOf(bad.get("DIGEST")).contains(":[999]"));
		assertEquals(1, db.queryForInt("select count(*) from T_WFDTO where WFDESCID = 95"));
	}

	@Test
	public void textFileStagedListedThenImported() throws Exception {
		// what the upload does: parse the file by the saved format (95), stage it for admin
		IImportFormatBPO formats = (IImportFormatBPO) ServiceFactory.getBean("system.importmod.ImportFormatBPOTX");
		IImportBPO imports = (IImportBPO) ServiceFactory.getBean("system.importmod.ImportBPOTX");
		// The saved format is looked up by voucher type 95 and its column map is then used to
		// parse the text.
		ImportFormatDTO format = formats.findImportFormatByVchTypeID(95, null);
		Map columns = formats.findImportFormat(format);
		// The header line plus two semicolon-separated data lines give two row maps.
		List rows = imports.doParser(new ByteArrayInputStream("fund;amount;remark\n02;300;roof\n01;50;desk\n".getBytes()), columns, "txt");
		// Staging needs a voucher type and a creator on each row, and the parser does not supply
		// them.
		for (Object r : rows) {
			((Map) r).put("vchtypeid", "95");
			((Map) r).put("creater", "1");
		}
		// Two rows parsed give two staged rows.
		assertEquals(2, imports.doFileImport(format, rows, (List) columns.get("arrColumn")).size());
		// A fresh cookie jar gives this HTTP login its own session, separate from the other tests;
		// finally clears it again.
		CookieHandler.setDefault(new CookieManager());
		try {
			assertTrue(WebAppServer.post("/client/default.action", "username=admin&password=1&year=2024").body.contains("logged in"));
			String path = "/client/importConfig_queryImportData.action?vchtypeid=95&submenu=5";
			assertTrue(!WebAppServer.get(path).body.contains("json = ")); // the first call keeps the batch in the session
			String list = WebAppServer.get(path).body;
			assertTrue(list, list.contains("\"remark\":\"roof\"") && list.contains("\"remark\":\"desk\""));
			// (?s) lets .* span lines, and the reluctant [.*?] stops at the first ] followed by a
			// newline, so only the staged array after json = is kept and posted back.
			String json = list.replaceAll("(?s).*\njson = (\\[.*?\\])\n.*", "$1");
			String done = WebAppServer.post("/client/importConfig_importData.action", "vchtypeid=95&json=" + URLEncoder.encode(json, "UTF-8")).body;
			// Both rows must be imported with nothing returned as failed.
			assertTrue(done, done.contains("rightnum = 2") && done.contains("returnList = []"));
			assertEquals(1, db.queryForInt("select count(*) from T_IMPORTLOG where FID = 95"));
		} finally {
			CookieHandler.setDefault(null);
		}
	}

	@Test
	public void aBatchOfMoreThan1000RowsLeavesTheNextBatchItsBillIds() throws Exception {
		IImportFormatBPO formats = (IImportFormatBPO) ServiceFactory.getBean("system.importmod.ImportFormatBPOTX");
		IImportBPO imports = (IImportBPO) ServiceFactory.getBean("system.importmod.ImportBPOTX");
		ImportFormatDTO format = formats.findImportFormatByVchTypeID(95, null);
		Map columns = formats.findImportFormat(format);
		// Header plus 1001 identical lines, one over 1000, so the first file crosses that size.
		StringBuilder big = new StringBuilder("fund;amount;remark\n");
		for (int i = 0; i < 1001; i++) {
			big.append("01;1;line\n");
		}
		try { // creator 2 stages 1001 rows, then creator 3 one row in the next batch
			String[] files = { big.toString(), "fund;amount;remark\n02;5;next\n" };
			// File 0 is staged by creator 2 and file 1 by creator 3 (2 + f).
			for (int f = 0; f < 2; f++) {
				List rows = imports.doParser(new ByteArrayInputStream(files[f].getBytes()), columns, "txt");
				for (Object r : rows) {
					((Map) r).put("vchtypeid", "95");
					((Map) r).put("creater", String.valueOf(2 + f));
				}
				imports.doFileImport(format, rows, (List) columns.get("arrColumn"));
			}
			// 1001 rows from the first file plus 1 from the second give 1002.
			assertEquals(1002, db.queryForInt("select count(*) from T_IMPBDGFILE where CREATER in (2, 3)"));
		} finally {
			// The rows of both creators are deleted even when the count fails, so other tests do
			// not see them.
			db.update("delete from T_IMPBDGFILE where CREATER in (2, 3)");
		}
	}

	@Test
	public void importThatFailsAnswersItsError() throws Exception {
		CookieHandler.setDefault(new CookieManager());
		try {
			assertTrue(WebAppServer.post("/client/default.action", "username=admin&password=1&year=2024").body.contains("logged in"));
			// no rows to import: the import stops before its log is written
			String done = WebAppServer.post("/client/importConfig_importData.action", "vchtypeid=95&json=" + URLEncoder.encode("[]", "UTF-8")).body;
			// The error comes back as a JSON object whose first key is error.
			assertTrue(done, done.startsWith("{\"error\":"));
		} finally {
			CookieHandler.setDefault(null);
		}
	}

	@Test
	public void missingSettingEndsTheRunBeforeAnyImport() throws Exception {
		// Counts the rows that already have a batch number, so the check below can prove the
		// failed run set none.
		int batches = db.queryForInt("select count(*) from T_IMPGLINCOMINGCTRL where BATCHNO is not null");
		AutoImpGLIncomingCtrlJob job = new AutoImpGLIncomingCtrlJob();
		job.setSysSetCode("import_nosuchsetting");
		try {
			job.execute(null);
			// Reaching here means the unknown setting went unnoticed.
			fail();
		} catch (AppRuntimeException e) {
			assertTrue(e.getMessage().contains("import_nosuchsetting"));
		}
		// The table name comes from the setting, so it stays null when the run stops early.
		assertNull(job.getTableName());
		assertEquals(batches, db.queryForInt("select count(*) from T_IMPGLINCOMINGCTRL where BATCHNO is not null"));
	}
}
