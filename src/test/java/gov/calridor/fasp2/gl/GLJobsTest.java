/*
 * Tests the GL services (ledgers, GL records, bill types, scope and mapping rules) and the XML
 * send file. Most tests call beans directly after login(), which starts the app and puts the
 * seeded administrator on the thread with year 2024 and province 87. The last test fetches the GL
 * and rule screens over HTTP instead. map() and login() are also used by AccountCodeModeJobTest.
 */
package gov.calridor.fasp2.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.zenmelin.framework.exception.AppException;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.UserInfo;
import gov.calridor.fasp2.bc.service.BCService;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.dto.impl.VoucherDTO;
import gov.calridor.fasp2.gl.ledger.ledger.LedgerService;
import gov.calridor.fasp2.gl.record.service.IGLRecordService;
import gov.calridor.fasp2.ru.mappingrule.MappingRuleComponentService;
import gov.calridor.fasp2.ru.scoperule.ScopePageService;
import gov.calridor.fasp2.gl.util.XMLUtil;
import gov.calridor.fasp2.sec.LoginFilterTest;

/** Ledger books, the GL send/receive file, bill types, mapping and scope rules,
 * and the GL and rule screens. */
public class GLJobsTest {

	/**
	 * Pairs the arguments as key, value, key, value; a later duplicate key overwrites an earlier
	 * one. An odd count ends in ArrayIndexOutOfBoundsException, and a key that is not a String
	 * ends in ClassCastException.
	 */
	static HashMap<String, Object> map(Object... kv) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** Starts the webapp with the seeded administrator as current user of this thread. */
	static void login() throws Exception {
		WebAppServer.start();
		UserDTO u = ((IUserService) ServiceFactory.getBean("fasp2.ca.user.service")).login("87_sys_admin", "1", 2024, null);
		UserInfo ui = new UserInfo(u);
		// Services read YEAR and PROVINCE from these properties; PROVINCE 87 is what the account
		// trees show.
		ui.setProperty("YEAR", 2024);
		ui.setProperty("PROVINCE", "87");
		SecureUtil.setUserInfo(ui, "0A1B2C3D4E5F60718293A4B5C6D7E8F9GLTESTUSR");
	}

	@Test
	public void ledgerIsAddedOnceByCode() throws Exception {
		login();
		LedgerService s = (LedgerService) ServiceFactory.getBean("gl.service.LedgerService");
		// The service expects the ledger's fields under the savedata key.
		s.addLedger(map("savedata", map("code", "02", "name", "项目台账", "acctsystype", "AST01")));
		List tabs = s.queryLedgerForTabpage(map("acctsystype", "AST01"));
		// The tabs hold the seeded ledger plus the new one, and the first tab is marked selected.
		assertEquals(2, tabs.size());
		assertEquals("choosed", ((Map) tabs.get(0)).get("selected"));
		try {
			// Adding a second ledger with code 02 in AST01 is refused with CGL-0001.
			s.addLedger(map("savedata", map("code", "02", "name", "另一台账", "acctsystype", "AST01")));
			fail();
		} catch (AppException e) {
			assertEquals("CGL-0001", e.getCode());
		}
	}

	@Test
	public void recordEditOfTwoBillsReplacesEachBillsRecords() throws Exception {
		login();
		IGLRecordService s = (IGLRecordService) ServiceFactory.getBean("fasp2.gl.record.service");
		List<IVoucherDTO> vouchers = new ArrayList<IVoucherDTO>();
		for (String bill : new String[] { "W55B1", "W55B2" }) {
			// Each bill first gets one record with amount 10.
			s.saveGLRecords("AST01", bill, new ArrayList<Map>(Arrays.asList(map("booksid", "ASD01", "account", "AC01", "dc", "1", "amt", "10"))));
			// A voucher that replaces that bill's records with one record of amount 30.
			vouchers.add(new VoucherDTO(map("recordData", Arrays.asList(map("billguid", bill, "booksid", "ASD01", "account", "AC01", "dc", "1", "amt", "30")))));
		}
		// Editing both bills in one call replaces each bill's records rather than adding to them,
		// so each bill ends with one record, not two.
		s.editGLRecords("AST01", vouchers);
		for (String bill : new String[] { "W55B1", "W55B2" })
			assertEquals(bill, 1, s.getGLRecordsByBillGuid("AST01", bill).size());
	}

	@Test
	public void sendFileCarriesRowsByCode() throws Exception {
		Map<String, List> data = new HashMap<String, List>();
		data.put("CODE_01", Arrays.asList(map("GUID", "LG01", "CODE", "01", "REMARK", null)));
		data.put("CODE_02", Arrays.asList());
		// A round trip through zip, unzip and parse. Keys come back lower case, the null REMARK is
		// dropped, and an empty list comes back as an empty list.
		Map<String, List> back = XMLUtil.xml2Map(XMLUtil.unzip(XMLUtil.zip(data)));
		assertEquals(Arrays.asList(map("guid", "LG01", "code", "01")), back.get("CODE_01"));
		assertEquals(0, back.get("CODE_02").size());
		// xml2List gives one map for each row element under data.
		assertEquals(1, XMLUtil.xml2List("<data><row><code>01</code></row></data>").size());
	}

	@Test
	public void billTypeIsSavedWithItsAccounts() throws Exception {
		login();
		BCService bc = (BCService) ServiceFactory.getBean("bcService");
		// saveData returns the new bill type's guid, which must be the first node of AST01's tree.
		String guid = bc.saveData(map("acctsystype", "AST01", "code", "BC01", "name", "指标下达",
				"data", Arrays.asList(map("account", "AC01", "dc", 1))));
		assertEquals(guid, ((Map) bc.getBCTree(map("acctsystype", "AST01")).get(0)).get("GUID"));
	}

	@Test
	public void rulesListTheirAccountSetsAndMappings() throws Exception {
		login();
		ScopePageService scope = (ScopePageService) ServiceFactory.getBean("fasp2.scopePageService");
		// The empty map sets no filter; AST01 is the first account set listed.
		assertEquals("AST01", ((Map) scope.getAcctsystypeData(map()).get(0)).get("GUID"));
		MappingRuleComponentService mp = (MappingRuleComponentService) ServiceFactory.getBean("fasp2.ru.mappingRule.mpservice");
		// Exactly one mapping rule belongs to app buspa.
		assertEquals(1, mp.getMappingRuleByAppid("buspa").size());
	}

	@Test
	public void screensOpenOnTheSeededAccountSet() throws Exception {
		// One token serves every page; each path ends in ? or & so the token can be appended.
		String token = LoginFilterTest.login("87_sys_admin", "1");
		for (String p : new String[] { "/fasp/gl/accountcls/index.page?", "/fasp/gl/acctsystype/index.page?",
				"/fasp/gl/acctdetail/acctdetaildefine.page?", "/fasp/gl/acctsysset/acctsysset.page?",
				"/fasp/gl/customsort/customsort.page?csid=AGENCY&",
				"/fasp/gl/record/lookglrecord.page?acctsystype=AST01&", "/fasp/gl/testInf/index.page?",
				"/fasp/gl/testInf/eledataIndex.page?acctsystype=AST01&userId=u1&",
				"/fasp/ru/exrule/index.page?tablecode=FASP_T_PUBACCOUNT&columncode=ADMDIV&",
				"/fasp/ru/treeselect/index.page?tablecode=FASP_T_PUBACCOUNT&columncode=ADMDIV&values=87&" })
			assertEquals(p, 200, WebAppServer.get(p + "tokenid=" + token).status);
		// the record lines of a bill on the account set's record table
		assertTrue(WebAppServer.get("/fasp/gl/record/lookglrecord.page?acctsystype=AST01&billguid=BILL01&tokenid=" + token).body.contains("GR01"));
	}
}
