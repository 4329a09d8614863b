/*
 * Calls the sort service remotely over HTTP invoker and reads its two-part answer: the first list
 * holds RuSortDTO sorts, and the second holds ZRuScopeMainDTO rule headers. The test returns as
 * soon as rule 1 is found with its name and table. It fails only if the loop reaches the end of
 * the list without finding that rule.
 */
package gov.calridor.fasp.rule;

import static gov.calridor.framework.remoting.V1RemotingTest.proxy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleSortService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.ZRuScopeMainDTO;

import java.util.List;

import org.junit.Test;

/** Scope rules by sort: the sorts, then the rule headers that carry a sort. */
public class ScopeRulesBySortJobTest {

	@Test
	public void scopeRulesBySort() throws Exception {
		IScopeRuleSortService svc = (IScopeRuleSortService) proxy("httpinvoker", "/fasp/rule/ScopeRuleSortService", IScopeRuleSortService.class);
		List all = svc.findAllScopeRuleBySort();
		assertTrue(((List) all.get(0)).get(0) instanceof RuSortDTO);
		for (Object o : (List) all.get(1)) {
			ZRuScopeMainDTO rule = (ZRuScopeMainDTO) o;
			if (rule.getScoperuleid() == 1) {
				assertEquals("special funds only", rule.getScoperulename());
				assertEquals("T_GLRECORD", rule.getTablecode());
				return;
			}
		}
		throw new AssertionError("rule 1 not listed");
	}
}
