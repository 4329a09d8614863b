/*
 * Tests the system settings through the .rcp endpoint and through two helpers called directly. It
 * queries domains and parameters, saves parameters and reads them back, and saves the fiscal year.
 * It also saves a data source, checks that its password stays hidden, and tests its connection.
 * DataSourceFactory resolves a data source by guid, and DBDriverInfo builds the JDBC URL and
 * driver class for each database kind.
 */
package gov.calridor.fasp2.fw.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.springexp.db.DBDriverInfo;
import com.zenmelin.framework.springexp.db.DBEnum;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.dsmanager.factory.DataSourceFactory;

/** Domains, system parameters, fiscal years and registered data sources. */
public class SystemSetJobTest {
	private static final String TEXT = "text/plain; charset=UTF-8";
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
		db = new JdbcTemplate((javax.sql.DataSource) ServiceFactory.getBean("dataSource"));
	}

	private static String rcp(String serverid, String method, String args) throws Exception {
		return WebAppServer.post("/x.rcp?serverid=" + serverid + "&method=" + method, args, TEXT).body;
	}

	@Test
	public void domainsParametersAndYears() throws Exception {
		assertTrue(rcp("fasp2.fw.sysdomain", "query", "[]").contains("\"appid\":\"fasp\""));
		assertTrue(rcp("fasp2.fw.systemset", "query", "[]").contains("SYSTEM_STYLE"));
		assertEquals("true", rcp("fasp2.fw.systemsetparam", "saveAllParam",
				"[{MINISTRIES_NUM:'001',MINISTRIES_NAME:'测试部',FUDS_PATH:'/data/fuds'}]"));
		String p = rcp("fasp2.fw.systemsetparam", "getAllParam", "[]");
		// The value saved as FUDS_PATH comes back under the key FILESERVER.
		assertTrue(p, p.contains("\"MINISTRIES_NAME\":\"测试部\"") && p.contains("\"FILESERVER\":\"/data/fuds\""));
		// the same years again: saved without the partition refresh
		assertEquals("{\"message\":\"保存成功\"}", rcp("fasp2.fw.sysyp", "save", "[{def_year:'2024',bgt_year:'2024',ps:[],allSelectedYear:'2024'}]"));
		// The year saved as bgt_year has isbgt set to 1.
		assertEquals("1", db.queryForObject("select isbgt from fw_t_year where year = '2024'", String.class));
	}

	@Test
	public void dataSourceIsSavedWithItsPasswordHiddenAndTested() throws Exception {
		String r = rcp("fasp2.fw.sysdatasource", "save", "[{a:[{dataname:'省库',datatype:'ORACLE',dataip:'127.0.0.1',"
				+ "dataport:'9',dataschme:'orcl',datausername:'u',pwd:'p'}],u:[]}]");
		// The save returns the row with datapwd null and sectype None, so the password is not sent
		// back to the page.
		assertTrue(r, r.contains("\"dataname\":\"省库\"") && r.contains("\"datapwd\":null") && r.contains("\"sectype\":\"None\""));
		String guid = db.queryForObject("select guid from fw_t_sysdatasource where dataname = '省库'", String.class);
		// The stored password must not be the plain text p that was entered.
		assertFalse("p".equals(db.queryForObject("select datapwd from fw_t_sysdatasource where guid = ?", String.class, guid)));
		// nothing listens on port 9: the driver's "network adapter" error
		assertEquals("\"11020003\"", rcp("fasp2.fw.sysdatasource", "doTest", "[{guid:'" + guid
				+ "',dataname:'省库',datatype:'ORACLE',dataip:'127.0.0.1',dataport:'9',dataschme:'orcl',datausername:'u',pwd:'p'}]"));
	}

	@Test
	public void dataSourceByGuid() throws Exception {
		// The guid DF resolves to the application's own data source, named fasp2datasource.
		assertEquals("fasp2datasource", DataSourceFactory.getDataSource("DF").getDto().getDataname());
	}

	@Test
	public void driverAndUrlByDatabaseKind() {
		// The Oracle SID form is @host:port:sid, while the RAC form is the service form
		// @//host:port/service. Neither URL contains the user or password.
		assertEquals("jdbc:oracle:thin:@h:1521:orcl", DBDriverInfo.getLink(DBEnum.ORACLE, "h", "1521", "orcl", "u", "p"));
		assertEquals("jdbc:oracle:thin:@//h:1521/orcl", DBDriverInfo.getLink(DBEnum.ORACLERAC, "h", "1521", "orcl", "u", "p"));
		// DM takes host:port/database under its own jdbc:dm scheme.
		assertEquals("jdbc:dm://h:5236/db", DBDriverInfo.getLink(DBEnum.DM, "h", "5236", "db", "u", "p"));
		assertEquals("oracle.jdbc.driver.OracleDriver", DBDriverInfo.getDirver(DBEnum.ORACLE));
		assertEquals("com.mysql.jdbc.Driver", DBDriverInfo.getDirver(DBEnum.MYSQL));
	}
}
