/*
 * Runs the ledger services of the started application server against seeded rows. Control records
 * are queried by a where fragment plus optional SQLDTO conditions. Fm vouchers are saved,
 * renumbered by GLVchNoJob, and copied to T_GLVOUCHER_HIS by an asynchronous message to the
 * balance bean. A budget voucher goes through the business command, and the balance rule is
 * checked by RuleEngineBO. Every bean is looked up by name through ServiceFactory, so each test
 * needs the server that start() brings up once for the class. budgetVoucher() and fmVoucher()
 * build the request DTOs that the tests share.
 */
package gov.calridor.fasp.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessCommand;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.ctrlrule.bo.RuleEngineBO;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.AsynchProcess;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Ledger control records, fm vouchers and their history copy, balance rule, voucher numbers, budget-control command. */
public class GLServiceTest {

	@BeforeClass
	public static void start() throws Exception {
		// Runs once before any test; every ServiceFactory.getBean call below needs the context it
		// starts.
		WebAppServer.start();
	}

	@Test
	public void controlRecordsOfATypeWithABalance() throws Exception {
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// The where clause is passed as plain text, and the null last argument means no extra
		// SQLDTO conditions, unlike the next test.
		page = ((ICtrlService) ServiceFactory.getBean("gl.ControlBPO")).getCtrlRecords(1, "curbal>0 and account=902", page, null);
		assertEquals(1, page.getTotalrows());
		// compareTo is used instead of equals because BigDecimal.equals also compares scale, so
		// 1000 and 1000.00 would count as different.
		assertEquals(0, new BigDecimal(1000).compareTo(((CtrlRecordDTO) page.getResult().iterator().next()).getCurbal()));
	}

	@Test
	public void controlRecordsOfAnOrConditionKeepToTheFilter() throws Exception { // SQLUtil.Collction2SQL: fund type 2 or 3, of account 902 only
		// Both conditions test the numeric fundtype column for equality. The OR is set on the
		// first one only, where it links that condition to the one after it.
		SQLDTO two = new SQLDTO(), three = new SQLDTO();
		for (SQLDTO c : new SQLDTO[] { two, three }) {
			c.setDatatype("Number");
			c.setItem("fundtype");
			c.setOperator("=");
		}
		two.setMinvalue("2");
		two.setLogical("OR");
		three.setMinvalue("3");
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = ((ICtrlService) ServiceFactory.getBean("gl.ControlBPO")).getCtrlRecords(1, "account=902", page, Arrays.asList(two, three));
		List ids = new ArrayList();
		for (Object o : page.getResult())
			ids.add(((CtrlRecordDTO) o).getCtrlid());
		// ids.toString() is the failure message, so a failing run shows which record ids came
		// back.
		assertTrue(ids.toString(), ids.contains(1) && !ids.contains(2) && !ids.contains(3));
	}

	/** A budget voucher drawing 100 from control record 2 on books 31. */
	public static VoucherDTO budgetVoucher() {
		VoucherDTO voucher = new VoucherDTO();
		voucher.setBctypeid(1);
		voucher.setAccount(901);
		voucher.setAcctsystype(1);
		voucher.setVchtypeid(99);
		voucher.setBillid(77);
		voucher.setBillcode("B-77");
		voucher.setAmt(new BigDecimal(100));
		// The amount is drawn from control record 2. budgetCommandNeedsASourceEntry saves this
		// full voucher only after a bare one has failed.
		voucher.setFromctrlid(2);
		voucher.setFromctrltype(1);
		// The books are passed as an enum item (id 31, code "3") set as the voucher's account
		// node.
		EnumItemDTO books = new EnumItemDTO();
		books.setItemid(31);
		books.setCode("3");
		voucher.setAccountnode(books);
		return voucher;
	}

	@Test
	public void budgetCommandNeedsASourceEntry() throws Exception {
		IBusinessCommand command = (IBusinessCommand) ServiceFactory.getBean("bc.bcservice.BcServiceBPOTx");
		VoucherDTO voucher = new VoucherDTO();
		voucher.setBctypeid(1);
		voucher.setAccount(901);
		try {
			// This voucher carries only a type and an account, so the save must throw AppException
			// with code "0".
			command.saveGLVoucher(voucher);
			fail();
		} catch (AppException e) {
			assertEquals("0", e.getCode());
		}
		// The full voucher must save without throwing; nothing else is asserted about it.
		command.saveGLVoucher(budgetVoucher());
	}

	/**
	 * Builds an fm voucher for account system type 1 and term 1, with the given number and an
	 * empty record list.
	 */
	static GLVoucherDTO fmVoucher(int vchno) {
		GLVoucherDTO v = new GLVoucherDTO();
		v.setAcctsystype(1);
		v.setAcctyear(2024);
		v.setTerm(1);
		v.setVchno(vchno);
		v.setRecords(new ArrayList());
		return v;
	}

	@Test
	public void fmVouchersAreNumberedOnSaveRenumberedByTheJobAndCopiedToHistory() throws Exception {
		IGLService4FM service = (IGLService4FM) ServiceFactory.getBean("gl.GLService4FM");
		// A number of 0 is filled in on save: after 7 has been saved, the next voucher gets 8.
		GLVoucherDTO first = service.saveGLVoucher(fmVoucher(7));
		assertEquals(8, service.saveGLVoucher(fmVoucher(0)).getVchno());
		// The job runs with a null context. Afterwards the vouchers listed for system type 1 must
		// be numbered 1, 2, 3, and so on in list order, with no gaps.
		new GLVchNoJob().execute(null);
		FmAccountSystemTypeDTO budget = new FmAccountSystemTypeDTO();
		budget.setAcctsystypeid(1);
		List vouchers = service.findGLVoucher(budget, "");
		for (int i = 0; i < vouchers.size(); i++) {
			assertEquals(i + 1, ((GLVoucherDTO) vouchers.get(i)).getVchno());
		}
		// The message asks the balance bean to run doExtraProcess for the first voucher: string1
		// carries its id as text and string2 carries "1".
		AsynchMessage msg = new AsynchMessage();
		msg.setString1(String.valueOf(first.getVchid()));
		msg.setString2("1");
		msg.setMessage("doExtraProcess");
		((AsynchProcess) ServiceFactory.getBean("gl.BalanceBPO")).asynchProcess(msg);
		// Reads the history table directly through the dataSource bean; exactly one copy of the
		// voucher must be there.
		assertEquals(1, new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource"))
				.queryForList("select vchid from T_GLVOUCHER_HIS where vchid = ?", first.getVchid()).size());
	}

	@Test
	public void fmVouchersAreListedWithoutAFilter() throws Exception {
		IGLService4FM service = (IGLService4FM) ServiceFactory.getBean("gl.GLService4FM");
		// The system type is loaded from the finance manager service, not built by hand as in the
		// numbering test.
		FmAccountSystemTypeDTO budget = ((IFinanceManagerService) ServiceFactory.getBean("fm.FinanceManagerBPO")).findFmAccountSystemTypeByID(1);
		// With an empty filter and a null third argument, seeded voucher 950 must appear exactly
		// once, so it is neither missing nor duplicated.
		List vouchers = service.findGLVoucherMemrely4FM(budget, "", null);
		int found = 0;
		for (int i = 0; i < vouchers.size(); i++) {
			found += ((GLVoucherDTO) vouchers.get(i)).getVchid() == 950 ? 1 : 0; // seeded voucher 950
		}
		assertEquals(1, found);
	}

	@Test
	public void balanceRuleRefusesADrawBeyondTheBalance() throws Exception {
		RuleEngineBO engine = (RuleEngineBO) ServiceFactory.getBean("gl.RuleEngineBO");
		CtrlRecordDTO record = new CtrlRecordDTO();
		record.setCurbal(new BigDecimal(50));
		CtrlContext context = new CtrlContext();
		EnumItemDTO level = new EnumItemDTO();
		level.setCode("1");
		context.setCtrlLevel(level);
		context.getRuleIDs().add(new Integer(1));
		context.setGlvoucher(fmVoucher(0));
		// Draws are negative amounts against a balance of 50. A draw of 20 leaves 30 and passes;
		// the draw of 80 below would leave -30 and is refused.
		context.setActualAmt(new BigDecimal(-20));
		engine.check(record, context);
		context.setActualAmt(new BigDecimal(-80));
		try {
			// Same record and context as before, with only the amount changed; the check must
			// throw code 70004.
			engine.check(record, context);
			fail();
		} catch (AppException e) {
			assertEquals("70004", e.getCode());
		}
	}
}
