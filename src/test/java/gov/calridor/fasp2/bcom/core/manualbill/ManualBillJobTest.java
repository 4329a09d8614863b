/*
 * Runs manual-bill services through their .rcp endpoints with one token that is logged in once for
 * the class. Each test builds its own setup with earlier calls, such as an account, a business
 * voucher or a bill type and its link to the voucher. Each then checks the service's answer and
 * the rows in AST01's tables through a JdbcTemplate. The GET of the paserialrule page in the class
 * setup has to come before every call, because the bill services need the session's account set.
 */
package gov.calridor.fasp2.bcom.core.manualbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** Manual bill: an account with its ancestors (CONNECT BY), a bill of a voucher type with a bill type saved into AST01's
 * tables (the bill type read through BCDAO's (+) join), the page a model made in PA init gives its voucher. */
public class ManualBillJobTest {
	/**
	 * The bill page whose .rcp endpoint serves the manual-bill service calls.
	 */
	private static final String BILL = "/buspa/agencytemp";
	/**
	 * Filled once in loginOnTheAccountSet and reused by every rcp call.
	 */
	private static String token;

	@BeforeClass
	public static void loginOnTheAccountSet() throws Exception {
		token = LoginFilterTest.login("87_sys_admin", "1");
		// Opening this page puts the account set on the token's session. Without it, the bill
		// number call in NewBillNumberJobTest is refused.
		WebAppServer.get("/buspa/parule/paserialrule.page?tokenid=" + token);
	}

	/**
	 * Posts the arguments to page + ".rcp" with serverid, method and the shared token. It fails
	 * the test with the answer body as the message on any status other than 200.
	 */
	private static String rcp(String page, String serverid, String method, String args) throws Exception {
		WebAppServer.Response r = WebAppServer.post(page + ".rcp?serverid=" + serverid + "&method=" + method + "&tokenid=" + token, args,
				"text/plain; charset=UTF-8");
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	/**
	 * The greedy leading .* makes this pick the last "guid" in the answer. For example,
	 * {"guid":"A","x":{"guid":"B"}} gives B. With no "guid" field, the answer comes back
	 * unchanged.
	 */
	private static String guid(String answer) {
		return answer.replaceAll(".*\"guid\":\"([^\"]+)\".*", "$1");
	}

	@Test
	public void accountIsListedWithItsAncestors() throws Exception {
		// Adds account 100136 under parent AC01. Its guid is generated, so it is read back by code
		// below.
		rcp("/fasp/glctrl/account/index", "gl.service.AccountServices", "addAccount",
				"[{dataList:[{code:'100136',name:'W36下级',acctsystype:'AST01',accountcls:'ACL01',superguid:'AC01',dc:'1'}]}]");
		String sub = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"))
				.queryForObject("select guid from fasp_t_pubaccount where code = '100136'", String.class);
		// The list runs from the ancestor (code 1001) down to the account itself, with only code
		// and name in each entry.
		assertEquals("[{\"code\":\"1001\",\"name\":\"预算指标\"},{\"code\":\"100136\",\"name\":\"W36下级\"}]",
				rcp(BILL, "bcom.core.manualbill.ManualBillService", "getaccountinfor", "[{account:'" + sub + "'}]"));
	}

	@Test
	public void billOfAVoucherWithABillTypeIsSaved() throws Exception {
		// The voucher's extendcols name its business type and business table. Its guid is taken
		// from the answer.
		String voucher = guid(rcp("/buspa/businessvoucher/businessVoucherPage", "businessVoucherService", "saveBusinessVoucher",
				"[{inParam:{code:'W36M',name:'W36手工单',mouldid:'M01',acctsystype:'AST01',parentmenuid:'PAMENU01',isworkflow:'0',bgtdocnotype:'0',"
						+ "extendcols:['businesstype','businesstable'],businesstype:'BT01',businesstable:'BCOM_T_BDGSUB'}}]"));
		// saveData answers with the new bill type's guid as a JSON string, so stripping the quotes
		// leaves the bare id.
		String bctype = rcp("/fasp/bc/BCPage", "bcService", "saveData", "[{acctsystype:'AST01',code:'W36M',name:'W36记账',"
				+ "data:[{account:'AC01',dc:'1',issource:'1'},{account:'AC01',dc:'-1',issource:'0'}]}]").replace("\"", "");
		// Links the bill type to the voucher. The bill saved below can only pick up a bctypeid
		// through this link.
		rcp("/buspa/uirule/uirule", "uiruleconfigservice", "saveBctypeinfoMap", "[{inParam:{guid:'" + voucher
				+ "',code:'W36M',name:'W36手工单',mouldid:'M01',acctsystype:'AST01',bctypeidinfolist:[{bctypeid:'" + bctype + "'}]}}]");
		// One debit and one credit line of 36 on AC01, under document W36DOC and bill code W36B01.
		String r = rcp(BILL, "bcom.core.manualbill.ManualBillService", "saveBill", "[{vchtypeid:'" + voucher + "',mouldid:'M01',"
				+ "docid:'W36DOC',editformdata:{billcode:'W36B01'},accountList:[{account:'AC01',dc:1,detailList:[{amt:'36'}]},"
				+ "{account:'AC01',dc:-1,detailList:[{amt:'36'}]}]}]");
		assertTrue(r, r.contains("\"bctypeid\":\"" + bctype + "\""));
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		// Both lines land in the lines table with the 000001 suffix, and the header lands in the
		// _m table.
		assertEquals(2, db.queryForInt("select count(*) from bcom_t_bdgsub000001 where docid = 'W36DOC' and amt = 36"));
		assertEquals(1, db.queryForInt("select count(*) from bcom_t_bdgsub_m000001 where billcode = 'W36B01'"));
		// each line is linked to the document
		assertEquals(2, db.queryForInt("select count(*) from bcom_t_docandbill000001 where docid = 'W36DOC' and tablecode = 'BCOM_T_BDGSUB000001'"));
	}

	@Test
	public void linesOfANewBillWithoutACodeTakeTheBillsCode() throws Exception {
		// editformdata carries no billcode, so the service has to draw a number for the bill.
		String r = rcp(BILL, "bcom.core.manualbill.ManualBillService", "saveBill", "[{vchtypeid:'V01',mouldid:'M01',docid:'W53DOC1',editformdata:{},"
				+ "accountList:[{account:'AC01',dc:1,detailList:[{amt:'53'}]},{account:'AC01',dc:-1,detailList:[{amt:'53'}]}]}]");
		// Finds the header through the lines' mainguid for document W53DOC1 and reads the code
		// stored on it.
		String code = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource")).queryForObject("select billcode from "
				+ "bcom_t_bdgsub_m000001 where guid = (select max(mainguid) from bcom_t_bdgsub000001 where docid = 'W53DOC1')", String.class);
		// the bill and both of its lines carry the one number the bill drew
		Set<String> codes = new HashSet<String>();
		// Counts every billcode in the answer. Three are expected, one for the header and one for
		// each line, and all must equal the stored header code.
		int n = 0;
		for (Matcher m = Pattern.compile("\"billcode\":\"([^\"]*)\"").matcher(r); m.find(); n++)
			codes.add(m.group(1));
		assertEquals(r, 3, n);
		assertEquals(r, Collections.singleton(code), codes);
	}

	@Test
	public void configuredBillPageLoads() throws Exception {
		// PA init creates business model w36p on FASP_T_PUBAGENCYTEMP, and its page includes the
		// manual bill component. The model's guid is generated and read back by code.
		rcp("/fasp/pa/painit/addpamould", "/fasp/pa/painit/addpamould/pabuscmp", "saveBusType", "[{name:'W36单据模型',code:'w36p',"
				+ "tablecode:'FASP_T_PUBAGENCYTEMP',appid:'buspa',functype:'add',cmps:\"[{componentid:'bcommanualbill',id:'bill'}]\"}]");
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		String mould = db.queryForObject("select guid from fasp_t_pabusinessmould where code = 'w36p'", String.class);
		// The voucher uses the new model as its mould, and saving it creates the function menu
		// looked up below.
		String voucher = guid(rcp("/buspa/businessvoucher/businessVoucherPage", "businessVoucherService", "saveBusinessVoucher", "[{inParam:{code:'W36P',"
				+ "name:'W36配置单',mouldid:'" + mould + "',acctsystype:'AST01',parentmenuid:'PAMENU01',amtunit:'1',isnegative:'0',"
				+ "extendcols:['businesstable'],businesstable:'BCOM_T_BDGSUB'}}]"));
		// This bill type has a fixed guid, W36PBC, so the page check can look for it by name.
		rcp("/fasp/bc/BCPage", "bcService", "saveData", "[{guid:'W36PBC',acctsystype:'AST01',code:'W36P',name:'W36配置记账',data:[{account:'AC01',dc:'1',issource:'1'}]}]");
		rcp("/buspa/uirule/uirule", "uiruleconfigservice", "saveBctypeinfoMap", "[{inParam:{guid:'" + voucher + "',code:'W36P',name:'W36配置单',mouldid:'"
				+ mould + "',acctsystype:'AST01',bctypeidinfolist:[{bctypeid:'W36PBC'}]}}]");
		// the voucher's function menu points at the model's page, whose bill component finds the menu path (CONNECT BY)
		String url = db.queryForObject("select url from fasp_t_pubmenu where param3 = ? and levelno = 4", String.class, voucher);
		// The menu URL already has a query string, so the token is appended with &.
		WebAppServer.Response page = WebAppServer.get(url + "&tokenid=" + token);
		assertTrue(url, url.startsWith("/buspa/w36p/add.page?"));
		// The page must load and list W36PBC as a bill type with no parent item.
		assertTrue(page.body, page.status == 200 && page.body.contains("\"bctypeList\":[{\"superitemid\":null,\"itemid\":\"W36PBC\""));
	}
}
