/*
 * Checks scope rules against ledger records. It covers the seeded rule 1 matching and filtering by
 * fund type; rules built by fundRule() and then created, updated, matched or tested for conflict;
 * the same match made through the Hessian endpoint; and the refusal of an unknown id. Most tests
 * look up the rule service by bean name through rules(), after the web app is started once for the
 * class.
 */
package gov.calridor.fasp.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.caucho.hessian.client.HessianProxyFactory;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Scope rules: rules compiled into Drools and matched against ledger records. */
public class ScopeRuleTest {

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	private static GLRecordDTO record(int fundtype) {
		GLRecordDTO r = new GLRecordDTO();
		r.setFundtype(fundtype);
		return r;
	}

	private static IScopeRuleService rules() {
		return (IScopeRuleService) ServiceFactory.getBean("rule.ScopeRuleServiceBPO");
	}

	@Test
	public void seededRuleMatchesAndFilters() throws Exception {
		// Seeded rule 1 accepts fund type 2 and rejects fund type 3.
		assertTrue(rules().isMatchingEx(1, record(2), "T_GLRECORD"));
		assertFalse(rules().isMatchingEx(1, record(3), "T_GLRECORD"));
		// The table code may be given in lower case here. Of the two records, only the one with
		// fund type 2 is kept.
		List kept = rules().doFilterByScopeRuleEx(1, Arrays.asList(record(3), record(2)), "t_glrecord");
		assertEquals(1, kept.size());
		assertEquals(2, ((GLRecordDTO) kept.get(0)).getFundtype());
	}

	/** A flow-control rule on the fund type: in (or, include false, not in) the one value. */
	private static RuScopeMainDTO fundRule(int fundtype, boolean include) {
		RuScopeItemDTO item = new RuScopeItemDTO();
		item.setElementcode("FUNDTYPE");
		// Match type 3 is used with a one-value base set. Include true stores isinclude 1, and
		// false stores 0.
		item.setMatchtypeid(3);
		item.setIsinclude(include ? 1 : 0);
		RuBaseValueDTO value = new RuBaseValueDTO();
		value.setBasevalue(fundtype);
		item.getBasevalueset().add(value);
		RuScopeSubDTO sub = new RuScopeSubDTO();
		sub.getScopeitemset().add(item);
		RuScopeMainDTO main = new RuScopeMainDTO();
		main.setScoperulename("not special funds");
		// Every rule built here gets the name "not special funds" and rule type 2 on T_GLRECORD,
		// whatever the fund type or include flag.
		main.setRuletypeid(2);
		main.setTablecode("T_GLRECORD");
		main.getScopesubruleset().add(sub);
		return main;
	}

	private static RuScopeMainDTO fundRule(int fundtype) {
		return fundRule(fundtype, true);
	}

	@Test
	public void createdExcludingRuleMatchesTheOthers() throws Exception {
		RuScopeMainDTO main = fundRule(2, false);
		IScopeRuleCfgService cfg = (IScopeRuleCfgService) ServiceFactory.getBean("rule.ScopeRuleCfgBPO");
		int id = cfg.createScopeRule(main);
		assertEquals("not special funds", cfg.findOneScopeRule(id).getScoperulename());
		// Because it excludes fund type 2, the new rule rejects record(2) and accepts record(3),
		// the opposite of rule 1.
		assertFalse(rules().isMatchingEx(id, record(2), "T_GLRECORD"));
		assertTrue(rules().isMatchingEx(id, record(3), "T_GLRECORD"));
	}

	@Test
	public void updatedRuleKeepsItsSetElement() throws Exception {
		IScopeRuleCfgService cfg = (IScopeRuleCfgService) ServiceFactory.getBean("rule.ScopeRuleCfgBPO");
		int id = cfg.createScopeRule(fundRule(2));
		RuScopeMainDTO changed = fundRule(3);
		changed.setScoperuleid(id);
		// The element code and the new value are passed alongside the changed DTO, and the stored
		// set element comes back as "(FUNDTYPE,3)".
		cfg.updateScopeRule("FUNDTYPE", 3, changed);
		assertEquals("(FUNDTYPE,3)", cfg.findOneScopeRule(id).getSetelement());
	}

	@Test
	public void remoteCallerMatchesTheRule() throws Exception {
		IScopeRuleService remote = (IScopeRuleService) new HessianProxyFactory().create(IScopeRuleService.class,
				WebAppServer.start() + "/remoting/fasp/rule/ScopeRuleService");
		assertTrue(remote.isMatchingEx(1, record(2), "T_GLRECORD"));
	}

	@Test
	public void overlappingRuleIsReportedAsConflict() throws Exception {
		IScopeRuleConflictTest conflicts = (IScopeRuleConflictTest) ServiceFactory.getBean("rule.ScopeRuleConflictTestBPO");
		// Checked against rule 1, a rule on fund type 2 overlaps and gives 1, while one on fund
		// type 3 does not overlap and gives 0.
		assertEquals(1, conflicts.doValidationForUIAndBusiness(fundRule(2), new int[] { 1 }));
		assertEquals(0, conflicts.doValidationForUIAndBusiness(fundRule(3), new int[] { 1 }));
	}

	@Test
	public void unknownRuleIsRefused() throws Exception {
		try {
			// No rule has id 999, so the match is refused with code 90011 rather than returning
			// false.
			rules().isMatchingEx(999, record(2), "T_GLRECORD");
			fail();
		} catch (AppException e) {
			assertEquals("90011", e.getCode());
		}
	}
}
