/*
 * Starts the embedded web server once and logs in as admin over HTTP into one shared cookie jar.
 * The tests then drive client component services through the /x.rcp endpoint and remote services
 * through V1RemotingTest proxies, and check either the returned JSON text or database rows.
 * Fixture ids, such as a new ledger set or role, are cut out of the response text with regexes and
 * passed into later calls. The last two tests each add a permission to action 2 of flow 1, one
 * through the design bean and one through the JSON component, and then check that reads return it.
 */
package gov.calridor.fasp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bpo.IFmVoucherManageService;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.fm.pay.IPayServer;
import gov.calridor.fasp.fm.pay.dto.FmBankInfoDTO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.PermissionDescDTO;
import gov.calridor.fasp.wf.desc.IWfDesignBPO;
import gov.calridor.fasp.wf.desc.WfDesignDTO;
import gov.calridor.framework.remoting.V1RemotingTest;
import gov.calridor.framework.util.PaginationDTO;

/** V1 jobs whose SQL carries Oracle outer joins of the form (+), logged in as admin. */
public class OuterJoinJobsTest {
	/**
	 * Holds the admin session cookie from login(); it is static so every test reuses that one
	 * session, and it only takes effect while login or call has made it the JVM default handler.
	 */
	private static CookieManager admin = new CookieManager();

	@BeforeClass
	public static void login() throws Exception {
		WebAppServer.start();
		// The default handler has to be set before the login request so that the server's session
		// cookie is stored in admin; the finally block removes it again even when the request
		// throws.
		CookieHandler.setDefault(admin);
		try {
			WebAppServer.get("/client/default.action?username=admin&password=1&year=2024");
		} finally {
			CookieHandler.setDefault(null);
		}
	}

	// the client session's cookies go with the component calls only, not with the remote services' calls
	private static String call(String serverid, String method, String args) throws Exception {
		CookieHandler.setDefault(admin);
		try {
			// The service id and method travel in the query string, while the argument array is
			// posted as the plain-text body.
			WebAppServer.Response r = WebAppServer.post("/x.rcp?serverid=" + serverid + "&method=" + method, args, "text/plain; charset=UTF-8");
			// The body is the assertion message, so a non-200 status shows the server's error
			// text.
			assertEquals(r.body, 200, r.status);
			return r.body;
		} finally {
			CookieHandler.setDefault(null);
		}
	}

	@Test
	public void ledgerSetFromTheClientScreenOnceACode() throws Exception {
		// The same one-row 'add' payload is saved twice: the first save must create the row and
		// the second must be refused.
		String set = "[{operate:'add',data:{accsystypecode:'J636',codeformat:'3-2-2',accsystypespec:'j6 set',isbudget:'0',historyvchtable:'T_GLVOUCHER_HIS',historyrectable:'T_GLRECORD_01',remark:''}}]";
		// The greedy regex keeps only the digits of acctsystypeid. If the key is missing,
		// replaceAll returns the whole body unchanged, and the count query below then fails
		// instead of passing.
		String id = call("gov.calridor.fasp.client.gl.componentservice.AcctsystypeComponentService", "saveDatas", set).replaceAll(".*\"acctsystypeid\":\"(\\d+)\".*", "$1");
		assertEquals(1, new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource")).queryForInt("select count(*) from T_FMACCTSYSTEMTYPETABLE where ACCTSYSTYPEID = " + id));
		// A second save with an existing accsystypecode must answer with the server's
		// duplicate-code message rather than add a second row.
		assertTrue(call("gov.calridor.fasp.client.gl.componentservice.AcctsystypeComponentService", "saveDatas", set).contains("该编码已经存在"));
	}

	@Test
	public void bankAccountsAndVoucherEntriesKeepTheirUnmatchedRows() throws Exception {
		// account 6222 has no rule of type 98, no agency and no bank
		String accounts = call("gov.calridor.fasp.client.pa.cmpservice.BankAcctRuleCmpService", "queryMainListSet", "[{bacalrutypeid:'98',code:'62'}]");
		// A null ruleid next to code 6222 shows that the outer join kept the account row even
		// though no rule matched.
		assertTrue(accounts, accounts.contains("\"code\":\"6222\"") && accounts.contains("\"ruleid\":null"));
		// The first bank info of type 2 is the unmatched account, so its bank name comes back null
		// rather than the row being dropped.
		FmBankInfoDTO info = (FmBankInfoDTO) ((IPayServer) V1RemotingTest.proxy("httpinvoker", "/fasp/fm/PayServer", IPayServer.class))
				.getBankInfoByType("2").get(0);
		assertEquals("6222", info.getBankaccountcode());
		assertNull(info.getBankname());
		// Asks for page 1 with 10 rows per page; the result map keys the voucher entry list by the
		// DTO class name.
		PaginationDTO page = new PaginationDTO();
		page.setRows(10);
		page.setCurrpage(1);
		List subs = (List) ((IFmVoucherManageService) V1RemotingTest.proxy("httpinvoker", "/fasp/fm/FmVoucherManageService",
				IFmVoucherManageService.class)).findVoucherSub4FM(1, 93210, page).get(VoucherSubDTO.class.getName());
		assertEquals(2, subs.size());
	}

	@Test
	public void workflowRightsOfARoleAndTheActionCache() throws Exception {
		// group(1) is only valid after find() returns true, which is why the find is asserted
		// before the role id is used.
		Matcher role = Pattern.compile("\"roleid\":(\\d+)").matcher(call("ca.cmpservice.RoleCmpService", "saveDatas",
				"[{maindata:{code:'wfr36',name:'wf auditors',state:'1',type:'0',ispublic:'0'}}]"));
		assertTrue(role.find());
		// the role may run the audit action of flow 1
		IWfDesignBPO designs = (IWfDesignBPO) ServiceFactory.getBean("fasp.wf.desc.WfDesignBPO");
		WfDesignDTO design = designs.findWfDesign(1);
		// Only action 2 receives the permission, and only that action is put into modiactions.
		for (Object a : design.getActions()) {
			if (((ActionDescDTO) a).getActiondescid() == 2) {
				PermissionDescDTO p = new PermissionDescDTO();
				p.setRoleid(Integer.parseInt(role.group(1)));
				p.setActiondescid(2);
				((ActionDescDTO) a).getPermissions().add(p);
				design.setModiactions(new ArrayList(Collections.singletonList(a)));
			}
		}
		// The five other change lists are sent empty, so the save sees no step or action added,
		// deleted or modified apart from action 2.
		design.setAddsteps(new ArrayList());
		design.setAddactions(new ArrayList());
		design.setDelsteps(new ArrayList());
		design.setDelactions(new ArrayList());
		design.setModisteps(new ArrayList());
		designs.saveWfDesign(design);

		// The rights of the new role must list the audit action with a null ruleid, which is the
		// row kept by the outer join.
		String rights = call("ca.cmpservice.CheckRightCmpService", "findWfRightByRole", "[{roleid:'" + role.group(1) + "'}]");
		assertTrue(rights, rights.contains("\"actionname\":\"audit\"") && rights.contains("\"ruleid\":null"));
		// Reading flow 1 back through the component must show the new role's code and name among
		// the action's permissions.
		String read = call("wf.cmpservice.WfDescCmpService", "findWfDesign", "['1']");
		assertTrue(read, read.contains("\"usercode\":\"wfr36\"") && read.contains("\"username\":\"wf auditors\""));
	}

	@Test
	public void aDesignSavedAtRcpIsReadBackByEveryLaterRequest() throws Exception {
		String w = "wf.cmpservice.WfDescCmpService";
		// earlier requests read flow 1 on the server's threads (request-local values, cache.Request)
		for (int i = 0; i < 8; i++)
			call(w, "findWfDesign", "['1']");
		Matcher role = Pattern.compile("\"roleid\":(\\d+)").matcher(call("ca.cmpservice.RoleCmpService", "saveDatas",
				"[{maindata:{code:'wfr4',name:'wf r4',state:'1',type:'0',ispublic:'0'}}]"));
		assertTrue(role.find());
		// The design is edited as JSON and saved through the component, the same way the client
		// screen saves it.
		JSONObject design = new JSONObject(call(w, "findWfDesign", "['1']"));
		JSONArray actions = design.getJSONArray("actions");
		// The same JSONObject is put into modiactions, so the permission added below also shows in
		// the actions array of the saved JSON.
		for (int i = 0; i < actions.length(); i++)
			if (actions.getJSONObject(i).getInt("actiondescid") == 2)
				design.put("modiactions", new JSONArray().put(actions.getJSONObject(i)));
		design.getJSONArray("modiactions").getJSONObject(0).getJSONArray("permissions")
				.put(new JSONObject().put("roleid", Integer.parseInt(role.group(1))).put("actiondescid", 2));
		for (String none : new String[] { "addsteps", "addactions", "delsteps", "delactions", "modisteps" })
			design.put(none, new JSONArray());
		// The trailing comma makes the match exact: role 12 would not match a permission of role
		// 123.
		String perm = "\"roleid\":" + role.group(1) + ",";
		String saved = call(w, "saveWfDesign", new JSONArray().put(design).toString());
		assertTrue(saved, saved.contains(perm));
		// Eight later reads must all see the permission, so a request thread still holding the
		// design it read before the save would fail here.
		for (int i = 0; i < 8; i++) {
			String read = call(w, "findWfDesign", "['1']");
			assertTrue(read, read.contains(perm));
		}
	}
}
