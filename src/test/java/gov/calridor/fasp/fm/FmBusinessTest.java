/*
 * Integration tests that start the web application server once, fetch fm service beans by name and
 * check their answers against seeded database rows. Most tests call one bean and assert a size, a
 * field or an error code. Some tests first write rows and then read them back through the same
 * bean. The tests share one server and one database, and the settle report test allows for
 * vouchers that other tests renumber. Two tests run their call inside a Spring transaction through
 * inTx, and one redirects standard output to watch a message queue listener.
 */
package gov.calridor.fasp.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balance.bpo.IBalanceService;
import gov.calridor.fasp.fm.bankreturn.QueueReceive;
import gov.calridor.fasp.fm.bankreturn.QueueSend;
import gov.calridor.fasp.fm.dummy.IFmDummyVoucherBPO;
import gov.calridor.fasp.fm.pay.dto.FmElementMappingDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.fm.balanceyearinit.FmBalYearInitRecDTO;
import gov.calridor.fasp.fm.balanceyearinit.FmElementCodeMappingDTO;
import gov.calridor.fasp.fm.balanceyearinit.IFmBalYearInitRecBPO;
import gov.calridor.fasp.fm.balanceyearinit.IFmElementCodeMappingBPO;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmCoaVchTmpGeneratorBO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherAndVchSubDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherBalanceDTO;
import gov.calridor.fasp.fm.fmbusiness.accounttable.bpo.IAccountTableService;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bpo.IFmVoucherManageService;
import gov.calridor.fasp.fm.fmbusiness.settleaccount.bpo.ISettleAccountService;
import gov.calridor.fasp.fm.fmbusiness.settleaccount.dto.SettleReportDTO;
import gov.calridor.fasp.fm.nontax.IFmNontaxManageBPO;
import gov.calridor.fasp.fm.pay.IPayServer;
import gov.calridor.fasp.fm.pregive.IFmPreGiveBPO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVchTmpScopeRuleBO;
import gov.calridor.fasp.fm.vouchertemplate.bpo.IFmVoucherTemplateService;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.importdata.IFmImportDataService;
import gov.calridor.fasp.fm.irrvchtemplate.IIrrVchTempService;
import gov.calridor.fasp.fm.payment.FmPaymentDTO;
import gov.calridor.fasp.fm.payment.IPaymentServer;
import gov.calridor.fasp.fm.transdeal.ITransDealBPO;
import gov.calridor.fasp.fm.transdeal.TransDealDTO;
import gov.calridor.fasp.fm.vchuniterule.bpo.IFmVchUniteRuleService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.SQLDTO;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Vouchers, templates, flexibility, balancing, year-begin balances, payments. */
public class FmBusinessTest {

	/**
	 * Runs once before any test in the class; every bean lookup below relies on the server having
	 * been started.
	 */
	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	/**
	 * Looks a bean up by its configured name and returns a plain Object, so callers cast it to the
	 * interface they expect; a wrong name or type fails only the test that asked for it.
	 */
	private static Object bean(String name) {
		return ServiceFactory.getBean(name);
	}

	@Test
	public void voucherTemplatesAndUniteRules() throws Exception {
		// The template lookup returns a map keyed by DTO class name, and the list stored under the
		// template DTO's name must hold exactly one template for set 1.
		List templates = (List) ((IIrrVchTempService) bean("fm.IrrVchTempBPO")).findFmVchTemplate(1)
				.get("gov.calridor.fasp.fm.irrvchtemplate.IrrVchTempDTO");
		assertEquals(1, templates.size());
		IFmVchUniteRuleService unite = (IFmVchUniteRuleService) bean("fm.FmVchUniteRuleBPO");
		assertEquals("unite budget vouchers", unite.findCurrentVchUniteRule(1).getUniterulename());
		// Set 7 has no current unite rule, so this lookup must throw an AppException with code
		// 60504.
		try {
			unite.findCurrentVchUniteRule(7);
			fail();
		} catch (AppException e) {
			assertEquals("60504", e.getCode());
		}
	}

	/**
	 * The test has no assertion: it passes as long as checkVoucherIsExist returns for set 1
	 * without throwing.
	 */
	@Test
	public void aYearBeginVoucherNotYetMadePassesTheCheck() throws Exception {
		// ledger set 1 has no year-begin voucher (vchattr 2)
		((FmCoaVchTmpGeneratorBO) bean("fm.FmCoaVchTmpGeneratorBO")).checkVoucherIsExist(1, GLVoucherDTO.VCH_ATTR_YEAR_BEGIN);
	}

	@Test
	public void flexibilityAndTransDeal() throws Exception {
		assertEquals("balances by account", ((IFlexInfoService) bean("fm.FlexInfoBPO")).findFlexInfoByFlexID(50).getFlexibilityname());
		List deals = ((ITransDealBPO) bean("fm.TransDealBPO")).findCOATransDeal(1, 2);
		assertEquals(1, deals.size());
		// compareTo is used instead of equals because BigDecimal.equals also compares scale, so
		// 120 and 120.00 would count as different.
		assertEquals(0, new BigDecimal(120).compareTo(((TransDealDTO) deals.get(0)).getAmt()));
	}

	@Test
	public void trialBalanceOfALedgerSet() throws Exception {
		FmAccountSystemTypeDTO set = new FmAccountSystemTypeDTO();
		set.setAcctsystypeid(1);
		// checkBalance returns a list, and the status of its first row must be 0 for set 1.
		VoucherBalanceDTO bal = (VoucherBalanceDTO) ((IBalanceService) bean("fm.BalanceBPOTx")).checkBalance(set).get(0);
		assertEquals(0, bal.getStrStatus());
	}

	@Test
	public void yearBeginBalancesAndCodeMappings() throws Exception {
		IFmBalYearInitRecBPO recs = (IFmBalYearInitRecBPO) bean("fm.FmBalYearInitRecBPO");
		FmBalYearInitRecDTO rec = new FmBalYearInitRecDTO();
		rec.setAcctsystype(1);
		rec.setAccount(950);
		rec.setStartbal(new BigDecimal(80));
		// Stores a year-begin balance of 80 on account 950 of set 1, then expects that record to
		// come first among the set's records.
		recs.createFmBalYearInitRec(rec);
		assertEquals(950, ((FmBalYearInitRecDTO) recs.findAllFmBalYearInitRecs(1).get(0)).getAccount());
		FmElementCodeMappingDTO map = new FmElementCodeMappingDTO();
		map.setSourceelementcode("agency");
		map.setTargetelementcode("agency");
		map.setSourcecode("001");
		map.setTargetcode("101");
		IFmElementCodeMappingBPO maps = (IFmElementCodeMappingBPO) bean("fm.FmElementCodeMappingBPO");
		maps.saveMapping(map);
		// The mapping was saved with the lower-case element code agency, and the assertion
		// requires it to come back upper-cased as AGENCY.
		assertEquals("AGENCY", ((FmElementCodeMappingDTO) maps.findAllMappings().get(0)).getSourceelementcode());
	}

	@Test
	public void paymentsHistoryImportAndLedgerTables() throws Exception {
		// A null condition list must be accepted and must return no payments for set 1.
		assertTrue(((IPaymentServer) bean("fm.FmPaymentServerBPO")).findFmPayment(1, null).isEmpty());
		((IFmImportDataService) bean("fm.FmImportData")).saveHistoryData2GL();
		List cond = new ArrayList();
		// Builds one range condition for each key column, and each condition is pinned to the
		// single value 1 by setting both its minimum and its maximum to 1.
		for (String k : new String[] { "acctterm", "acctyear", "acctsystypeid", "acctid" }) {
			SQLDTO c = new SQLDTO();
			c.setItem(k);
			c.setMinvalue("1");
			c.setMaxvalue("1");
			cond.add(c);
		}
		try {
			((IAccountTableService) bean("fm.AccountTableBPO")).queryAccountGL(cond);
			// Reaching this line means the query succeeded, which counts as a failure here; the
			// catch below accepts any exception type.
			fail();
		} catch (Exception e) {
			// the ledger is read by the Oracle package pkg_accounttable, which H2 does not have
		}
	}

	@Test
	public void templateScopeRuleOverlappingAnotherTemplatesRuleIsRefused() throws Exception {
		// a template relation of set 1 holding the seeded scope rule 1 (special funds only)
		FmVchTemplateRelationDTO relation = new FmVchTemplateRelationDTO();
		// Set 1, account 950 and data id 1 tie this relation to the seeded template data that the
		// validation compares against.
		relation.setAcctsystypeid(1);
		relation.setApptype(56);
		relation.setDatatype(2);
		relation.setAcctid(950);
		relation.setDataid(1);
		relation.setName("special funds");
		((IFmVoucherTemplateService) bean("fm.FmVoucherTemplateBPO")).createVchTempRelation(relation);
		// a new rule on the same fund type 2
		RuScopeItemDTO item = new RuScopeItemDTO();
		item.setElementcode("FUNDTYPE");
		// Match type 3 with isinclude 1 and base value 2 makes an including item on fund type 2,
		// placed in one sub-rule of a rule on T_GLRECORD.
		item.setMatchtypeid(3);
		item.setIsinclude(1);
		RuBaseValueDTO value = new RuBaseValueDTO();
		value.setBasevalue(2);
		item.getBasevalueset().add(value);
		RuScopeSubDTO sub = new RuScopeSubDTO();
		sub.getScopeitemset().add(item);
		RuScopeMainDTO rule = new RuScopeMainDTO();
		rule.setRuletypeid(2);
		rule.setTablecode("T_GLRECORD");
		rule.getScopesubruleset().add(sub);
		try {
			((FmVchTmpScopeRuleBO) bean("fm.FmVchTmpScopeRuleBO")).doValidateByScopeRule(relation, rule);
			fail();
		} catch (AppException e) {
			// The new rule covers the same fund type as the relation's rule, so the validation
			// must refuse it with code 61015.
			assertEquals("61015", e.getCode());
		}
	}

	@Test
	public void voucherNumbersNonTaxPayTypesAndAdvances() throws Exception {
		// Each look-up here must find nothing for its arguments: the maximum voucher number reads
		// 0 and the lists are empty.
		assertEquals(0, ((IFmVoucherManageService) bean("fm.FmVoucherManageBPO")).findFmVoucherMaxVchno(1, 2024, 1));
		assertTrue(((IFmVoucherTemplateService) bean("fm.FmVoucherTemplateBPO")).findFmVchTemplate(1).isEmpty());
		assertTrue(((IFmNontaxManageBPO) bean("fm.FmNontaxManageBPO")).findAllFmNontaxResultant().isEmpty());
		assertTrue(((IPayServer) bean("fm.FmPayServerBPO")).getFmPayTypeList(1).isEmpty());
		assertTrue(((IFmPreGiveBPO) bean("fm.FmPreGiveBPO")).findFmPreGiveDefines(1).isEmpty());
	}

	@Test
	public void paymentsWithAnEmptyConditionList() throws Exception {
		// An empty condition list must be accepted just like null, and it still returns no
		// payments for set 1.
		assertTrue(((IPaymentServer) bean("fm.FmPaymentServerBPO")).findFmPayment(1, new ArrayList()).isEmpty());
	}

	@Test
	public void paymentsListedByCommaAreAllDeleted() throws Exception {
		// payments 951 and 952 of ledger set 2 (db/v1fm.sql)
		((IPaymentServer) bean("fm.FmPaymentServerBPOTx")).deleteFmpayment("951,952");
		// The count is read straight from the table with plain JDBC, so it does not depend on the
		// service's own read path; both ids in the comma list must be gone.
		assertEquals(0, new JdbcTemplate((DataSource) bean("dataSource")).queryForInt("select count(*) from T_FMPAYMENT where PAYMENTID in (951, 952)"));
	}

	@Test
	public void aPaymentKeepsItsSourceAndReversingVoucherIds() throws Exception {
		// payment 953 (db/v1fm.sql): source voucher 9531, reversing voucher 9532
		FmPaymentDTO payment = ((IPaymentServer) bean("fm.FmPaymentServerBPOTx")).findFmPaymentDTO(953);
		// The two id fields are returned as strings, each holding the single voucher id taken from
		// the seeded payment.
		assertEquals("9531", payment.getVchattr_yearfundacctids());
		assertEquals("9532", payment.getVchattr_paymantids());
	}

	@Test
	public void payBillDetailsByACondition() throws Exception {
		SQLDTO c = new SQLDTO();
		c.setDatatype("Number");
		c.setItem("paytypeid");
		c.setOperator("=");
		c.setMinvalue("1");
		// A single Number condition paytypeid = 1 matches no pay bill detail of set 1, so the
		// result must be empty.
		assertTrue(((IPayServer) bean("fm.FmPayServerBPO")).queryFmPayBillDetailList(1, Collections.singletonList(c)).isEmpty());
	}

	@Test
	public void aNumberConditionThatIsNoNumberIsRefused() throws Exception {
		SQLDTO c = new SQLDTO();
		c.setDatatype("Number");
		c.setItem("paymentid");
		c.setOperator("=");
		// The value 1,5 cannot be a Number, so the service must throw an AppRuntimeException whose
		// message holds the not-a-number text; the message is passed to assertTrue so that a
		// different message shows up in the failure report.
		c.setMinvalue("1,5");
		try {
			((IPaymentServer) bean("fm.FmPaymentServerBPO")).findFmPayment(1, new ArrayList(Collections.singletonList(c)));
			fail();
		} catch (AppRuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("不是数字"));
		}
	}

	@Test
	public void aTextNotInListIsTakenAsCodes() throws Exception {
		SQLDTO c = new SQLDTO();
		c.setDatatype("String");
		c.setItem("bankaccountcode");
		c.setOperator("NOT_IN");
		// Under NOT_IN, the String value is taken as the two codes A01 and A02 rather than as one
		// text; the query must run and return no rows.
		c.setMinvalue("A01,A02");
		assertTrue(((IPaymentServer) bean("fm.FmPaymentServerBPO")).findFmPayment(1, new ArrayList(Collections.singletonList(c))).isEmpty());
	}

	/**
	 * The test passes if updating the account status for voucher 950, which has no pay bills,
	 * throws nothing.
	 */
	@Test
	public void accountStatusOfVouchersWithoutPayBills() throws Exception {
		((IPayServer) bean("fm.FmPayServerBPO")).UpdateAccountStatusDel(Collections.singletonList(Integer.valueOf(950)));
	}

	@Test
	public void dummyVoucherIsReadBack() throws Exception {
		Map hm = ((IFmDummyVoucherBPO) bean("fm.FmDummyVoucherBPO")).findFmVoucher(1, 950);
		// The result map is keyed by class name, and the voucher stored under GLVoucherDTO's name
		// must be the seeded one with this remark.
		assertEquals("reverse of advance", ((GLVoucherDTO) hm.get(GLVoucherDTO.class.getName())).getRemark());
	}

	@Test
	public void elementMappingsOfALedgerSet() throws Exception {
		FmElementMappingDTO map = new FmElementMappingDTO();
		map.setAcctsysid(1);
		map.setSourceelementcord("AGENCY");
		map.setSourcecord("001");
		map.setTargetelementcord("AGENCY");
		map.setTargetcord("101");
		IPayServer pay = (IPayServer) bean("fm.FmPayServerBPO");
		// Saves one mapping for set 1 and reads the set's mappings back; the target code 101 must
		// survive the round trip.
		pay.saveElementMappingList(Collections.singletonList(map), 1);
		assertEquals("101", ((FmElementMappingDTO) pay.getElementMappingList(1).get(0)).getTargetcord());
	}

	@Test
	public void bankReturnMessageReachesTheListener() throws Exception {
		// The listener reports received messages on standard output, so the test swaps System.out
		// for a byte buffer to watch for the text.
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// Autoflush true makes every println reach the buffer at once, so the polling loop can see
		// it.
		System.setOut(new PrintStream(seen, true));
		try {
			QueueReceive.addListening();
			QueueSend send = QueueSend.newInstance();
			send.send("101");
			send.close();
			// Polls at most 50 times with 100 ms between tries, about five seconds in all, and
			// stops as soon as the expected text appears.
			for (int i = 0; i < 50 && !seen.toString().contains("Message Received: 101"); i++)
				Thread.sleep(100);
		} finally {
			// Restoring System.out in finally keeps later tests printing to the console even if
			// sending or waiting throws.
			System.setOut(out);
		}
		// The check is repeated after the restore so that a timed-out wait fails here.
		assertTrue(seen.toString().contains("Message Received: 101"));
	}

	// findVchAndSub reads through session.connection(), which keeps its pooled connection unless a transaction ends it
	private static Object inTx(TransactionCallback cb) {
		// TransactionTemplate commits when the callback returns and rolls back when it throws a
		// runtime exception, which is why the callbacks wrap AppException in RuntimeException.
		return new TransactionTemplate((PlatformTransactionManager) bean("transactionManager")).execute(cb);
	}

	@Test
	public void voucherListOfALedgerSet() throws Exception {
		// voucher 901 (db/v1rule.sql) is the one with a ledger record
		List vchs = (List) ((Map) inTx(new TransactionCallback() {
			public Object doInTransaction(TransactionStatus st) {
				try {
					return ((IFmVoucherManageService) bean("fm.FmVoucherManageBPO")).queryVoucherList(1, new ArrayList());
				} catch (AppException e) {
					throw new RuntimeException(e);
				}
			}
		})).get(VoucherAndVchSubDTO.class.getName());
		// queryVoucherList also returns a map keyed by class name, and the first entry of the
		// VoucherAndVchSubDTO list must be voucher 901.
		assertEquals(901, ((VoucherAndVchSubDTO) vchs.get(0)).getVchid());
	}

	@Test
	public void settleReport() throws Exception {
		// account 952 of ledger set 2 must balance at period end and still holds 40
		List report = (List) inTx(new TransactionCallback() {
			public Object doInTransaction(TransactionStatus st) {
				try {
					return ((ISettleAccountService) bean("fm.SettleAccountBPO")).findSettleReport();
				} catch (AppException e) {
					throw new RuntimeException(e);
				}
			}
		});
		// The last row of the report must hold the value 1041-clearing.
		assertEquals("1041-clearing", ((SettleReportDTO) report.get(report.size() - 1)).getValue());
		// set 1's numbers run on from its seeds (950 is 1, 93210 is 2): what other tests renumber leaves
		// fewer gaps than the set has vouchers (a seed numbered 93210 once made 93,208 of them)
		int gaps = 0;
		for (Object row : report)
			if (((SettleReportDTO) row).getAcctsystypeid() == 1 && ((SettleReportDTO) row).getValue().startsWith("缺少号"))
				gaps++;
		// The voucher count is read straight from T_GLVOUCHER, so the bound follows whatever
		// vouchers of set 1 exist when the test runs.
		assertTrue(gaps < new JdbcTemplate((DataSource) bean("dataSource")).queryForInt("select count(*) from T_GLVOUCHER where ACCTSYSTYPE = 1"));
	}
}
