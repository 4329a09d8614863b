package gov.calridor.fasp.ruletest;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.ruletest.dto.TestRuleDataDTO;

import java.util.List;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Rule test harness: a flow-control rule run over the rows of the test table, which are saved back. */
public class RuleTestServiceTest {

	@Test
	public void ruleRunsOverTheTestRows() throws Exception {
		WebAppServer.start();
		IRuleTestService harness = (IRuleTestService) ServiceFactory.getBean("ruletest.RuleTestServiceBO");
		List rows = harness.computting(1, "vchtypeid = 99");
		assertEquals(2, rows.size());
		assertEquals(2, ((TestRuleDataDTO) rows.get(0)).getFundtype());
		assertEquals(2, harness.getTestData("vchtypeid = 99").size());
	}
}
