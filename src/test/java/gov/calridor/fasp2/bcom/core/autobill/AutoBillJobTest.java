package gov.calridor.fasp2.bcom.core.autobill;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.sec.LoginFilterTest;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.manager.IUserSyncManager;

/** Budget bills: the lines of a bill on the account set, and the bill parameters of voucher type V01 (issue 21, item 7). */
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
		assertFalse(((AutoBillBO) ServiceFactory.getBean("bcom.core.autobill.AutoBillBO")).getParameter("M01", "V01").isWf());
	}
}
