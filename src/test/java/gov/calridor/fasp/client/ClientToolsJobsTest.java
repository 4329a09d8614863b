/*
 * Tests beans wired in spring/v1client2.xml. It covers RPC list screens, the data overview SQL
 * check, budget switch state and matching, function buttons, login years, saved query conditions,
 * and the /service gateway reached through LTRpcProxyFactoryBean with Burlap and HttpInvoker. The
 * gateway tests send supplier, Version and User headers with each call, and one test counts call
 * log rows in the database before and after a call. The server is started once, and its base URL
 * is kept for the gateway's service URL.
 */
package gov.calridor.fasp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.mt.cmpservice.MtDataCmpService;
import gov.calridor.fasp.client.system.savequery.bo.SaveConditionBO;
import gov.calridor.fasp.client.system.ui.bo.FunctionButtonBO;
import gov.calridor.fasp.client.system.ui.dto.FunctionButtonDTO;
import gov.calridor.fasp.client.template.TemplateBo;
import gov.calridor.fasp.dm.bdgswitch.bpo.IGLSwitchCfgService;
import gov.calridor.fasp.dm.bdgswitch.bpo.IGLSwitchService;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchStateDTO;
import gov.calridor.fasp.dm.bdgswitch.process.CtrlFinder;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.service.dto.sub.GLBdgCtrlDTO;
import gov.calridor.fasp.sertest.client.LTRpcProxyFactoryBean;
import gov.calridor.fasp.sertest.server.HelloWorld;
import gov.calridor.fasp.sertest.server.IHelloWorld;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Jobs wired in spring/v1client2.xml: client screens and BOs, budget switch, the /service gateway. */
public class ClientToolsJobsTest {
	private static final String TEXT = "text/plain; charset=UTF-8";
	/**
	 * Root URL of the embedded server, from which the /service/exservice address is built.
	 */
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		base = WebAppServer.start();
	}

	/**
	 * Posts args as the raw body to /x.rcp and returns the answer unparsed, failing with the body
	 * as message unless the status is 200.
	 */
	private static String call(String serverid, String method, String args) throws Exception {
		WebAppServer.Response r = WebAppServer.post("/x.rcp?serverid=" + serverid + "&method=" + method, args, TEXT);
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	@Test
	public void workflowStatusList() throws Exception {
		String b = call("wf.cmpservice.WfStatusCmpService", "findMainListSet", "[{}]");
		assertTrue(b, b.contains("\"name\":\"audited\""));
	}

	@Test
	public void dataOverviewGroups() throws Exception {
		String b = call("mt.cmpservice.MtDataCmpService", "findMainListSet", "[{}]");
		assertTrue(b, b.contains("\"name\":\"base data\"") && b.contains("billid"));
	}

	@Test
	public void dataOverviewSqlIsOneQuery() throws Exception { // the overview runs each configured SQL as it stands
		// Called as a bean rather than over RPC, so the AppException can be caught and its message
		// checked.
		MtDataCmpService mt = (MtDataCmpService) ServiceFactory.getBean("mt.cmpservice.MtDataCmpService");
		HashMap item = new HashMap();
		item.put("sign", "editData");
		item.put("name", "not a query");
		// An update statement, which both checkedSql and saveDatas must refuse.
		item.put("sql", "update t_sysdatagroup set isshow = isshow");
		item.put("groupid", "1");
		try {
			// checkedSql must throw an AppException whose message contains the expected phrase.
			mt.checkedSql(item);
			fail("checked a statement that is not a query");
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("查询语句"));
		}
		HashMap save = new HashMap();
		save.put("operate", "doadd");
		save.put("maindata", item);
		try {
			// The save path with operate "doadd" runs the same check and must refuse the same
			// statement.
			mt.saveDatas(save);
			fail("saved a statement that is not a query");
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("查询语句"));
		}
		item.put("sql", "select count(*) from t_causer");
		// Once the item holds a select, checkedSql returns "success".
		assertEquals("success", mt.checkedSql(item));
	}

	@Test
	public void statisticsElements() throws Exception {
		String b = call("sta.cmpservice.StaManagementCmpService", "findMainListSet", "[{}]");
		assertTrue(b, b.contains("\"elementcode\":\"STAFUNC\"") && b.contains("\"tablecode_code\":\"T_PUBEXPFUNC\""));
	}

	@Test
	public void glExpenseTypeTree() throws Exception {
		String b = call("fasp.client.gl.componentservice.GLCfgComponentService", "getLeftTreeJson", "[{}]");
		assertTrue(b, b.contains("\"name\":\"budget books\""));
	}

	@Test
	public void budgetSwitchStateOfAgency() throws Exception {
		IGLSwitchService s = (IGLSwitchService) ServiceFactory.getBean("fasp.dm.GLSwitchBPO");
		GLSwitchStateDTO agency = new GLSwitchStateDTO();
		agency.setBdgagency(11);
		// Stores a state for agency 11 with value 2; querying with 2 then finds one row, and
		// querying with 1 finds none.
		s.updateState(Collections.singletonList(agency), 2);
		assertEquals(1, s.findSwitchState(11, 0, 2).size());
		assertEquals(0, s.findSwitchState(11, 0, 1).size());
	}

	@Test
	public void switchConfigWithoutMatchElementsAddsNoCondition() throws Exception { // a switch config need not list match elements
		GLSwitchCfgDTO cfg = new GLSwitchCfgDTO();
		cfg.setCode("CONTROLBDGAUTOSWITCH");
		// A config with only a code and no match elements produces an empty condition string.
		assertEquals("", ((CtrlFinder) ServiceFactory.getBean("fasp.dm.CtrlFinder")).getMatchingCondition(new VoucherDTO(), cfg, " AND "));
	}

	@Test
	public void switchMatchWithoutMatchElementsFindsTheSourceRecords() throws Exception { // no source record yet: none, instead of a null pointer
		GLSwitchCfgDTO c = new GLSwitchCfgDTO();
		c.setCode("M948");
		c.setName("no match elements");
		c.setSourceacctid(9321);
		// The saved config has source account and version but no match elements.
		c.setSourcebdgversion(948);
		((IGLSwitchCfgService) ServiceFactory.getBean("fasp.dm.GlSwitchCfgBPO")).saveGLSwitchCfg(c);
		IGLSwitchService s = (IGLSwitchService) ServiceFactory.getBean("fasp.dm.GLSwitchBPO");
		// The search returns an empty result list rather than throwing.
		assertEquals(0, s.findMatchCtrlRecordByParam("M948", new GLBdgCtrlDTO()).getResult().size());
	}

	@Test
	public void functionButtonsOfList() throws Exception {
		FunctionButtonBO bo = (FunctionButtonBO) ServiceFactory.getBean("client.functionButtonBOTx");
		// One DTO is reused: the second add changes only name and orderNum.
		FunctionButtonDTO b = new FunctionButtonDTO();
		b.setLinkName("clb.list");
		b.setName("audit");
		b.setOrderNum(2);
		bo.addFunctionButton(b);
		b.setName("add");
		b.setOrderNum(1);
		bo.addFunctionButton(b);
		// "clb.%" is a LIKE pattern, and rows come ordered by orderNum, so "add" (order 1) comes
		// before "audit" (order 2).
		List l = bo.findAllFunctionButton("clb.%", null);
		assertEquals("add", ((Map) l.get(0)).get("NAME"));
		assertEquals(1, bo.findOneFunctionButton("clb.list", "audit", (String) null).size());
	}

	@Test
	public void loginYearsOfPortal() throws Exception {
		TemplateBo bo = (TemplateBo) ServiceFactory.getBean("client.TemplateBoTx");
		// The seeded data has exactly one login year, 2024; the list's text is the failure
		// message.
		List years = bo.getLoginYears();
		assertEquals(years.toString(), 1, years.size());
		assertEquals("2024", String.valueOf(years.get(0)));
	}

	@Test
	public void savedQueryConditionsReplaceOldOnes() throws Exception {
		SaveConditionBO bo = (SaveConditionBO) ServiceFactory.getBean("client.SaveConditionBO");
		// The second save for the same link replaces the first one's rows. Afterwards there are
		// two rows: CODE with value 201, and NAME with item id 7.
		bo.save(new String[] { "CODE:101", "" }, "clb.query");
		bo.save(new String[] { "CODE:201", "NAME:7:legislature:20101" }, "clb.query");
		List rows = new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource"))
				.queryForList("select COLID, ITEMID, ITEMVALUE from T_UIDEFAULTCONDITION where LINKNAME = ? order by COLID", "clb.query");
		assertEquals(2, rows.size());
		assertEquals("201", ((Map) rows.get(0)).get("ITEMVALUE"));
		assertEquals("7", ((Map) rows.get(1)).get("ITEMID"));
	}

	@Test
	public void savedQueryConditionWithoutItemCodeIsKept() throws Exception {
		SaveConditionBO bo = (SaveConditionBO) ServiceFactory.getBean("client.SaveConditionBO");
		// A three-part entry of column, item id and value is kept, and its value is the third
		// part.
		bo.save(new String[] { "NAME:7:legislature" }, "clb.query3");
		List rows = new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource"))
				.queryForList("select ITEMID, ITEMVALUE from T_UIDEFAULTCONDITION where LINKNAME = ?", "clb.query3");
		assertEquals(1, rows.size());
		assertEquals("legislature", ((Map) rows.get(0)).get("ITEMVALUE"));
	}

	@Test
	public void gatewayCallsRegisteredService() throws Exception { // /service/<name>, headers name provider, version, user
		// Builds a client proxy by hand, outside any Spring container, so afterPropertiesSet is
		// called directly before getObject.
		LTRpcProxyFactoryBean f = new LTRpcProxyFactoryBean();
		f.setServiceInterface(IHelloWorld.class);
		f.setServiceUrl(base + "/service/exservice");
		// The setter and constant names are spelled "procotol", as the factory class defines them.
		f.setProcotol(LTRpcProxyFactoryBean.procotol_Burlap);
		// The supplier, Version and User headers tell the gateway which provider, service version
		// and user the call is for.
		f.setRequestHeader("supplier", "100100");
		f.setRequestHeader("Version", "1.0.0.2");
		f.setRequestHeader("User", "admin");
		f.afterPropertiesSet();
		assertEquals("Hello World", ((IHelloWorld) f.getObject()).say());
	}

	@Test
	public void gatewayLogsSuccessfulCall() throws Exception { // each call through the gateway is logged
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource"));
		// Counts log rows for service 1 whose success flag is '0'; one call through the gateway
		// must add exactly one such row.
		String logged = "select count(*) from T_SERCALLLOG where SERID = 1 and SUCCFLAG = '0'";
		int before = db.queryForObject(logged, Integer.class);
		LTRpcProxyFactoryBean f = new LTRpcProxyFactoryBean();
		f.setServiceInterface(IHelloWorld.class);
		f.setServiceUrl(base + "/service/exservice");
		f.setProcotol(LTRpcProxyFactoryBean.procotol_Burlap);
		f.setRequestHeader("supplier", "100100");
		f.setRequestHeader("Version", "1.0.0.2");
		f.setRequestHeader("User", "admin");
		f.afterPropertiesSet();
		assertEquals("Hello World", ((IHelloWorld) f.getObject()).say());
		assertEquals(before + 1, db.queryForObject(logged, Integer.class).intValue());
	}

	@Test
	public void gatewayAnswersHttpInvokerCall() throws Exception { // the invoker's request body is read through the class filter
		LTRpcProxyFactoryBean f = new LTRpcProxyFactoryBean();
		f.setServiceInterface(IHelloWorld.class);
		f.setServiceUrl(base + "/service/exservice");
		// Same call as the Burlap test, sent with the HttpInvoker protocol instead.
		f.setProcotol(LTRpcProxyFactoryBean.procotol_HttpInvoker);
		f.setRequestHeader("supplier", "100100");
		f.setRequestHeader("Version", "1.0.0.2");
		f.setRequestHeader("User", "admin");
		f.afterPropertiesSet();
		assertEquals("Hello World", ((IHelloWorld) f.getObject()).say());
	}

	@Test
	public void demoExporterServesItsOwnService() throws Exception { // the exporter answers with the service it is given
		// The exporter is driven with mock servlet objects, so no server is needed.
		gov.calridor.fasp.sertest.server.SerExporter e = new gov.calridor.fasp.sertest.server.SerExporter();
		e.setService(new HelloWorld());
		e.setServiceInterface(IHelloWorld.class);
		MockHttpServletRequest rq = new MockHttpServletRequest("POST", "/hello");
		// The "Procotol" header, spelled this way, selects Burlap decoding of the request body.
		rq.addHeader("Procotol", "Burlap");
		// A minimal Burlap call of the say method, with no arguments.
		rq.setContent("<burlap:call><method>say</method></burlap:call>".getBytes());
		MockHttpServletResponse rp = new MockHttpServletResponse();
		e.handleRequest(rq, rp);
		assertTrue(rp.getContentAsString(), rp.getContentAsString().contains("Hello World"));
	}
}
