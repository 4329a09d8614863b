/*
 * Logs in as the seeded administrator and drives the voucher-configuration screens. Each page is
 * first fetched by its .page URL, and component methods are then called by posting argument arrays
 * through rcp. The static token and rcp are shared with BusMenuJobsTest, which calls login itself.
 * Most tests check substrings of the response body; some read tables such as fasp_t_papage,
 * indi_t_bgtdocno and ALL_SEQUENCES to confirm that a write took place.
 */
package gov.calridor.fasp2.buspa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** The voucher configuration screens and their component calls. */
public class BusPaJobTest {
	/**
	 * Content type of every rcp post body.
	 */
	static final String TEXT = "text/plain; charset=UTF-8";
	/**
	 * Set by login; until then it is null and the URLs carry "tokenid=null".
	 */
	static String token;

	@BeforeClass
	public static void login() throws Exception {
		token = LoginFilterTest.login("87_sys_admin", "1");
	}

	/**
	 * Builds page + ".rcp" with the serverid, method and tokenid query parameters, posts args as
	 * the body, and fails on any status other than 200 with the body as the message so that a
	 * server error shows its text.
	 */
	static String rcp(String page, String serverid, String method, String args) throws Exception {
		WebAppServer.Response r = WebAppServer.post(page + ".rcp?serverid=" + serverid + "&method=" + method + "&tokenid=" + token, args, TEXT);
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	@Test
	public void screensOpen() throws Exception {
		// Each screen is opened by GET with the token, and its path is the failure message so that
		// the failing screen is named.
		for (String p : new String[] { "/buspa/agencytemp", "/buspa/agencytemp/addagencytemp", "/buspa/businessmould/businessMouldPage",
				"/buspa/cators/catorsmanager", "/buspa/copy/copyconfig", "/buspa/register/register", "/buspa/specialtype/remark",
				"/buspa/specialtype/bankaccount", "/buspa/systemset/SystemSetPage", "/buspa/uigrouparea", "/buspa/nopapermanage/nopapermanagePage",
				"/buspa/parule/paserialrule" })
			assertEquals(p, 200, WebAppServer.get(p + ".page?tokenid=" + token).status);
	}

	@Test
	public void agencyTemplateIsSavedAsATopLevelUnit() throws Exception {
		assertEquals("\"success\"", rcp("/buspa/agencytemp", "buspaAgencyTempService", "saveAgency", "[{code:'002',name:'临时单位二'}]"));
		// Asks the page's indiuidatatable component for page 1 of 20 rows, filtered on code 002
		// through the AgencyTempBO bean.
		String q = "[{key:'/buspa/agencytemp',pageobj:{rows:20,currpage:1,querysql:{beanid:'buspa.agencytemp.AgencyTempBO',queryConfig:{code:'002'}}}}]";
		String r = rcp("/buspa/agencytemp", "/buspa/agencytemp/indiuidatatable", "queryData", q);
		// The saved template must come back with SUPERGUID -1 next to its name.
		assertTrue(r, r.contains("临时单位二") && r.contains("\"SUPERGUID\":-1"));
	}

	@Test
	public void businessModelTreeHangsTheModelsUnderTheirAppMenu() throws Exception {
		String r = rcp("/buspa/businessmould/businessMouldPage", "businessMouldService", "getBusinessMouldTree", "[]");
		assertTrue(r, r.contains("\"superguid\":\"PAMENU01\"") && r.contains("\"guid\":\"M01\""));
	}

	@Test
	public void copyListsTheOtherVouchersOfTheModelAndCopiesTheirPages() throws Exception {
		// Asking for the vouchers of model M01 from voucher V02 must list V01 and leave V02 itself
		// out.
		String r = rcp("/buspa/copy/copyconfig", "CopyConfigService", "queryBillType", "[{mouldid:'M01',guid:'V02'}]");
		assertTrue(r, r.contains("\"guid\":\"V01\"") && !r.contains("\"guid\":\"V02\""));
		// Copying V01 into V02 must leave exactly one fasp_t_papage row for V02 under uikey
		// /buspa/agencytemp, so a copy that wrote that page twice would fail the count.
		assertEquals("true", rcp("/buspa/copy/copyconfig", "CopyConfigService", "copyDataList", "[{chooseid:'V01',guid:'V02'}]"));
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		assertEquals(1, db.queryForInt("select count(*) from fasp_t_papage where vchtypeid = 'V02' and uikey = '/buspa/agencytemp'"));
	}

	@Test
	public void groupAreaListsTheOtherPagesOfTheGroup() throws Exception {
		// With type '1' and menu MM01 the list must hold group area GA02 and not GA01.
		String r = rcp("/buspa/uigrouparea", "buspaUIGroupAreaServic", "getAreaDataList", "[{mouldid:'M01',menuid:'MM01',type:'1'}]");
		assertTrue(r, r.contains("\"guid\":\"GA02\"") && !r.contains("GA01"));
	}

	@Test
	public void paperlessSettingsAreSavedPerApp() throws Exception {
		String nopaper = "/buspa/nopapermanage/nopapermanagePage";
		// save takes three arguments: the settings object, then 'V01' and '1'; databank is a list
		// of bank codes.
		rcp(nopaper, "pa.nopapermanage.NoPaperManageService", "save", "[{appid:'buspa',isallagency:'1',isallbank:'0',databank:['102']},'V01','1']");
		String r = rcp(nopaper, "pa.nopapermanage.NoPaperManageService", "getSetDatas", "[{appid:'buspa'}]");
		// Reading back for the same appid returns ISALLBANK in upper case, while databank keeps
		// its lower-case key and list form.
		assertTrue(r, r.contains("\"ISALLBANK\":\"0\"") && r.contains("\"databank\":[\"102\"]"));
	}

	@Test
	public void remarksAreKeptPerUserAndVoucherType() throws Exception {
		rcp("/buspa/specialtype/remark", "uispecialtypeservice", "saveRemark", "[[{guid:'R01',vchtypeid:'V01',code:'01',name:'拨付资金'}]]");
		assertTrue(rcp("/buspa/specialtype/remark", "uispecialtypeservice", "getRemark", "['V01','']").contains("拨付资金"));
		// The same call for voucher type V02 returns an empty list, so the remark saved for V01
		// does not appear under other types.
		assertEquals("[]", rcp("/buspa/specialtype/remark", "uispecialtypeservice", "getRemark", "['V02','']"));
	}

	@Test
	public void catorsUpdateOfOneDocNumberAmongSeveralIsSaved() throws Exception {
		// save is a template whose first %s fills insertData and whose second fills updateData;
		// delData stays empty.
		String page = "/buspa/cators/catorsmanager", save = "[{insertData:[%s],updateData:[%s],delData:[]}]";
		// Inserts first, then reads the generated guid by its document number so that the update
		// can target that row.
		rcp(page, "buspa.cators.catorsservice", "saveData", String.format(save, "{code:'053',name:'财预53',bgtdocno:'财预〔2024〕53号',finintorgguid:'87'}", ""));
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		String guid = db.queryForObject("select guid from indi_t_bgtdocno where bgtdocno = '财预〔2024〕53号'", String.class);
		// The update carries only guid, bgtdocno and finintorgguid, and changes 53号 to 54号.
		rcp(page, "buspa.cators.catorsservice", "saveData", String.format(save, "", "{guid:'" + guid + "',bgtdocno:'财预〔2024〕54号',finintorgguid:'87'}"));
		assertEquals("财预〔2024〕54号", db.queryForObject("select bgtdocno from indi_t_bgtdocno where guid = ?", String.class, guid));
	}

	@Test
	public void removedSerialRuleDropsItsSequence() throws Exception {
		// datas11 is empty and delRuleGuids names PR84, so the save only removes that rule.
		rcp("/buspa/parule/paserialrule", "buspaPaSerialRuleServic", "savePaSerialRule",
				"[{appid:'buspa',columncode:'AGENCYCODE',acctsystype:'AST01',datas11:[],delRuleGuids:['PR84']}]");
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		// ALL_SEQUENCES is an Oracle dictionary view; a count of 0 means no sequence named
		// SEQ_PR84 remains.
		assertEquals(0, db.queryForInt("select count(*) from ALL_SEQUENCES where SEQUENCE_NAME = 'SEQ_PR84'"));
	}

	@Test
	public void tablesRegisterAndPartitionsRebuild() throws Exception {
		// Registers FASP_T_PAVOUCHER for app indi, then expects it in the table list for that app.
		rcp("/buspa/register/register", "buspaRegisterService", "saveRegister", "[{tableList:[{appid:'indi',tablecode:'FASP_T_PAVOUCHER'}]}]");
		assertTrue(rcp("/buspa/register/register", "buspaRegisterService", "getTablecodeList", "[{appid:'indi'}]").contains("FASP_T_PAVOUCHER"));
		// refreshData must report the table in the form FASP_T_PAVOUCHER:1.
		assertTrue(rcp("/buspa/systemset/SystemSetPage", "SystemService", "refreshData", "[]").contains("FASP_T_PAVOUCHER:1"));
		// The condition is passed as raw SQL text, and DOC01 must be among the matches.
		assertTrue(rcp("/buspa/cators/catorsmanager", "buspa.cators.catorsservice", "queryData", "[{condition:\"bgtdocno like '财预%'\"}]")
				.contains("DOC01"));
	}
}
