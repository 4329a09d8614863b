/*
 * Drives the rule-configuration services in process, each looked up by bean name after the web app
 * is started once for the class. It covers combine rules that group control records and add up
 * their balances, rule sorts and the XML export, the registered rule fields of a table, big-cash
 * rules matched by scope, a single data-check rule per table, scope rule snapshots in the log, and
 * the cipher for rule text. The helpers item() and ctrl() build the combine items and the control
 * records that the combine tests feed in.
 */
package gov.calridor.fasp.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.rule.bigcashrule.dto.BigCashRuleDTO;
import gov.calridor.fasp.rule.datacheck.bpo.IDataCheckRuleBPO;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementFieldDTO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO;
import gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO;
import gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleSortService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainLogDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.OutputFirewall;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Rule configuration and computing. */
public class RuleCfgTest {

	/**
	 * Runs once before all tests of the class.
	 */
	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	/**
	 * Maps an element onto itself, with the same code on the from and to side. The match type id
	 * decides how that element is combined: 21 or 15 for the grouping FUNDTYPE, and 23 for the
	 * ORIGINALBAL balance.
	 */
	private static RuleComCfgDTO item(String from, int matchtype) {
		RuleComCfgDTO i = new RuleComCfgDTO();
		i.setFromelementcode(from);
		i.setToelementcode(from);
		i.setMatchtypeid(matchtype);
		return i;
	}

	private static CtrlRecordDTO ctrl(int fundtype, int bal) {
		CtrlRecordDTO c = new CtrlRecordDTO();
		c.setFundtype(fundtype);
		// The balance is an int turned into a BigDecimal, so the sums checked below are whole
		// numbers.
		c.setOriginalbal(new BigDecimal(bal));
		return c;
	}

	@Test
	public void combineRuleGroupsByFundAndSumsBalances() throws Exception {
		RuComMainDTO main = new RuComMainDTO();
		main.setComrulename("by fund");
		main.getRucomlist().addAll(Arrays.asList(item("FUNDTYPE", 21), item("ORIGINALBAL", 23)));
		int id = ((IComRuleCfgService) ServiceFactory.getBean("rule.RuleComCfgBPO")).create(main);
		IComRuleService com = (IComRuleService) ServiceFactory.getBean("rule.ComRuleServiceBPO");
		// doUnite returns a list whose first element is the list of groups. Worked through: the
		// records (1,10), (2,7) and (1,5) group by fund type into fund 1 with 10 + 5 = 15 and fund
		// 2 with 7.
		List groups = (List) com.doUnite(id, Arrays.asList(ctrl(1, 10), ctrl(2, 7), ctrl(1, 5)), CtrlRecordDTO.class,
				"T_GLBDGCTRL").get(0);
		assertEquals(2, groups.size());
		List sums = new ArrayList();
		for (Object g : groups)
			sums.add(((CtrlRecordDTO) g).getOriginalbal().intValue());
		// The group order is not fixed, so the sums are sorted before they are compared with [7,
		// 15].
		Collections.sort(sums);
		assertEquals(Arrays.asList(7, 15), sums);
		try {
			// id + 100 is expected to name no created rule, and the service refuses it with code
			// 90096.
			com.doUnite(id + 100, Arrays.asList(ctrl(1, 1)), CtrlRecordDTO.class, "T_GLBDGCTRL");
			fail();
		} catch (AppException e) {
			assertEquals("90096", e.getCode());
		}
	}

	@Test
	public void combineRuleKeepsItemsWithoutSuperiorApart() throws Exception {
		RuComMainDTO main = new RuComMainDTO();
		main.setComrulename("by fund level 2");
		main.getRucomlist().addAll(Arrays.asList(item("FUNDTYPE", 15), item("ORIGINALBAL", 23)));
		int id = ((IComRuleCfgService) ServiceFactory.getBean("rule.RuleComCfgBPO")).create(main);
		IComRuleService com = (IComRuleService) ServiceFactory.getBean("rule.ComRuleServiceBPO");
		// With match type 15 on FUNDTYPE, the same three records still come back as two groups.
		List groups = (List) com.doUnite(id, Arrays.asList(ctrl(1, 10), ctrl(2, 7), ctrl(1, 5)), CtrlRecordDTO.class,
				"T_GLBDGCTRL").get(0);
		assertEquals(2, groups.size());
	}

	@Test
	public void ruleSortsAreKept() throws Exception {
		IScopeRuleSortService sorts = (IScopeRuleSortService) ServiceFactory.getBean("rule.ScopeRuleSortBPO");
		RuSortDTO sort = new RuSortDTO();
		sort.setRusortname("budget rules");
		int id = sorts.createScopeRuleSort(sort);
		assertEquals("budget rules", sorts.findOneScopeRuleSort(id).getRusortname());
		// exportConfigXML returns bytes, which are turned into text with the platform charset.
		// indexOf > 0 requires the sort name to appear somewhere after the first character.
		String xml = new String(((IImportExportBPO) ServiceFactory.getBean("rule.ImportExportBPO")).exportConfigXML());
		assertTrue(xml.indexOf("budget rules") > 0);
	}

	@Test
	public void registeredElementsAreTheRuleFieldsOfATable() throws Exception {
		IRuFieldService fields = (IRuFieldService) ServiceFactory.getBean("rule.RuFieldBPO");
		RuElementDTO fund = new RuElementDTO();
		fund.setElementcode("FUNDTYPE");
		fund.setName("fund type");
		fields.createDataRegistry(Collections.singletonList(fund));
		// After FUNDTYPE is registered, the rule fields of T_GLRECORD are exactly that one
		// element, and it is flagged as having a table.
		List found = fields.findDataRegistryFields("T_GLRECORD");
		assertEquals(1, found.size());
		assertEquals("FUNDTYPE", ((RuElementFieldDTO) found.get(0)).getElementcode());
		assertTrue(((RuElementFieldDTO) found.get(0)).isHastable());
	}

	@Test
	public void bigCashRuleMatchesByScope() throws Exception {
		IBigCashService bpo = (IBigCashService) ServiceFactory.getBean("rule.BigCashRuleBPO");
		BigCashRuleDTO rule = new BigCashRuleDTO();
		rule.setScopeid(1);
		bpo.createBigCashRules(Collections.singletonList(rule));
		GLRecordDTO special = new GLRecordDTO();
		special.setFundtype(2);
		// A record with fund type 2 falls in scope 1 and gets back a rule that carries its scope
		// SQL. An empty record matches no rule and gets null.
		assertNotNull(bpo.matchBigCashRules(special, "T_GLRECORD").getScopesql());
		assertNull(bpo.matchBigCashRules(new GLRecordDTO(), "T_GLRECORD"));
	}

	@Test
	public void dataCheckRuleIsOneATable() throws Exception {
		IDataCheckRuleBPO bpo = (IDataCheckRuleBPO) ServiceFactory.getBean("rule.DataCheckRuleBPO");
		DataCheckRuleDTO rule = new DataCheckRuleDTO();
		rule.setTablecode("T_GLRECORD");
		bpo.createCls(rule);
		assertNotNull(bpo.findClsByCode("T_GLRECORD"));
		DataCheckRuleDTO again = new DataCheckRuleDTO();
		again.setTablecode("T_GLRECORD");
		try {
			// A second rule for the same table must be refused with AppException code "0".
			bpo.createCls(again);
			fail();
		} catch (AppException e) {
			assertEquals("0", e.getCode());
		}
	}

	@Test
	public void scopeRuleSnapshotIsLoggedWithItsBusinessLog() throws Exception {
		// A business log entry on T_RUSCOPEMAIN is written first, and then rule 1's snapshot is
		// logged with it.
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT_SCOPE, SystemLog.OPERATETYPE_INIT, "CA", "rule 1 before a change", "T_RUSCOPEMAIN");
		IScopeRuleLogBPO log = (IScopeRuleLogBPO) ServiceFactory.getBean("rule.ScopeRuleLogBPO");
		log.createScopeRuleLog(1);
		// The filter is passed as a where-clause fragment, and the first row of the page must
		// carry rule 1's name.
		PaginationDTO page = log.findScopeRuleLog("scoperuleid = 1", new PaginationDTO());
		assertEquals("special funds only", ((RuScopeMainLogDTO) page.getResult().get(0)).getScoperulename());
	}

	@Test
	public void ruleTextIsEncryptedDifferentlyEachTimeAndReadBack() throws Exception {
		byte[] text = "fundtype = 1 and fundtype = 1 and fundtype = 1".getBytes("UTF-8");
		byte[] once = OutputFirewall.encryptMode(text);
		// Two encryptions of the same bytes must differ, yet decrypting the first one must return
		// the original text byte for byte.
		assertFalse(Arrays.equals(once, OutputFirewall.encryptMode(text)));
		assertTrue(Arrays.equals(text, OutputFirewall.decryptMode(once)));
	}
}
