/*
 * Tests that call fm services through Hessian client proxies on the running application and check
 * the lists they return. One test reads the report amount units. One saves a bank account twice to
 * reach the duplicate check. One shows that a receipt column, once created, is no longer offered
 * among the selectable columns.
 */
package gov.calridor.fasp.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.IPayServer;
import gov.calridor.fasp.fm.pay.dto.FmPaybillAcctInfoDTO;
import gov.calridor.fasp.fm.receiptimport.IReceiptBaseSetBPO;
import gov.calridor.fasp.fm.receiptimport.ReceiptColumnDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.bpo.IRptManagerBPO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptAmtUnitDTO;
import gov.calridor.framework.remoting.V1RemotingTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** fm lists over /remoting/fasp/fm (Hessian): report amount units, payment bank accounts, receipt import columns. */
public class FmLookupListsRemoteTest {

	/**
	 * Builds a Hessian proxy for the service name under /fasp/fm/, typed to the given interface.
	 */
	private static Object fm(String service, Class<?> api) throws Exception {
		return V1RemotingTest.proxy("hessian", "/fasp/fm/" + service, api);
	}

	/**
	 * Reduces receipt column DTOs to their column codes in the same order, so an index into this
	 * list also points at the matching DTO.
	 */
	private static List<String> codes(List columns) {
		List<String> l = new ArrayList<String>();
		for (Object c : columns) l.add(((ReceiptColumnDTO) c).getColumncode());
		return l;
	}

	@Test
	public void reportAmountUnitsAreListed() throws Exception {
		List units = ((IRptManagerBPO) fm("RptManagerBPO", IRptManagerBPO.class)).findAllReportAmtUnit();
		// Three units are seeded, and the third must carry the expected spec text.
		assertEquals(3, units.size());
		assertEquals("万元", ((RptAmtUnitDTO) units.get(2)).getAmtunitspec());
	}

	@Test
	public void bankAccountIsSavedOnceAndListed() throws Exception {
		IPayServer pay = (IPayServer) fm("PayServer", IPayServer.class);
		FmPaybillAcctInfoDTO acct = new FmPaybillAcctInfoDTO();
		acct.setBankacctno("W31-6222-01");
		List l = new ArrayList();
		l.add(acct);
		pay.saveFmBankAcctInfos(l);
		List<String> nos = new ArrayList<String>();
		for (Object o : pay.findAllFmBankAcctInfos()) nos.add(((FmPaybillAcctInfoDTO) o).getBankacctno());
		assertTrue(nos.contains("W31-6222-01"));
		// Saving the same account number a second time must be refused with an AppException
		// carrying the duplicate-account message.
		try {
			pay.saveFmBankAcctInfos(l);
			fail("the same account was saved twice");
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("已存在相同银行帐号"));
		}
	}

	@Test
	public void receiptColumnOnceSetIsNoLongerOffered() throws Exception {
		IReceiptBaseSetBPO set = (IReceiptBaseSetBPO) fm("ReceiptBaseSetBPO", IReceiptBaseSetBPO.class);
		List columns = set.findDicColumnsByTableCode("T_GLRECORD", "T_GLRECORD");
		assertTrue(codes(columns).contains("PAYTYPE"));
		List pick = new ArrayList();
		// Takes the PAYTYPE column DTO exactly as the service offered it; after it is created, the
		// same query must no longer offer PAYTYPE.
		pick.add(columns.get(codes(columns).indexOf("PAYTYPE")));
		set.createReceiptColumns(pick);
		assertFalse(codes(set.findDicColumnsByTableCode("T_GLRECORD", "T_GLRECORD")).contains("PAYTYPE"));
	}
}
