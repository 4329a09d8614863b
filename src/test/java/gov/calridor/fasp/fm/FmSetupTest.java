package gov.calridor.fasp.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balance.job.DayBalanceJob;
import gov.calridor.fasp.fm.base.busstype.bpo.IBussTypeBPO;
import gov.calridor.fasp.fm.base.busstype.dto.BussTypeDTO;
import gov.calridor.fasp.fm.fmtool.acctSysTable.bpo.IFmAcctSysTypeMaintenanceBPO;
import gov.calridor.fasp.fm.fmtool.acctSysTable.dto.FmAcctSystemTypeTableDTO;
import gov.calridor.fasp.fm.receiptimport.IReceiptBaseSetBPO;
import gov.calridor.fasp.fm.receiptimport.IReceiptImportBPO;
import gov.calridor.fasp.fm.rpt.environment.bpo.IRptEnvironmentBPO;
import gov.calridor.fasp.fm.receiptimport.ReceiptBaseInfoDTO;
import gov.calridor.fasp.fm.rpt.author.bpo.IRptAuthorBPO;
import gov.calridor.fasp.fm.rpt.author.dto.RptAuthorDTO;
import gov.calridor.fasp.fm.rpt.data.IRptDataSetService;
import gov.calridor.fasp.fm.rpt.rptdetailquery.bpo.IAccountBalmxFilterBPO;
import gov.calridor.fasp.fm.rpt.rptdetailquery.dto.AccountBalmxFilterDTO;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Business types, maintenance tools, receipt codes, report settings and data sets, the day-close job (F10, F15, F16, F22, F24-F26). */
public class FmSetupTest {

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
		types.createDate(Collections.singletonList(type));
		assertEquals("T_44_INNER", ((BussTypeDTO) types.findAll().get(0)).getDatatablecode());
		FmAcctSystemTypeTableDTO tables = new FmAcctSystemTypeTableDTO();
		tables.setAcctsystypeid(1);
		tables.setHistoryvchtable("T_GLVOUCHER_01");
		IFmAcctSysTypeMaintenanceBPO maint = (IFmAcctSysTypeMaintenanceBPO) bean("fm.FmAcctSysTypeMaintenanceBPO");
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
		rights.createRptAuthor(Collections.singletonList(right));
		assertEquals(1, rights.findRptAuthorByRptID(3).size());
		AccountBalmxFilterDTO filter = new AccountBalmxFilterDTO();
		filter.setFilteritem("ACCTID");
		filter.setValue("950");
		IAccountBalmxFilterBPO filters = (IAccountBalmxFilterBPO) bean("fm.AccountBalmxFilterBPO");
		filters.saveData(Collections.singletonList(filter));
		assertEquals("950", ((AccountBalmxFilterDTO) filters.findData().get(0)).getValue());
		assertNotNull(((IRptDataSetService) bean("fm.RptDataSetBPO")).fillBDGCtrl(null));
	}

	@Test
	public void dayCloseJobRuns() throws Exception {
		new DayBalanceJob().execute(null);
	}

	@Test
	public void receiptFileNotImportedAndReportEngineLicence() throws Exception {
		try {
			((IReceiptImportBPO) bean("fm.ReceiptImportBPOTx")).getTableNameByFileName("44_20240101.txt");
			fail();
		} catch (AppException e) {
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
}
