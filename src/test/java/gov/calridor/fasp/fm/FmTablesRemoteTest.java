/*
 * Exercises fm services through remote proxies got from fm(protocol, name, type), mixing "hessian"
 * and "httpinvoker", and checks the effects either through the same services or straight against
 * the database with a JdbcTemplate built on the "dataSource" bean. Each test builds DTOs, calls
 * one or more service methods, then asserts on values read back or on the code of the AppException
 * thrown. The tests rely on fixed ids of seeded rows, such as ledger sets 1, 2, 3101 and 3102,
 * account 952 and code-split father 471, and several leave their rows behind. The private
 * irrTemplate and irr helpers build and reach irregular voucher templates for the last two tests.
 */
package gov.calridor.fasp.fm;

import static gov.calridor.fasp.fm.FmBaseDataRemoteTest.fm;
import static gov.calridor.fasp.fm.FmBaseDataRemoteTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO;
import gov.calridor.fasp.fm.balanceyearinit.FmBalYearInitRecDTO;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.fm.coaflexibility.dto.SimpleFmAcctElementDTO;
import gov.calridor.fasp.fm.balanceyearinit.IFmBalYearInitRecBPO;
import gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySonDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bpo.IFmVoucherManageService;
import gov.calridor.fasp.fm.irrvchtemplate.IIrrVchTempService;
import gov.calridor.fasp.fm.irrvchtemplate.IrrVchTempDTO;
import gov.calridor.fasp.fm.irrvchtemplate.IrrVchTempDetailDTO;
import gov.calridor.fasp.fm.irrvchtemplate.IrrVchTempSubDTO;
import gov.calridor.fasp.fm.payment.FmTaxTurninDTO;
import gov.calridor.fasp.fm.payment.IPaymentServer;
import gov.calridor.fasp.fm.receiptimport.IReceiptBaseSetBPO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.rpt.rptdefaultvalue.RptParamsDefaultDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.bpo.IRptManagerBPO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;
import gov.calridor.fasp.fm.vouchertemplate.bpo.IFmVoucherTemplateService;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmAutoVoucherRuleDTO;
import gov.calridor.fasp.gl.ctrltype.bpo.IGeneralLedgerCfgBPO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.framework.remoting.V1RemotingTest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.util.ServiceFactory;

/** fm jobs over the tables their DAOs name in SQL: year-start balances, tax turn-ins, report parameter defaults, fund-account input, report types of a ledger set; report codes, a new ledger set's table row, dropping a receipt table, an account's elements; two receipt tables dropped in one call, code-split children and splits; an irregular voucher template's lines; an auto voucher rule left out of a save. */
public class FmTablesRemoteTest {

	@Test
	public void yearStartBalanceMarksTheAccountUsed() throws Exception {
		IFmAccountService accounts = (IFmAccountService) fm("hessian", "FmAccountService", IFmAccountService.class);
		// Precondition: account 952 of ledger set 2 must not be referenced yet, so the later true
		// can only come from the year-start balance created below.
		assertFalse(accounts.checkFmAccountRefered(2, 952));
		FmBalYearInitRecDTO rec = new FmBalYearInitRecDTO();
		rec.setAcctsystype(2);
		rec.setAccount(952);
		rec.setStartbal(new BigDecimal("12.50"));
		((IFmBalYearInitRecBPO) fm("httpinvoker", "FmBalYearInitRecBPO", IFmBalYearInitRecBPO.class)).createFmBalYearInitRec(rec);
		assertTrue(accounts.checkFmAccountRefered(2, 952));
	}

	@Test
	public void taxTurninNoticeIsNumberedAndFound() throws Exception {
		IPaymentServer pay = (IPaymentServer) fm("httpinvoker", "PaymentServer", IPaymentServer.class);
		FmTaxTurninDTO t = new FmTaxTurninDTO();
		t.setCreatemonth(11);
		t.setAmt(new BigDecimal("88.00"));
		t.setRemark("w31-turnin");
		pay.saveFmTaxTurnins(list(t));
		// The saved notice is found again by the remark set above, scanning every notice that
		// findFmTurnin(null) returns.
		for (Object o : pay.findFmTurnin(null)) {
			FmTaxTurninDTO found = (FmTaxTurninDTO) o;
			if ("w31-turnin".equals(found.getRemark())) {
				// The stored notice's billids must be its sequence number as a string, for example
				// sno 17 gives "17"; the return ends the test on the first match.
				assertEquals(String.valueOf(found.getSno()), found.getBillids());
				return;
			}
		}
		// Reached only when no returned notice carries the remark.
		fail("the notice is not found");
	}

	@Test
	public void reportParameterDefaultsAreKeptPerUser() throws Exception {
		IRptManagerBPO rpt = (IRptManagerBPO) fm("hessian", "RptManagerBPO", IRptManagerBPO.class);
		RptParamsDefaultDTO d = new RptParamsDefaultDTO();
		d.setReportid(31001);
		d.setUserid(1);
		d.setParametername("acctyear");
		d.setMvalue("2024");
		// Report 31001 and user 1 are passed both as arguments and inside the DTO; a find for the
		// same pair must then give exactly this one default with its value.
		rpt.updateParamsDefault(31001, 1, list(d));
		List found = rpt.findRptParamsDefault(31001, 1);
		assertEquals(1, found.size());
		assertEquals("2024", ((RptParamsDefaultDTO) found.get(0)).getMvalue());
	}

	@Test
	public void pendingFundGroupOfASetWithoutIncomeRuleIsRefused() throws Exception {
		// Ledger set 2 with second argument 1 must be refused with code 61026; the fail call is
		// reached only if the check returns normally.
		try {
			((IFmVoucherManageService) fm("httpinvoker", "FmVoucherManageService", IFmVoucherManageService.class)).checkFundAcctInputData(2, 1); // set 1 has its rule (FmFundAcctInputRemoteTest)
			fail("group W31G1 was checked");
		} catch (AppException e) {
			assertEquals("61026", e.getCode());
		}
	}

	@Test
	public void ledgerSetWithAReportTypeIsKeptAndOneWithoutIsDeleted() throws Exception {
		IFmAccountSystemTypeService sets = (IFmAccountSystemTypeService) fm("httpinvoker", "FmAccountSystemTypeService", IFmAccountSystemTypeService.class);
		// A report type tied to ledger set 3102 is what should block that set's delete, while set
		// 3101 has none and can go.
		ReportTypeDTO type = new ReportTypeDTO();
		type.setReporttypename("w31 balance sheets");
		type.setAcctsystypeid(new Integer(3102));
		((IRptManagerBPO) fm("hessian", "RptManagerBPO", IRptManagerBPO.class)).createReportType(list(type));
		try {
			// find returns a single DTO that is wrapped in a list for the delete, which must
			// throw; only the end of the message is checked, so any prefix the server adds does
			// not matter.
			sets.deleteAccountSystemType(list(sets.find(3102)));
			fail("set 3102 was deleted");
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("删除账套前请先删除报表类别或与管理员联系！"));
		}
		sets.deleteAccountSystemType(list(sets.find(3101)));
		// Every remaining set is scanned to prove 3101 is gone, then 3102 is read back to prove
		// the refused delete left it in place.
		for (Object o : sets.findAllAccountSystemType()) {
			assertTrue(((FmAccountSystemTypeDTO) o).getAcctsystypeid() != 3101);
		}
		assertEquals(3102, sets.find(3102).getAcctsystypeid());
	}

	@Test
	public void reportCodeIsTakenWithinItsLedgerSet() throws Exception {
		// the code checks bind :reportid, :acctsystypeid, :reportCode by position, as Oracle's driver does
		IRptManagerBPO rpt = (IRptManagerBPO) fm("hessian", "RptManagerBPO", IRptManagerBPO.class);
		ReportTypeDTO type = new ReportTypeDTO();
		type.setReporttypename("i36 reports");
		type.setAcctsystypeid(new Integer(1));
		// createReportType returns the stored types; the first one carries the generated
		// reporttypeid that the reports below need.
		type = (ReportTypeDTO) rpt.createReportType(list(type)).get(0);
		// Before any report exists, code R36 counts 0 in ledger set 1 when null is passed as the
		// third argument.
		assertEquals(0, rpt.checkRecportCodeExist(1, "R36", null).intValue());
		// Two creates with the same code: on i = 0 the create must pass, on i = 1 it must throw
		// 62007. If the second create passed, assertEquals(0, i) would throw an AssertionError,
		// which the AppException catch does not take, so the test fails.
		for (int i = 0; i < 2; i++) {
			ReportDTO report = new ReportDTO();
			report.setReportcode("R36");
			report.setReporttypeid(type.getReporttypeid());
			try {
				rpt.createReport(list(report), null);
				assertEquals(0, i);
			} catch (AppException e) {
				assertEquals("62007", e.getCode());
			}
		}
		// Exactly one R36 exists afterwards, so the refused create left no row.
		assertEquals(1, rpt.checkRecportCodeExist(1, "R36", null).intValue());
	}

	@Test
	public void autoVoucherRuleLeftOutOfASaveIsDeleted() throws Exception {
		IFmVoucherTemplateService templates = (IFmVoucherTemplateService) fm("httpinvoker", "FmVoucherTemplateService", IFmVoucherTemplateService.class);
		// Two rules for app type 5101, on columns BILLIDS and AMT, both tied to table T_45_OUTER
		// by the save call.
		List rules = new ArrayList();
		for (String code : new String[] { "BILLIDS", "AMT" }) {
			FmAutoVoucherRuleDTO rule = new FmAutoVoucherRuleDTO();
			rule.setApptypeid(5101);
			rule.setColumncode(code);
			rules.add(rule);
		}
		// The first save stores both rules; the second passes only BILLIDS, and the find must
		// return just that one, so a save replaces the rules of the (5101, T_45_OUTER) pair
		// instead of adding to them.
		templates.saveFmAutoVoucherRules(5101, rules, "T_45_OUTER");
		templates.saveFmAutoVoucherRules(5101, list(rules.get(0)), "T_45_OUTER");
		List kept = templates.findFmAutoVoucherRules(5101, "T_45_OUTER");
		assertEquals(1, kept.size());
		assertEquals("BILLIDS", ((FmAutoVoucherRuleDTO) kept.get(0)).getColumncode());
	}

	@Test
	public void anUpdatedReportKeepsItsCodeApartAndARenamedTypeIsSaved() throws Exception {
		IRptManagerBPO rpt = (IRptManagerBPO) fm("httpinvoker", "RptManagerBPO", IRptManagerBPO.class);
		ReportTypeDTO type = new ReportTypeDTO();
		type.setReporttypename("i36g reports");
		type.setAcctsystypeid(new Integer(1));
		type = (ReportTypeDTO) rpt.createReportType(list(type)).get(0);
		// Two reports, G360 and G361, under one new type; each is replaced by the stored DTO so
		// the later update carries its generated reportid.
		ReportDTO[] reports = new ReportDTO[2];
		for (int i = 0; i < 2; i++) {
			reports[i] = new ReportDTO();
			reports[i].setReportcode("G36" + i);
			reports[i].setReporttypeid(type.getReporttypeid());
			reports[i] = (ReportDTO) rpt.createReport(list(reports[i]), null).get(0);
		}
		// Giving the second report the first one's code must be refused with 62007, the same code
		// a duplicate create gets.
		reports[1].setReportcode("G360");
		try {
			rpt.updateReport(list(reports[1]), null);
			fail();
		} catch (AppException e) {
			assertEquals("62007", e.getCode());
		}
		// A free code, G362, is accepted and read back by the report's id; then a renamed type is
		// saved and read back by its id.
		reports[1].setReportcode("G362");
		rpt.updateReport(list(reports[1]), null);
		assertEquals("G362", rpt.getRpt(reports[1].getReportid()).getReportcode());
		type.setReporttypename("i36g renamed");
		rpt.updateReportType(list(type));
		assertEquals("i36g renamed", rpt.getRptType(type.getReporttypeid()).getReporttypename());
	}

	@Test
	public void newLedgerSetGetsItsTableRowAndAnUnusedReceiptTableIsDropped() throws Exception {
		// both run PreparedStatement.execute(String), which Oracle's driver takes
		IFmAccountSystemTypeService sets = (IFmAccountSystemTypeService) fm("httpinvoker", "FmAccountSystemTypeService", IFmAccountSystemTypeService.class);
		FmAccountSystemTypeDTO set = new FmAccountSystemTypeDTO();
		set.setAccsystypecode("3601");
		set.setAccsystypespec("i36 set");
		set.setStarttermno(1);
		set.setHistoryrectable("T_GLRECORD");
		// An empty list of managed elements goes with the set; the first returned DTO carries the
		// generated acctsystypeid.
		int id = ((FmAccountSystemTypeDTO) sets.createAccountSystemType(list(set), new ArrayList()).get(0)).getAcctsystypeid();
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource"));
		// The historyrectable given on the DTO must have been written into T_FMACCTSYSTEMTYPETABLE
		// under the new id.
		assertEquals("T_GLRECORD", db.queryForObject("select HISTORYRECTABLE from T_FMACCTSYSTEMTYPETABLE where ACCTSYSTYPEID = ?", String.class, id));
		IReceiptBaseSetBPO receipts = (IReceiptBaseSetBPO) fm("httpinvoker", "ReceiptBaseSetBPO", IReceiptBaseSetBPO.class);
		// Only the T_36_OUTER registration is deleted; the information-schema count then proves
		// that the physical table was dropped as well, not just unregistered.
		for (Object o : receipts.findAllReceiptTables()) {
			if ("T_36_OUTER".equals(((ReceiptTableDTO) o).getTablecode()))
				receipts.deleteReceiptTables(list(o));
		}
		assertEquals(0, db.queryForObject("select count(*) from INFORMATION_SCHEMA.TABLES where TABLE_NAME = 'T_36_OUTER'", Integer.class).intValue());
	}

	@Test
	public void accountElementsOfALedgerColumnSetUpAsCoa() throws Exception {
		// Ledger column FUNDTYPE is marked as COA (iscoa 1) with itself as source element through
		// the gl config service before the set that manages FUNDTYPE is created.
		GLColumnDTO column = new GLColumnDTO();
		column.setColumncode("FUNDTYPE");
		column.setSourceelement("FUNDTYPE");
		column.setIscoa(1);
		((IGeneralLedgerCfgBPO) V1RemotingTest.proxy("httpinvoker", "/fasp/gl/GeneralLedgerCfgBPO", IGeneralLedgerCfgBPO.class)).updateGLColumn(list(column));
		FmAccountSystemTypeDTO set = new FmAccountSystemTypeDTO();
		set.setAccsystypecode("J7T");
		set.setAccsystypespec("i36 elements");
		set.setStarttermno(1);
		FmManageElementDTO managed = new FmManageElementDTO();
		managed.setElementcode("FUNDTYPE");
		set = (FmAccountSystemTypeDTO) ((IFmAccountSystemTypeService) fm("httpinvoker", "FmAccountSystemTypeService", IFmAccountSystemTypeService.class)).createAccountSystemType(list(set), list(managed)).get(0);
		FmAccountDTO acct = new FmAccountDTO();
		acct.setAcctcode("J7T1");
		acct.setAcctname("i36 elements");
		acct.setFmacctsystype(set);
		FmAcctElementDTO element = new FmAcctElementDTO();
		element.setElementcode("FUNDTYPE");
		element.setElementlevel(1);
		// createFmAccount returns a map keyed by class name; the FmAccountDTO entry is a list
		// whose first item carries the new acctid.
		Object made = ((IFmAccountService) fm("httpinvoker", "FmAccountService", IFmAccountService.class)).createFmAccount(list(acct), list(element), 1).get(FmAccountDTO.class.getName());
		int acctid = ((FmAccountDTO) ((List) made).get(0)).getAcctid();
		// one row per dictionary element FUNDTYPE (DictionaryServiceTest adds a second one)
		SimpleFmAcctElementDTO row = (SimpleFmAcctElementDTO) ((IFlexInfoService) fm("httpinvoker", "FlexInfoService", IFlexInfoService.class)).findElementInfoByAcctId(acctid).get(0);
		// The flex info row must carry the new account's id and the dictionary name of element
		// FUNDTYPE.
		assertEquals(acctid, row.getAcctid());
		assertEquals("fund type", row.getElementname());
	}

	@Test
	public void twoEmptyReceiptTablesAreUnregisteredAndDroppedInOneCall() throws Exception {
		IReceiptBaseSetBPO receipts = (IReceiptBaseSetBPO) fm("httpinvoker", "ReceiptBaseSetBPO", IReceiptBaseSetBPO.class);
		List tables = new ArrayList();
		// Data types 47 and 48 give tables t_47_outer/t_47_inner and t_48_outer/t_48_inner; the
		// tables returned by the create go straight into one delete.
		for (String type : new String[] { "47", "48" }) {
			ReceiptTableDTO table = new ReceiptTableDTO();
			table.setDatatablecode(type);
			table.setTablecode("t_" + type + "_outer");
			table.setTablecodeinner("t_" + type + "_inner");
			tables.add(table);
		}
		// the second delete met the first one's refreshed rows in the session (NonUniqueObjectException)
		receipts.deleteReceiptTables(receipts.createReceiptTables(tables));
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource"));
		// Both registration rows must be gone, and the information schema, queried with the
		// upper-case names, must list neither outer table.
		assertEquals(0, db.queryForObject("select count(*) from T_FMRCEIPTIMPORTTABLE where DATATABLECODE in ('47', '48')", Integer.class).intValue());
		assertEquals(0, db.queryForObject("select count(*) from INFORMATION_SCHEMA.TABLES where TABLE_NAME in ('T_47_OUTER', 'T_48_OUTER')", Integer.class).intValue());
	}

	@Test
	public void changedChildOfACodeSplitIsSavedAndAnOverlappingOneRefused() throws Exception {
		IPaternityService splits = (IPaternityService) fm("httpinvoker", "PaternityService", IPaternityService.class);
		// The children of father 471 are read, the second one's code is changed to 20103, and the
		// whole list is saved.
		List sons = splits.findElementsByPaternityFathId(471);
		((PaternitySonDTO) sons.get(1)).setCode("20103");
		splits.updatePaternitySons(sons); // the update met the son just deleted in the session (NonUniqueObjectException)
		List<String> codes = new ArrayList<String>();
		// Exactly two children remain, 20101 and 20103, so the changed child replaced its old code
		// rather than adding a row.
		for (Object o : splits.findElementsByPaternityFathId(471)) codes.add(((PaternitySonDTO) o).getCode());
		assertEquals(2, codes.size());
		assertTrue(codes.toString(), codes.contains("20101") && codes.contains("20103"));
		((PaternitySonDTO) sons.get(1)).setCode("2050"); // contains 20501 of father 205 of the same split
		// The overlapping code must be refused with 101016; fail is reached only if the save
		// passes.
		try {
			splits.updatePaternitySons(sons);
			fail("2050 was saved");
		} catch (AppException e) {
			assertEquals("101016", e.getCode());
		}
	}

	@Test
	public void codeSplitIsFoundByItsFlexibilityAndSourceElement() throws Exception {
		// the flexibility's id was bound where the mapping has the flexibility (ClassCastException)
		IPaternityService splits = (IPaternityService) fm("hessian", "PaternityService", IPaternityService.class);
		// Flexibility 47 with source element EXPFUNC must resolve, over hessian, to the split with
		// code P47.
		assertEquals("P47", splits.findPaternitySpiltByFlexIDAndElement(47, "EXPFUNC").getPaternitycode());
	}

	/** A template of ledger set 2 (type 7): lines (account, percent, limit) taking a percent of 1011's 2500 (flexibility 1, term 1 of 2024). */
	private static int irrTemplate(String name, int... lines) throws Exception {
		// lines is read in triples (account, percent, limit); each triple becomes one sub named
		// after the template, with a single detail on account 901, for example (952, 40, 5000,
		// 902, 10, 5000) gives two subs. A length that is not a multiple of 3 throws
		// ArrayIndexOutOfBoundsException.
		HashSet subs = new HashSet();
		for (int i = 0; i < lines.length; i += 3) {
			IrrVchTempSubDTO sub = new IrrVchTempSubDTO();
			sub.setAcctid(lines[i]);
			sub.setDigestname(name);
			IrrVchTempDetailDTO detail = new IrrVchTempDetailDTO();
			detail.setAcctid(901);
			detail.setPercents(new BigDecimal(lines[i + 1]));
			detail.setUplimit(new BigDecimal(lines[i + 2]));
			sub.getDetails().add(detail);
			subs.add(sub);
		}
		IrrVchTempDTO t = new IrrVchTempDTO();
		t.setVchmouldname(name);
		t.setMouldtype(7);
		t.setAcctsystypeid(2);
		// The created template is taken from the returned map under the key given as a string, and
		// its generated vchmouldid is returned.
		return ((IrrVchTempDTO) irr().createFmVchTemplate(t, subs).get("gov.calridor.fasp.fm.vouchertemplate.IrrVchTempDTO")).getVchmouldid();
	}

	private static IIrrVchTempService irr() throws Exception {
		// Each call looks up a new proxy for IrrVchTempService over httpinvoker.
		return (IIrrVchTempService) fm("httpinvoker", "IrrVchTempService", IIrrVchTempService.class);
	}

	@Test
	public void irregularVoucherTemplateKeepsItsLinesAndDetails() throws Exception {
		// Two lines, on accounts 952 and 902, each with one detail.
		int id = irrTemplate("irr lines", 952, 40, 5000, 902, 10, 5000);
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource"));
		String details = "select count(*) from T_IRRVCHTEMPSUB s, T_IRRVCHTEMPDETAIL d where s.VCHMOULDSUBID = d.VCHMOULDSUBID and s.VCHMOULDID = ?";
		// The join counts the details of this template's subs, one per line here, so 2.
		assertEquals(2, db.queryForInt(details, id));
		IrrVchTempDTO read = null;
		// The template is read back by scanning every template of ledger set 2 with type 7 for the
		// generated id.
		for (Object o : irr().findAllVoucherTemplateByInfo(2, 7))
			if (((IrrVchTempDTO) o).getVchmouldid() == id)
				read = (IrrVchTempDTO) o;
		// Only the line on account 952 is kept; updating with that set must remove the 902 line,
		// which drops the detail count to 1.
		HashSet kept = new HashSet();
		for (Object o : read.getListsub())
			if (((IrrVchTempSubDTO) o).getAcctid() == 952)
				kept.add(o);
		irr().updateFmVchTemplate(read, kept);
		assertEquals(1, db.queryForInt(details, id));
		List recs = irr().generateGLRecords(2, id, 2024, 1); // the line's debit, then 40% of 2500 as its credit
		// The debit comes first (dc 1), then the credit (dc -1).
		assertEquals(Arrays.asList(1, -1), Arrays.asList(((GLRecordDTO) recs.get(0)).getDc(), ((GLRecordDTO) recs.get(1)).getDc()));
		// The credit is 40% of 2500, which is 1000; compareTo ignores the scale of the returned
		// amount.
		assertEquals(0, new BigDecimal(1000).compareTo(((GLRecordDTO) recs.get(1)).getAmt()));
	}

	@Test
	public void irregularVoucherReachingItsLimitIsRefused() throws Exception {
		// One line taking 10% of 2500, which is 250 and equal to its limit of 250, so equality
		// already counts as reaching the limit and must give 61041.
		int id = irrTemplate("irr limit", 952, 10, 250);
		try {
			irr().generateGLRecords(2, id, 2024, 1);
			fail("10% of 2500 reaches the limit of 250");
		} catch (AppException e) {
			assertEquals("61041", e.getCode());
		}
	}
}
