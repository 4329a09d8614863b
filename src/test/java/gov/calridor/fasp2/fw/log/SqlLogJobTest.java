/*
 * Tests the SQL log services. The loguser RPC marks and unmarks a user for SQL logging, which is
 * checked through isLogUser. changeSql puts the parameters into the statement and codes it in
 * Base64, and getFromBase64 decodes it back. The named log beans are fetched to check their types
 * and properties.
 */
package gov.calridor.fasp2.fw.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.log.logsql.dto.SqlLogDTO;
import gov.calridor.fasp2.fw.log.logsql.service.SqlLogService;
import gov.calridor.fasp2.fw.log.remains.service.RemainsLogService;
import gov.calridor.fasp2.fw.log.user.service.impl.UserLoginImpl;

/** The users whose SQL is logged, the SQL kept Base64-coded with its parameters put in; the log: beans. */
public class SqlLogJobTest {
	private static final String TEXT = "text/plain; charset=UTF-8";
	/**
	 * Guid of the user switched on and off for logging; isLogUser is asked about this same value.
	 */
	private static final String ADMIN = "0A1B2C3D4E5F60718293A4B5C6D7E8F9";

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	private static String rcp(String serverid, String method, String args) throws Exception {
		return WebAppServer.post("/x.rcp?serverid=" + serverid + "&method=" + method, args, TEXT).body;
	}

	/**
	 * Builds a log record with two parameters, 1 and an empty string, which fill the two question
	 * marks of the test statement in order.
	 */
	private static SqlLogDTO log(String operator, String sql) {
		SqlLogDTO dto = new SqlLogDTO();
		dto.setOperator(operator);
		dto.setAppid("fasp");
		dto.setSql(sql);
		dto.setParams(Arrays.asList("1", ""));
		return dto;
	}

	@Test
	public void usersAreChosenForSqlLogging() throws Exception {
		SqlLogService s = (SqlLogService) ServiceFactory.getBean("fasp2.sql.log");
		assertTrue(rcp("fasp2.loguser.manage", "confirm", "[{data:[{guid:'" + ADMIN + "'}]}]").contains("设置用户记录日志成功"));
		assertTrue(s.isLogUser(ADMIN));
		assertFalse(s.isLogUser("nobody"));
		assertTrue(rcp("fasp2.loguser.manage", "cancel", "[{data:[{guid:'" + ADMIN + "'}]}]").contains("设置用户取消记录日志成功"));
		// cancel undoes confirm, so the user is no longer logged after this test.
		assertFalse(s.isLogUser(ADMIN));
		// a query of this app's logs (none are written on the stand-in)
		assertEquals("{}", rcp("fasp.sqllog.data.component", "getSqlData", "[{form:{appid:'fasp'}}]"));
	}

	@Test
	public void sqlIsCodedWithItsParameters() {
		SqlLogService s = (SqlLogService) ServiceFactory.getBean("fasp2.sql.log");
		String coded = s.changeSql(log(ADMIN, "update t set a = ? where b = ?")).getSql();
		// The parameters replace the question marks left to right. The 1 is written bare and the
		// empty string as two single quotes, giving where b = ''.
		assertEquals("update t set a = 1 where b = ''", SqlLogService.getFromBase64(coded));
		// A null input gives null back, not an exception.
		assertEquals(null, SqlLogService.getFromBase64(null));
	}

	@Test
	public void logNamespaceMakesTheLogServices() {
		assertEquals("fasp2.sql.log", ((SqlLogService) ServiceFactory.getBean("fasp2.sql.log")).getLogname());
		assertTrue(ServiceFactory.getBean("fasp2.userlogin.log") instanceof UserLoginImpl);
		assertEquals("fasp", ((RemainsLogService) ServiceFactory.getBean("fasp2.remains.log")).getAppid());
	}
}
