/*
 * Checks organ types and the function-disable screen. The user service is reached over Hessian
 * through FiUtil at the server's host and port. The screen's methods are reached through the .rcp
 * endpoint, with the arguments posted as a list, or called directly on the bean. The save test
 * shows the tree and the organ list marking as checked what savedisabledata stored.
 */
package gov.calridor.fasp.ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.client.ca.cmpservice.DisableFuncCmpService;
import gov.calridor.fasp2.fi.util.FiUtil;

import java.util.HashMap;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Organ types over /remoting/CA/UserService; the disable screen's tree, organs and save. */
public class OrganTypesAndDisableJobTest {

	/**
	 * Posts args as the body of an .rcp call naming the screen bean and the method; any status
	 * other than 200 fails, with the body as the message.
	 */
	private static String call(String method, String args) throws Exception {
		WebAppServer.Response r = WebAppServer.post("/x.rcp?serverid=ca.cmpservice.DisableFuncCmpService&method=" + method, args, "text/plain; charset=UTF-8");
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	@Test
	public void organTypesOverHessian() throws Exception {
		IUserBPO users = (IUserBPO) FiUtil.getRemoteService(IUserBPO.class, WebAppServer.start().substring("http://".length()), "/CA/UserService");
		assertTrue(users.getOrganTypeParam().toString().contains("elementcode=BDGAGENCY"));
	}

	@Test
	public void disabledFunctionAndOrganAreSavedThenShown() throws Exception {
		WebAppServer.start();
		// Before the save, node 3001_3002 is shown without the checked flag.
		assertTrue(call("getLeftTreeJson", "[{}]").contains("\"3001_3002\":\"ctrl:MzSel;text:agency reports;\""));
		// Disables function 3002 for organ 2 of type BDGAGENCY with prohibitflag 0; the reads that
		// follow show both of them checked.
		assertEquals("\"success\"", call("savedisabledata", "[{orgs:'2',functions:'3002',elementecode:'BDGAGENCY',prohibitflag:'0'}]"));
		assertTrue(call("getLeftTreeJson", "[{}]").contains("\"3001_3002\":\"ctrl:MzSel;checked:true;text:agency reports;\""));
		assertTrue(call("findDisaOrgans", "[{elementcode:'BDGAGENCY'}]").contains("\"1_2\":\"ctrl:MzSel;checked:true;text:400001-water authority;\""));
		assertEquals("\"{\\\"disable\\\":\\\"0\\\"}\"", call("findOrganType", "[{elementcode:'BDGAGENCY'}]"));
	}

	@Test
	public void anOrganTypeNotSetUpIsRefused() throws Exception {
		WebAppServer.start();
		DisableFuncCmpService screen = (DisableFuncCmpService) ServiceFactory.getBean("ca.cmpservice.DisableFuncCmpService");
		HashMap args = new HashMap();
		args.put("orgs", "");
		args.put("functions", "");
		args.put("elementecode", "EXPFUNC");
		args.put("prohibitflag", "1");
		try {
			// EXPFUNC is not set up as an organ type, so the save throws an AppException naming
			// it.
			screen.savedisabledata(args);
			fail();
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("找不到此机构类型：EXPFUNC"));
		}
	}
}
