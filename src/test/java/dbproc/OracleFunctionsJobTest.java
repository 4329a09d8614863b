package dbproc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.DicTestUser;
import gov.calridor.fasp2.dic.agencystruct.componentservice.AgencyStructBrowseComponentService;
import gov.calridor.fasp2.gl.account.dto.AccountClsDTO;
import gov.calridor.fasp2.gl.account.service.AccountClsService;

/** The stand-ins TO_NUMBER and WM_CONCAT through jobs whose SQL uses them. */
public class OracleFunctionsJobTest {

	@Test
	public void accountClassesInCodeOrderAndAgencyColumnsJoined() throws Exception {
		DicTestUser.login();
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource"));
		for (String code : new String[] { "10", "9" })
			db.update("insert into FASP_T_PUBACCOUNTCLS (GUID, CODE, NAME, ACCTSYSTYPE, STATUS, YEAR, PROVINCE) values (?, ?, ?, 'AST24', '1', 2024, '87')",
					"ACL24_" + code, code, "分类" + code);
		// AccountClsDAO: order by to_number(code)
		List<String> codes = new ArrayList<String>();
		for (AccountClsDTO c : ((AccountClsService) ServiceFactory.getBean("gl.accountcls.accountclsservice")).getAccountClsByAcctsystype("AST24"))
			codes.add((String) c.get("CODE"));
		assertEquals(Arrays.asList("9", "10"), codes);
		// wm_concat(column_name) of the agency table, ISLEAF left out
		List<String> cols = Arrays.asList(((AgencyStructBrowseComponentService) ServiceFactory
				.getBean("fasp2.dic.agencystruct.browsecomponentservice")).getAgencyCols().split(","));
		assertTrue(cols.toString(), cols.containsAll(Arrays.asList("GUID", "CODE", "NAME")) && !cols.contains("ISLEAF"));
	}
}
