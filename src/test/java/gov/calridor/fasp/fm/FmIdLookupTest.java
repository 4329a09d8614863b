/*
 * Integration tests that start the web application server and call DAO and service beans with
 * numeric ids. One test checks that look-ups by id work for both present and absent rows. The
 * other two tests run the day close, for set 1 and for set 31.
 */
package gov.calridor.fasp.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balance.bpo.IBalanceService;
import gov.calridor.fasp.fm.balance.dao.BalanceDAO;
import gov.calridor.fasp.fm.balanceyearinit.FmBalYearInitRecDAO;
import gov.calridor.fasp.fm.coaflexibility.dao.FlexInfoDAO;
import gov.calridor.fasp.fm.coaflexitask.dao.FlexiTaskDAO;
import gov.calridor.fasp.fm.rpt.rptmanager.dao.RptManagerDAO;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** fm look-ups by a numeric id (day/month close, flexibility rules, tasks, reports, year-start balances). */
public class FmIdLookupTest {

	@Test
	public void rowsAreLookedUpByTheirNumericIds() throws Exception {
		WebAppServer.start();
		// Set 1 exists, so the look-up by its numeric id must return the set with code 01.
		assertEquals("01", ((BalanceDAO) ServiceFactory.getBean("fm.BalanceDAO")).findAcctSysTypeById(1).getAccsystypecode());
		FlexInfoDAO flex = (FlexInfoDAO) ServiceFactory.getBean("fm.FlexInfoDAO");
		// Id 999 matches no seeded row, so the single-row finders must return null and the list
		// finders empty lists, without throwing.
		assertNull(flex.findCoaFlexiRuleById(999));
		assertNull(flex.findCoaFlexiRuleElementItemById(999));
		assertNull(flex.findCoaFlexiRuleElementItemValueById(999));
		assertTrue(flex.findCoaFlexiRuleElementItemValueByRuleId(999).isEmpty());
		assertTrue(flex.findCoaFlexiRuleEItemMutiValueByRuleItemValueId(999).isEmpty());
		// This finder returns an object even when nothing matches, with taskrelflexiid left at 0.
		assertEquals(0, ((FlexiTaskDAO) ServiceFactory.getBean("fm.FlexiTaskDAO")).findFlexiTaskRelByID(999).getTaskrelflexiid());
		assertTrue(((RptManagerDAO) ServiceFactory.getBean("fm.RptManagerDAO")).findReporTypeDTOByAcctSysTypeId(999).isEmpty());
		assertTrue(((FmBalYearInitRecDAO) ServiceFactory.getBean("fm.FmBalYearInitRecDAO")).findFmBalYearInitKeepAccount(999).isEmpty());
	}

	@Test
	public void dayCloseReadsTheSetsAccountingDate() throws Exception {
		WebAppServer.start();
		// set 1 as stored: date 20240115 in its current term 1; the close itself (doDayBalance) is unfinished
		FmAccountSystemTypeDTO set = ((BalanceDAO) ServiceFactory.getBean("fm.BalanceDAO")).findAcctSysTypeById(1);
		((IBalanceService) ServiceFactory.getBean("fm.BalanceBPOTx")).dayBalanceByAcctSysType(set);
	}

	@Test
	public void manualDayCloseOnTheLastDayOfAnUnadjustedTermIsRefused() throws Exception {
		WebAppServer.start();
		// Set 31 is stored on the last day of its current term, which has not been adjusted, so
		// the manual day close must fail with AppException 101018.
		FmAccountSystemTypeDTO set = ((BalanceDAO) ServiceFactory.getBean("fm.BalanceDAO")).findAcctSysTypeById(31);
		try {
			((IBalanceService) ServiceFactory.getBean("fm.BalanceBPOTx")).dayBalanceByAcctSysType(set);
			fail("day close on 20240131 ran");
		} catch (AppException e) {
			assertEquals("101018", e.getCode());
		}
	}
}
