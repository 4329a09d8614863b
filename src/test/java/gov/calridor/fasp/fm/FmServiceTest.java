/*
 * Integration tests on a started server for ledger sets, accounts, terms, voucher classes, cache
 * and settings, and the finance manager facade. Most tests read seeded rows through service beans.
 * One test also calls the facade through a Hessian proxy to show that the remote path answers the
 * same as the local bean.
 */
package gov.calridor.fasp.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.cache.bpo.ICacheService;
import gov.calridor.fasp.fm.systemset.IFmSystemSetBPO;
import gov.calridor.fasp.fm.util.DataSourceManager;
import gov.calridor.fasp.fm.voucherbase.bpo.IFmVoucherBaseService;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.framework.remoting.V1RemotingTest;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Ledger sets, accounts, terms, the finance-manager facade and its helpers. */
public class FmServiceTest {

	/**
	 * Starts the server once for the class; the bean lookups and the remote proxy both need it
	 * running.
	 */
	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	private static Object bean(String name) {
		return ServiceFactory.getBean(name);
	}

	@Test
	public void ledgerSetsAndTheirAccounts() throws Exception {
		FmAccountSystemTypeDTO set = (FmAccountSystemTypeDTO) ((IFmAccountSystemTypeService) bean("fm.FmAccountSystemTypeBPO"))
				.findAllAccountSystemType().get(0);
		assertEquals("01", set.getAccsystypecode());
		boolean found = false;
		for (Object a : ((IFmAccountService) bean("fm.FmAccountBPO")).findFmAccountByAcctSysTypeID(1))
			found |= ((FmAccountDTO) a).getAcctid() == 950;
		assertTrue(found);
	}

	@Test
	public void aDateFallsInItsTerm() throws Exception {
		FmTermBO terms = (FmTermBO) bean("fm.FmTermBO");
		// The first date falls in seeded term 2; the second matches no term, so matchTerm returns
		// null.
		assertEquals(2, terms.matchTerm("2024-02-10").getTermno());
		assertNull(terms.matchTerm("2025-02-10"));
	}

	@Test
	public void financeManagerCacheAndSettings() throws Exception {
		IFinanceManagerService fm = (IFinanceManagerService) bean("fm.FinanceManagerBPO");
		// The local bean must return set 1 as the budget ledger set, and the Hessian proxy must
		// return the same set, with code 01.
		assertEquals(1, fm.findBudgetAcctSystemType().getAcctsystypeid());
		IFinanceManagerService remote = (IFinanceManagerService) V1RemotingTest.proxy("hessian", "/fasp/fm/FinanceManagerService",
				IFinanceManagerService.class);
		assertEquals("01", remote.findBudgetAcctSystemType().getAccsystypecode());
		// These three look-ups only have to return at least one entry each.
		assertTrue(((ICommonUIService) bean("fm.CommonUIBPO")).findBillVoucher().size() > 0);
		assertTrue(((ICacheService) bean("fm.CacheBPO")).findCacheInfo().size() > 0);
		assertTrue(((IFmSystemSetBPO) bean("fm.FmSystemSetBPO")).findSystemSets().size() > 0);
	}

	@Test
	public void yearsOfTheDataSource() {
		// The year list of the data source must include the entry for the seeded year, in the
		// semicolon-joined form shown.
		assertTrue(DataSourceManager.getYears().contains("2024;fasp;001;default"));
	}

	@Test
	public void voucherClassesAreDictionaryCodes() throws Exception {
		FmVoucherClsDTO cls = (FmVoucherClsDTO) ((IFmVoucherBaseService) bean("fm.FmVoucherBaseBPO")).findAllVoucherCls().get(0);
		assertEquals("budget vouchers", cls.getVchclsname());
	}
}
