/*
 * Integration tests on a started server for setup services: business types, ledger set tables,
 * receipt codes and columns, report rights, filters, menus and pages, account rules, and the
 * scheduled jobs for day close and receipt loading. Most tests create rows through a bean and read
 * them back through the same bean. The receipt job test writes input files into a local folder and
 * an exchange folder, runs both jobs and checks the imported amounts straight in the database.
 */
package gov.calridor.fasp.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balance.job.DayBalanceJob;
import gov.calridor.fasp.fm.base.busstype.bpo.IBussTypeBPO;
import gov.calridor.fasp.fm.base.busstype.dto.BussTypeDTO;
import gov.calridor.fasp.fm.fmtool.acctRule.bpo.IFmAcctRule;
import gov.calridor.fasp.fm.fmtool.acctRule.bpo.IFmAcctRuleEl;
import gov.calridor.fasp.fm.fmtool.acctRule.dto.FmAccountRuleDTO;
import gov.calridor.fasp.fm.fmtool.acctSysTable.bpo.IFmAcctSysTypeMaintenanceBPO;
import gov.calridor.fasp.fm.fmtool.acctSysTable.dto.FmAcctSystemTypeTableDTO;
import gov.calridor.fasp.fm.fmtool.rptMenuRelat.bpo.IRptMenuRelatBPO;
import gov.calridor.fasp.fm.fmtool.rptMenuRelat.dto.FmRptMenuRelatDTO;
import gov.calridor.fasp.fm.receiptimport.IReceiptBaseSetBPO;
import gov.calridor.fasp.fm.receiptimport.IReceiptImportBPO;
import gov.calridor.fasp.fm.rpt.environment.bpo.IRptEnvironmentBPO;
import gov.calridor.fasp.fm.receiptimport.ReceiptBaseInfoDTO;
import gov.calridor.fasp.fm.receiptimport.job.LoadReceiptDataFromExchangeAPIJob;
import gov.calridor.fasp.fm.receiptimport.job.LoadReceiptDataFromNetJob;
import gov.calridor.fasp.fm.rpt.author.bpo.IRptAuthorBPO;
import gov.calridor.fasp.fm.rpt.author.dto.RptAuthorDTO;
import gov.calridor.fasp.fm.rpt.data.IRptDataSetService;
import gov.calridor.fasp.fm.rpt.rptdetailquery.bpo.IAccountBalmxFilterBPO;
import gov.calridor.fasp.fm.rpt.rptdetailquery.dto.AccountBalmxFilterDTO;
import gov.calridor.fasp.fm.rpt.rptpage.IRptPageDefineBPO;
import gov.calridor.fasp.fm.rpt.rptpage.RptPageDefineDTO;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Business types, maintenance tools, receipt codes, report settings and data sets, the day-close job. */
public class FmSetupTest {

	/**
	 * Started once for the class; the bean helper and the jobs run in this test class both depend
	 * on it.
	 */
	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	private static Object bean(String name) {
		return ServiceFactory.getBean(name);
	}

	@Test
	public void businessTypesAndLedgerTables() throws Exception {
		BussTypeDTO type = new BussTypeDTO();
		type.setId(new Integer(44));
		type.setDatatablecode("T_44_INNER");
		FmAccountSystemTypeDTO set = new FmAccountSystemTypeDTO();
		set.setAcctsystypeid(1);
		type.setFmaccountsystemtype(set);
		IBussTypeBPO types = (IBussTypeBPO) bean("fm.BussTypeBPO");
		// Saves one business type with id 44, bound to set 1 and table T_44_INNER, which must then
		// come back first from findAll.
		types.createDate(Collections.singletonList(type));
		assertEquals("T_44_INNER", ((BussTypeDTO) types.findAll().get(0)).getDatatablecode());
		FmAcctSystemTypeTableDTO tables = new FmAcctSystemTypeTableDTO();
		tables.setAcctsystypeid(1);
		tables.setHistoryvchtable("T_GLVOUCHER_01");
		IFmAcctSysTypeMaintenanceBPO maint = (IFmAcctSysTypeMaintenanceBPO) bean("fm.FmAcctSysTypeMaintenanceBPO");
		// Records the history voucher table for set 1 and reads it back by the set's numeric id.
		maint.createData(Collections.singletonList(tables));
		assertEquals("T_GLVOUCHER_01", ((FmAcctSystemTypeTableDTO) maint.findByAcctSysType(1).get(0)).getHistoryvchtable());
	}

	@Test
	public void receiptCodeValuesAreUnique() throws Exception {
		IReceiptBaseSetBPO set = (IReceiptBaseSetBPO) bean("fm.ReceiptBaseSetBPOTx");
		ReceiptBaseInfoDTO code = new ReceiptBaseInfoDTO();
		code.setElementcode("PAYTYPE");
		code.setCodevalue("01");
		set.createCodeInfos(Collections.singletonList(code));
		ReceiptBaseInfoDTO again = new ReceiptBaseInfoDTO();
		again.setElementcode("PAYTYPE");
		again.setCodevalue("01");
		try {
			// A second code with the same element code and value must be refused with code 101012,
			// and the count that follows proves it was not stored.
			set.createCodeInfos(Collections.singletonList(again));
			fail();
		} catch (AppException e) {
			assertEquals("101012", e.getCode());
		}
		assertEquals(1, set.findAllCodeInfos().size());
	}

	@Test
	public void reportRightsFiltersAndDataSets() throws Exception {
		RptAuthorDTO right = new RptAuthorDTO();
		right.setReportid(3);
		right.setRoleoruserid(1);
		right.setUsertype(RptAuthorDTO.TYPE_USER);
		right.setAuthorvalue(RptAuthorDTO.AUTHORVAL_READ);
		IRptAuthorBPO rights = (IRptAuthorBPO) bean("fm.RptAuthorBPO");
		// Grants user 1 read rights on report 3; the report must then list exactly one right.
		rights.createRptAuthor(Collections.singletonList(right));
		assertEquals(1, rights.findRptAuthorByRptID(3).size());
		AccountBalmxFilterDTO filter = new AccountBalmxFilterDTO();
		filter.setFilteritem("ACCTID");
		filter.setValue("950");
		IAccountBalmxFilterBPO filters = (IAccountBalmxFilterBPO) bean("fm.AccountBalmxFilterBPO");
		filters.saveData(Collections.singletonList(filter));
		assertEquals("950", ((AccountBalmxFilterDTO) filters.findData().get(0)).getValue());
		// fillBDGCtrl is called with null and must still return a non-null result.
		assertNotNull(((IRptDataSetService) bean("fm.RptDataSetBPO")).fillBDGCtrl(null));
	}

	@Test
	public void reportMenuRelationsOfALedgerSet() throws Exception {
		FmRptMenuRelatDTO relat = new FmRptMenuRelatDTO();
		relat.setReportcode("R31");
		relat.setSysaccttypecode("31");
		relat.setMenucode("M31");
		IRptMenuRelatBPO relats = (IRptMenuRelatBPO) bean("fm.FmRptMenuRelatBPO");
		relats.createData(Collections.singletonList(relat));
		// The relation is stored with the set code 31 as text but is found by the numeric set 31.
		assertEquals("R31", ((FmRptMenuRelatDTO) relats.findByAcctSysType(31).get(0)).getReportcode());
	}

	@Test
	public void dayCloseJobRuns() throws Exception {
		// Runs the day-close job directly with a null context; the test passes if execute throws
		// nothing.
		new DayBalanceJob().execute(null);
	}

	@Test
	public void receiptFileNotImportedAndReportEngineLicence() throws Exception {
		try {
			((IReceiptImportBPO) bean("fm.ReceiptImportBPOTx")).getTableNameByFileName("44_20240101.txt");
			fail();
		} catch (AppException e) {
			// A file name whose table was never set up for import must raise an AppException with
			// code 0.
			assertEquals("0", e.getCode());
		}
		try {
			// the report engine refuses every licence
			((IRptEnvironmentBPO) bean("fm.RptEnvironmentBPO")).rptEnvironment(new Integer(1), new ArrayList());
			fail();
		} catch (AppException e) {
			assertEquals("62005", e.getCode());
		}
	}

	@Test
	public void accountRuleElementRowsAreTheLedgerSetRules() throws Exception {
		FmAccountRuleDTO rule = new FmAccountRuleDTO();
		rule.setAcctsystypeid(1);
		rule.setAcctid(950);
		rule.setRulecodes("AGENCY,EXPFUNC");
		IFmAcctRuleEl els = (IFmAcctRuleEl) bean("fm.FmAcctRuleElBPO");
		// The element rule codes are one comma-joined string; after the update for account 950 of
		// set 1 it must come back unchanged, and the account-rule bean must then see one rule for
		// the set.
		els.updateData(Collections.singletonList(rule));
		assertEquals("AGENCY,EXPFUNC", ((FmAccountRuleDTO) els.findData(1).get(0)).getRulecodes());
		assertEquals(1, ((IFmAcctRule) bean("fm.FmAcctRuleBPO")).findData(1).size());
	}

	@Test
	public void reportPagesByCode() throws Exception {
		RptPageDefineDTO page = new RptPageDefineDTO();
		page.setPagecode("P01");
		page.setPagename("ledger pages");
		IRptPageDefineBPO pages = (IRptPageDefineBPO) bean("fm.RptPageDefineBPO");
		pages.createRptPage(Collections.singletonList(page));
		// Creates one page with code P01 and expects its name as the first page listed.
		assertEquals("ledger pages", ((RptPageDefineDTO) pages.findAllRptPage().get(0)).getPagename());
	}

	@Test
	public void receiptJobsReadTheFolderAndTheExchangeBox() throws Exception {
		// The network job reads from target/receipt/down, relative to the working directory;
		// mkdirs creates the folder on a first run.
		File down = new File("target/receipt/down");
		down.mkdirs();
		Files.write(new File(down, "45-202401-001-20240110.xml").toPath(), "<rows><row><AMT>12.50</AMT></row></rows>".getBytes("UTF-8"));
		// The exchange folder is the exchange.dir system property or, when that is not set, an
		// exchange folder under the temp directory; the file goes into its fmreceipt subfolder
		// with a B_ prefix.
		File box = new File(System.getProperty("exchange.dir", System.getProperty("java.io.tmpdir") + "/exchange"), "fmreceipt");
		box.mkdirs();
		File sent = new File(box, "B_46-202401-001-20240110.txt");
		Files.write(sent.toPath(), "-|7.00\n".getBytes("UTF-8"));
		try {
			new LoadReceiptDataFromNetJob().execute(null);
			new LoadReceiptDataFromExchangeAPIJob().execute(null);
		} finally {
			// Only the exchange file is deleted in finally, so a later run does not meet it again;
			// the downloaded file stays under target.
			sent.delete();
		}
		JdbcTemplate db = new JdbcTemplate((DataSource) bean("dataSource"));
		// Each job must have written its file's amount into the table for that file's number:
		// 12.50 into T_45_OUTER and 7.00 into T_46_OUTER.
		assertEquals("12.50", db.queryForObject("select AMT from T_45_OUTER", String.class));
		assertEquals("7.00", db.queryForObject("select AMT from T_46_OUTER", String.class));
		// Once imported, file 45 resolves to its table, in contrast to the refused look-up in the
		// earlier test.
		assertEquals("T_45_OUTER", ((IReceiptImportBPO) bean("fm.ReceiptImportBPOTx")).getTableNameByFileName("45-202401-001-20240110.xml"));
	}
}
