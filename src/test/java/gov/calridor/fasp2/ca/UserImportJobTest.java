/*
 * Builds a one-sheet .xls workbook in memory and uploads it as multipart form data to the user
 * page's fileimport component. It then reads the import result with getImportData under the same
 * import guid. The upload uses HttpURLConnection, so each test installs a default CookieManager,
 * keeping cookies between that JVM's URL connections, and removes it in finally. Outcomes are
 * checked through the created users' records and by logging in as them.
 */
package gov.calridor.fasp2.ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** Users imported from an Excel file through the page's fileimport component (fw's), the up agency checked by CONNECT BY. */
public class UserImportJobTest {
	/**
	 * Ends in tokenid= so that the token is appended directly, with method and the other
	 * parameters following it.
	 */
	static final String PAGE = "/fasp/region/ca/unitdepartmentuser/index.rcp?serverid=/fasp/region/ca/unitdepartmentuser/index/fileimport&tokenid=";

	/**
	 * Row 0 holds only the CODE header; each string in rows becomes a later row, split on |, and a
	 * cell that starts with = is stored as a formula without the =.
	 */
	static String upload(String token, String guid, String... rows) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		wb.createSheet().createRow(0).createCell(0).setCellValue("CODE");
		for (int r = 0; r < rows.length; r++) {
			HSSFRow row = wb.getSheetAt(0).createRow(r + 1);
			// The -1 limit keeps trailing empty fields, so "a||" gives three cells, the last two
			// empty.
			String[] cells = rows[r].split("\\|", -1);
			for (int c = 0; c < cells.length; c++)
				if (cells[c].startsWith("="))
					row.createCell(c).setCellFormula(cells[c].substring(1));
				else
					row.createCell(c).setCellValue(cells[c]);
		}
		// Writes cached results for the formula cells into the file, so a reader that takes cached
		// values sees ="导入"&"四" as 导入四.
		HSSFFormulaEvaluator.evaluateAllFormulaCells(wb);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The multipart body is written by hand with boundary XB: a part header, the raw workbook
		// bytes, then the closing boundary.
		body.write("--XB\r\nContent-Disposition: form-data; name=\"file\"; filename=\"u.xls\"\r\n\r\n".getBytes("UTF-8"));
		wb.write(body);
		body.write("\r\n--XB--\r\n".getBytes("UTF-8"));
		// WebAppServer.start() supplies the base URL to which the page path and query are
		// appended.
		HttpURLConnection con = (HttpURLConnection) new URL(WebAppServer.start() + PAGE + token
				+ "&method=uploadfile&beanid=fasp2.ca.import.service&guid=" + guid).openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=XB");
		OutputStream out = con.getOutputStream();
		body.writeTo(out);
		out.close();
		assertEquals(200, con.getResponseCode());
		// Closing the response stream ends the upload exchange before the import data is
		// requested.
		con.getInputStream().close();
		return WebAppServer.post(PAGE + token + "&method=getImportData", "['" + guid + "']", "text/plain; charset=UTF-8").body;
	}

	@Test
	public void usersOfTheFileAreCreatedAndAWrongUpAgencyIsRefused() throws Exception {
		CookieHandler.setDefault(new CookieManager());
		try {
			String token = LoginFilterTest.login("87_sys_admin", "1");
			assertEquals("{\"succ\":\"导入成功\"}", upload(token, "UI1", "t36i1|导入一||单位|||||财政部机关|财政部||财政部",
					"t36i2|导入二||单位|||||财政部机关|财政部||财政部"));
			String users = WebAppServer.post("/fasp/region/ca/unitdepartmentuser/index.rcp?tokenid=" + token
					+ "&serverid=gov.calridor.fasp2.ca.user.component.UserComponentService&method=findUserDatas",
					"[{pageid:1,sql:\"code like 't36i%'\"}]", "text/plain; charset=UTF-8").body;
			String first = UserRoleListsConnectByJobTest.record(users, "t36i1");
			// record isolates t36i1's object so that agency and upagencyid are checked on the same
			// user; the second user is only checked by name.
			assertTrue(users, first.contains("\"agency\":\"001001\"") && first.contains("\"upagencyid\":\"001\"") && users.contains("\"name\":\"导入二\""));
			// 财政部机关 is below 财政部, not above it
			assertEquals("{\"massage\":\"没有查到单位为财政部机关的信息！\"}", upload(token, "UI2", "t36i3|导入三||单位|||||财政部|财政部机关||财政部"));
			// The refused row must leave no working login: the result is 11010000, not a token.
			assertEquals("11010000", LoginFilterTest.login("t36i3", "1"));
		} finally {
			CookieHandler.setDefault(null);
		}
	}

	@Test
	public void aNameWrittenAsATextFormulaIsImported() throws Exception {
		CookieHandler.setDefault(new CookieManager());
		try {
			String token = LoginFilterTest.login("87_sys_admin", "1");
			// The name cell is the formula ="导入"&"四"; the import must accept it, and the user must
			// then log in with password 1.
			assertEquals("{\"succ\":\"导入成功\"}", upload(token, "UI3", "t36i4|=\"导入\"&\"四\"||单位|||||财政部机关|财政部||财政部"));
			assertEquals(40, LoginFilterTest.login("t36i4", "1").length());
		} finally {
			CookieHandler.setDefault(null);
		}
	}
}
