/*
 * Logs in for a token, seeds rows with plain JDBC and calls two services over the *.rcp endpoint
 * whose SQL uses TO_NUMBER and WM_CONCAT. The rcp helper builds the URL from the page path, server
 * id, method and token. It posts the bracketed argument list as plain text and returns the
 * response body.
 */
package dbproc;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** The stand-ins TO_NUMBER and WM_CONCAT through jobs whose SQL uses them, at *.rcp. */
public class OracleFunctionsJobTest {

	static String rcp(String path, String serverid, String method, String args, String token) throws Exception {
		return WebAppServer.post(path + ".rcp?serverid=" + serverid + "&method=" + method + "&tokenid=" + token, args, "text/plain; charset=UTF-8").body;
	}

	@Test
	public void accountClassesInCodeOrderAndAgencyColumnsJoined() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource"));
		// Codes "10" and "9" are chosen because text order puts "10" first while numeric order
		// puts 9 first. Only a numeric sort therefore places 分类9 before 分类10 in the result.
		for (String code : new String[] { "10", "9" })
			db.update("insert into FASP_T_PUBACCOUNTCLS (GUID, CODE, NAME, ACCTSYSTYPE, STATUS, YEAR, PROVINCE) values (?, ?, ?, 'AST24', '1', 2024, '87')",
					"ACL24_" + code, code, "分类" + code);
		// AccountClsDAO: order by to_number(code)
		String cls = rcp("/fasp/gl/accountcls/index", "gl.accountcls.accountclsservice", "getAccountClsByAcctsystype", "['AST24']", token);
		assertTrue(cls, cls.indexOf("分类9") > 0 && cls.indexOf("分类9") < cls.indexOf("分类10"));
		// wm_concat(column_name) of the agency table, ISLEAF left out
		String cols = rcp("/fasp/dic/agencystruct/agencystruct", "fasp2.dic.agencystruct.browsecomponentservice", "getAgencyCols", "[]", token);
		// The joined column names come back as one quoted, comma-separated string. Removing the
		// quotes and splitting on commas gives the list of names, for example "GUID,CODE" becomes
		// [GUID, CODE].
		List<String> names = Arrays.asList(cols.replace("\"", "").split(","));
		assertTrue(cols, names.containsAll(Arrays.asList("GUID", "CODE", "NAME")) && !names.contains("ISLEAF"));
	}
}
