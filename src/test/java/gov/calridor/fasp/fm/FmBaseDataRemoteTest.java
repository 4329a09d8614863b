/*
 * Calls fm base-data services as remote clients through V1RemotingTest proxies, over Hessian or
 * HTTP invoker, and checks what they return. The fm helper builds a proxy for a service under
 * /fasp/fm/, and list wraps one DTO in the mutable list the create and save methods take. The
 * tests create an account class, a voucher class and a term, reject a term that leaves a gap, save
 * a rule and a filter and read them back, and read set tables that should be empty.
 */
package gov.calridor.fasp.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;

import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.acctterm.bpo.IFmTermService;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.fmtool.acctRule.bpo.IFmAcctRuleEl;
import gov.calridor.fasp.fm.fmtool.acctRule.dto.FmAccountRuleDTO;
import gov.calridor.fasp.fm.nontax.IFmNontaxManageBPO;
import gov.calridor.fasp.fm.payment.IPaymentServer;
import gov.calridor.fasp.fm.rpt.rptdetailquery.bpo.IAccountBalmxFilterBPO;
import gov.calridor.fasp.fm.rpt.rptdetailquery.dto.AccountBalmxFilterDTO;
import gov.calridor.fasp.fm.voucherbase.bpo.IFmVoucherBaseService;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import gov.calridor.framework.remoting.V1RemotingTest;

/** fm base data over /remoting/fasp/fm: account classes, terms, voucher classes, rules and filters, set tables. */
public class FmBaseDataRemoteTest {

	/**
	 * The type picks the protocol, and the service name is appended to the /fasp/fm/ path.
	 */
	static Object fm(String type, String service, Class<?> api) throws Exception {
		return V1RemotingTest.proxy(type, "/fasp/fm/" + service, api);
	}

	/**
	 * Wraps one DTO in a mutable ArrayList, because the remote create and save methods take a
	 * list.
	 */
	static List list(Object o) {
		List l = new ArrayList();
		l.add(o);
		return l;
	}

	@Test
	public void accountClassIsCreatedAsDictionaryCodes() throws Exception {
		FmAccountClsDTO cls = new FmAccountClsDTO();
		cls.setAcctclscode("T9");
		cls.setAcctclsname("test assets");
		cls.setAcctsystypeid(1);
		IFmAccountService accounts = (IFmAccountService) fm("hessian", "FmAccountService", IFmAccountService.class);
		// New account class ids start at 1000 or above.
		assertTrue(((FmAccountClsDTO) accounts.createAccountCls(list(cls)).get(0)).getAcctclsid() >= 1000);
	}

	@Test
	public void voucherClassBelongsToItsLedgerSet() throws Exception {
		FmVoucherClsDTO cls = new FmVoucherClsDTO();
		cls.setVchclscode("T8");
		cls.setVchclsname("test vouchers");
		cls.setAcctsystypeid(new Integer(1));
		IFmVoucherBaseService base = (IFmVoucherBaseService) fm("hessian", "FmVoucherBaseService", IFmVoucherBaseService.class);
		int id = ((FmVoucherClsDTO) base.createVoucherCls(list(cls)).get(0)).getVchclsid();
		// The voucher class read back by its new id must still belong to ledger set 1.
		assertEquals(new Integer(1), base.findVoucherClsByID(id).getAcctsystypeid());
	}

	@Test
	public void termIsCreatedOverHttpInvoker() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		FmTermDTO term = new FmTermDTO();
		term.setTermno(3);
		term.setTermspec("March");
		term.setStartdate(day.parse("2024-03-01"));
		term.setEnddate(day.parse("2024-03-31"));
		IFmTermService terms = (IFmTermService) fm("httpinvoker", "FmTermService", IFmTermService.class);
		terms.createFmTerm(list(term));
		// The term is read back by its number, 3.
		assertEquals("March", terms.getTerm(3).getTermspec());
	}

	@Test
	public void termStartingAMonthAfterTheLastOneIsRefused() throws Exception {
		IFmTermService terms = (IFmTermService) fm("httpinvoker", "FmTermService", IFmTermService.class);
		FmTermDTO last = null;
		// Picks the term with the highest number; if no term exists, last stays null and the next
		// lines throw.
		for (Object t : terms.findAllFmTerm())
			if (last == null || ((FmTermDTO) t).getTermno() > last.getTermno())
				last = (FmTermDTO) t;
		Calendar start = Calendar.getInstance();
		start.setTime(last.getEnddate());
		start.add(Calendar.DAY_OF_MONTH, 1);
		// For a last term that ends on the final day of a month, the day after is the 1st of the
		// next month, and one more month skips a whole month.
		start.add(Calendar.MONTH, 1); // one month left out: same year and day of month
		FmTermDTO term = new FmTermDTO();
		term.setTermno(last.getTermno() + 1);
		term.setTermspec("after a gap");
		term.setStartdate(start.getTime());
		// Start and end are the same day, so only the gap after the last term can make the create
		// fail.
		term.setEnddate(start.getTime());
		try {
			terms.createFmTerm(list(term));
			fail("a term a month after the last one was created");
		} catch (AppException e) {
			// The refusal must carry error code 60002.
			assertEquals("60002", e.getCode());
		}
	}

	@Test
	public void ruleAndFilterRowsTravelOverHessian() throws Exception {
		FmAccountRuleDTO rule = new FmAccountRuleDTO();
		rule.setAcctsystypeid(2); // set 1's rules are FmSetupTest's; findData lists every set's rows, so the same codes
		rule.setAcctid(952);
		rule.setRulecodes("AGENCY,EXPFUNC");
		IFmAcctRuleEl rules = (IFmAcctRuleEl) fm("hessian", "FmAcctRuleEl", IFmAcctRuleEl.class);
		rules.updateData(list(rule));
		boolean found = false;
		for (Object r : rules.findData(2))
			found |= ((FmAccountRuleDTO) r).getAcctid() == 952;
		assertTrue(found);
		AccountBalmxFilterDTO filter = new AccountBalmxFilterDTO();
		filter.setFilteritem("ACCOUNT");
		filter.setValue("950"); // the value FmSetupTest's filter has, whichever row comes first
		IAccountBalmxFilterBPO filters = (IAccountBalmxFilterBPO) fm("hessian", "AccountBalmxFilterBPO", IAccountBalmxFilterBPO.class);
		filters.saveData(list(filter));
		// Only the first row is checked.
		assertEquals("950", ((AccountBalmxFilterDTO) filters.findData().get(0)).getValue());
	}

	@Test
	public void ledgerSetTablesAreRead() throws Exception {
		IFinanceManagerService fin = (IFinanceManagerService) fm("hessian", "FinanceManagerService", IFinanceManagerService.class);
		Map coa = fin.findCOAElementByAcctsystypeid(1); // T_FMMANAGEELEMENT
		// The chart of accounts of ledger set 1 has one element.
		assertEquals(1, coa.size());
		// No non-tax data is generated for these arguments, and set 1 has no unpaid records.
		assertEquals(0, ((IFmNontaxManageBPO) fm("hessian", "FmNontaxManageBPO", IFmNontaxManageBPO.class)).generatorNontaxData(1, 0).size());
		assertEquals(0, ((IPaymentServer) fm("hessian", "PaymentServer", IPaymentServer.class)).getUnPayedInfo(1, null).size()); // T_GLRECORD_01
	}
}
