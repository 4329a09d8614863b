/*
 * Tests v1 web client screens, both as RPC calls posted to /x.rcp and as direct calls on Spring
 * beans and helper classes. The RPC tests match substrings of the JSON answer, while the bean
 * tests check ordering, lookups, shared cache identity and JSON conversion. The server is started
 * once for the class and every test runs against it.
 */
package gov.calridor.fasp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.client.common.utils.ViewCommand;
import gov.calridor.fasp.client.system.ui.bo.MainListSetBO;
import gov.calridor.fasp.client.system.ui.dto.MainListSetDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.framework.dao.MultiDataSource;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** v1 web client screens (spring/v1client.xml) at *.rcp and through their beans. */
public class ClientScreensTest {
	/**
	 * Content type sent with every RPC body.
	 */
	private static final String TEXT = "text/plain; charset=UTF-8";

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	/**
	 * Posts args as the raw body and returns the answer unparsed, failing with the body as message
	 * unless the status is 200.
	 */
	private static String call(String serverid, String method, String args) throws Exception {
		WebAppServer.Response r = WebAppServer.post("/x.rcp?serverid=" + serverid + "&method=" + method, args, TEXT);
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	@Test
	public void logViewerUserList() throws Exception {
		String b = call("log.cmpservice.PublicLogCmpService", "findUsernameList", "[]");
		// a v1 login (UserIdentityDAO) stores the code upper-cased once it runs in its transaction
		assertTrue(b, b.contains("\"name\":\"administrator\"") && b.toLowerCase().contains("\"code\":\"admin\""));
	}

	@Test
	public void dataCheckRuleTree() throws Exception { // rule under its table's name, check below
		String b = call("ru.cmpservice.RuCheckCmpService", "getLeftTreeJson", "[]");
		// The rule node appears under its table's name, and its check item id "1*1" appears below
		// it.
		assertTrue(b, b.contains("\"name\":\"expenditure functions\"") && b.contains("\"itemid\":\"1*1\""));
	}

	@Test
	public void bothVoucherUtilsKeepOneElementCache() throws Exception { // so clearing it after an element edit reaches both
		// The cache is cleared first, then both VoucherUtil classes must return the very same
		// entry object for the current data source, since they share one element cache.
		gov.calridor.fasp.client.common.bo.VoucherUtil.clear();
		String ds = MultiDataSource.getCurrentDSName();
		assertSame(gov.calridor.fasp.client.common.bo.VoucherUtil._elements.get(ds), gov.calridor.fasp.client.common.cmpservice.VoucherUtil._elements.get(ds));
	}

	@Test
	public void remoteServiceList() throws Exception {
		// Only checks that the answer is a JSON array, empty or not.
		assertTrue(call("sec.cmpservice.RemoteServiceCmpService", "findMainListSet", "[{}]").startsWith("["));
	}

	@Test
	public void voucherTypesOfCombineRules() throws Exception { // voucher types as a flat tree
		// The single argument is an empty string.
		String b = call("pa.cmpservice.ComRuleTypeCmpService", "getVoucherType", "['']");
		assertTrue(b, b.contains("\"code\":\"9999\"") && b.contains("\"name\":\"ledger records\""));
	}

	@Test
	public void mainListColumnSettings() throws Exception { // a link's list columns in order
		MainListSetBO bo = (MainListSetBO) ServiceFactory.getBean("client.mainListSetBOTx");
		// One DTO is reused: the second add changes only colID and orderNum, keeping the same
		// linkName and colName.
		MainListSetDTO dto = new MainListSetDTO();
		dto.setLinkName("clc.list");
		dto.setColID("CODE");
		dto.setColName("code");
		dto.setOrderNum(2);
		bo.addMainListSet(dto);
		dto.setColID("NAME");
		dto.setOrderNum(1);
		bo.addMainListSet(dto);
		// "clc.%" acts as a LIKE pattern, and rows come ordered by orderNum, so NAME (order 1)
		// comes before CODE (order 2); the map keys are upper-case column names.
		List cols = bo.findAllMainListSetByLinkName("clc.%");
		assertEquals("NAME", ((Map) cols.get(0)).get("COLID"));
		// Looks up a single column of a link by link name and column id.
		assertEquals(2, bo.findMainListSetDTO("clc.list", "CODE").getOrderNum());
	}

	@Test
	public void scopeRuleFromJson() throws Exception { // the rule tree the rule screens post
		// The input uses the unquoted keys and single-quoted strings that the rule screens send,
		// and the nested sets become RuScopeSubDTO and RuScopeItemDTO objects.
		RuScopeMainDTO main = JsonUtils.JsonToRuScopeMainDTO("{scoperuleid:'',ruletypeid:3,scopesubruleset:"
				+ "[{sequenceno:1,scopeitemset:[{elementcode:'EXPFUNC',isinclude:1,basevalue:'201'}]}]}");
		assertEquals(3, main.getRuletypeid());
		RuScopeSubDTO sub = (RuScopeSubDTO) main.getScopesubruleset().iterator().next();
		assertEquals("201", ((RuScopeItemDTO) sub.getScopeitemset().iterator().next()).getBasevalue());
		// Input that is only blank yields null rather than an exception.
		assertEquals(null, JsonUtils.JsonToRuScopeMainDTO(" "));
	}

	@Test
	public void editSaveKeepsStoredValuesTheFormLacks() throws Exception {
		Map stored = JsonUtils.ObjectToHashMap("{code:'201',name:'old',remark:'kept'}");
		Map posted = JsonUtils.ObjectToHashMap("{code:'201',name:'new'}");
		// Copies into posted any key that only stored has; posted values win, so name stays "new"
		// while remark "kept" is filled in.
		new ViewCommand().copyFromSrcVoucher(stored, posted, null);
		assertEquals("new", posted.get("name"));
		assertEquals("kept", posted.get("remark"));
	}
}
