package gov.calridor.fasp2.bcom.core.autobill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.sec.LoginFilterTest;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.manager.IUserSyncManager;

/** Budget bills: the lines of a bill on the account set, and the bill parameters of voucher type V01. */
public class AutoBillJobTest {
	@Test
	public void billLinesAreReadAndVoucherTypeParametersBuilt() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		WebAppServer.get("/buspa/parule/paserialrule.page?tokenid=" + token);
		String r = WebAppServer.post("/buspa/agencytemp.rcp?serverid=bcom.core.autobill.AutoBillService&method=querybdgsub&tokenid=" + token,
				"[{mainguid:'BM01',businesstable:'BCOM_T_BDGSUB'}]", "text/plain").body;
		assertTrue(r, r.contains("\"billguid\":\"BILL01\""));
		// savebill's first step, with the bill page's app and account set as current
		((IUserSyncManager) ServiceFactory.getBean("fasp.ca.UserSyncManager")).doLogin(
				((IUserService) ServiceFactory.getBean("fasp2.ca.user.service")).login("87_sys_admin", "1", 2024, null), 2024, "87");
		SecureUtil.setProperty("BUSPA_ACCTSYSTYPE", "AST01");
		SecureUtil.setApp("buspa");
		AutoBillBO bo = (AutoBillBO) ServiceFactory.getBean("bcom.core.autobill.AutoBillBO");
		assertFalse(bo.getParameter("M01", "V01").isWf());
		// savebill's posting fills AST01's control temp table, then stops at PL/SQL PKG_FASP_GL (not in the sources)
		Map<String, Object> bill = new HashMap<String, Object>();
		bill.put("amt", "36");
		try {
			bo.saveBill(new HashMap<String, Object>(), new ArrayList<Map>(Arrays.asList(bill)), bo.getParameter("M01", "V01"));
			fail();
		} catch (Exception e) {
			assertTrue(e.toString(), e.toString().contains("PKG_FASP_GL.keepGLVoucher"));
		}
		assertEquals(36, new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource")).queryForInt("select amt from fasp_tmp_glctrl000001"));
	}
}
