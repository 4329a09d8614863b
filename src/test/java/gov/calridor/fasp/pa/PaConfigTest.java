/*
 * Saves pa configuration objects through their services and reads them back. These cover voucher
 * types and their functions, set-value rules scoped by element values, input rules, combine rule
 * types and rules, bank-account rule groups, voucher-type reports with their parameters, and the
 * voucher columns of a ledger table. Duplicate codes or names are refused with AppException codes
 * or messages, and a set-value update that would close a cycle is refused and leaves the stored
 * rule unchanged. The last test checks that WorkDateJob moves the stored work date on by one day.
 * All of it relies on the server that start() brings up once and on the seeded rows.
 */
package gov.calridor.fasp.pa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.vouchercolumn.bpo.IVchColumnBPO;
import gov.calridor.fasp.IBusinessVoucher;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAcctCalRuTypeClsBPO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAcctCalRuTypeClsDTO;
import gov.calridor.fasp.pa.paservice.bo.WorkDateOperateBO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.InputRule.bpo.IinputRuleService;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleDTO;
import gov.calridor.fasp.pa.rpt.rptmanager.bpo.IPaReportManagerBPO;
import gov.calridor.fasp.pa.rpt.rptmanager.dto.PaReportDTO;
import gov.calridor.fasp.pa.rpt.rptmanager.dto.PaReportParameterDTO;
import gov.calridor.fasp.pa.setrule.bpo.ISetRuleBPO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.vchcomrule.bpo.IVchComRuleBPO;
import gov.calridor.fasp.pa.vchcomrule.dto.VchComRuleDTO;
import gov.calridor.fasp.pa.vchcomruletype.bpo.IVchComRuleTypeBPO;
import gov.calridor.fasp.pa.vchcomruletype.dto.VchComRuleTypeDTO;
import gov.calridor.fasp.pa.vchfunction.bpo.IVchFunctionBPO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dao.IVoucherTypeDAO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Voucher configuration saved and read back; work-date job. */
public class PaConfigTest {

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	@Test
	public void voucherTypeAndItsFunctions() throws Exception {
		IVoucherTypeBPO types = (IVoucherTypeBPO) ServiceFactory.getBean("fasp.pa.vouchertype.VoucherTypeBPOTx");
		VoucherTypeDTO type = new VoucherTypeDTO();
		type.setVchcode("PAY01");
		type.setName("payment");
		// create returns the type with its id assigned; the facade lookup and the function below
		// both use that id.
		type = types.create(type);
		assertEquals("payment", types.findVchTypeByVchCode("PAY01").getName());
		IBusinessVoucher facade = (IBusinessVoucher) ServiceFactory.getBean("pa.PaServiceBPO");
		// The facade takes the type id as a string.
		assertEquals("PAY01", facade.findVchTypeByID(String.valueOf(type.getVchtypeid())).getVchcode());

		IVchFunctionBPO functions = (IVchFunctionBPO) ServiceFactory.getBean("pa.VchFunctionBPO");
		VchFunctionDTO f = new VchFunctionDTO();
		f.setName("audit");
		f.setVouchertype(type);
		// The function is tied to the created type, so listing that type's functions must return
		// it first.
		functions.createFunctions(Collections.singletonList(f));
		assertEquals("audit", ((VchFunctionDTO) functions.findFunctionList(type.getVchtypeid()).get(0)).getName());
	}

	@Test
	public void entryCountOfAVoucherTypeWhoseTableIsMissingFails() throws Exception {
		IVoucherTypeDAO dao = (IVoucherTypeDAO) ServiceFactory.getBean("pa.VoucherTypeDAO");
		VoucherTypeDTO type = new VoucherTypeDTO();
		TableDTO table = new TableDTO();
		table.setTablecode("T_PA85NOSUCHTABLE");
		// the DAO counts on the Hibernate session's connection, which goes back to the pool when a transaction ends
		StringBuilder counts = new StringBuilder();
		// Both DAO calls run inside one transaction so they share one open session.
		new TransactionTemplate((PlatformTransactionManager) ServiceFactory.getBean("transactionManager")).execute(s -> {
			try {
				// Results are appended to a StringBuilder because the lambda cannot assign to a
				// local variable of the method.
				counts.append(dao.voucherEntityNumber(type));
				type.setTable(table);
				// append(' ') runs before the count is attempted, so the trace is: "0" for a type
				// without a table, then " ", then the missing table throws, and the catch adds
				// "101003", giving "0 101003".
				counts.append(' ').append(dao.voucherEntityNumber(type));
			} catch (AppException e) {
				counts.append(e.getCode());
			}
			return null;
		});
		assertEquals("0 101003", counts.toString());
	}

	@Test
	public void setValueRuleFillsThePayTypeOfSpecialFunds() throws Exception {
		SetValDTO rule = new SetValDTO();
		rule.setVchtypeid(99);
		rule.setElementcode("PAYTYPE");
		rule.setSuggestvalue(5);
		ISetRuleBPO bpo = (ISetRuleBPO) ServiceFactory.getBean("pa.SetRuleBPO");
		// For voucher type 99, PAYTYPE gets the suggested value 5 wherever FUNDTYPE is 2.
		bpo.createSetVal(rule, Collections.singleton(scope("FUNDTYPE", 2)));
		VoucherDTO rec = new VoucherDTO();
		rec.setVchtypeid(99);
		rec.setFundtype(2);
		// The rule fills the pay type on the voucher DTO itself: fund type 2 matches the scope, so
		// paytype becomes 5.
		bpo.calculateSetValRule(rec);
		assertEquals(5, rec.getPaytype());
	}

	@Test
	public void updateThatWouldMakeALogicalCycleKeepsTheRule() throws Exception {
		ISetRuleBPO bpo = (ISetRuleBPO) ServiceFactory.getBean("pa.SetRuleBPO");
		SetValDTO pay = new SetValDTO();
		pay.setVchtypeid(9803);
		pay.setElementcode("PAYTYPE");
		pay.setSuggestvalue(5);
		bpo.createSetVal(pay, Collections.singleton(scope("FUNDTYPE", 2)));
		SetValDTO fund = new SetValDTO();
		fund.setVchtypeid(9803);
		fund.setElementcode("FUNDTYPE");
		fund.setSuggestvalue(2);
		// Fund type is suggested from account system type 1, so no cycle exists before the update.
		bpo.createSetVal(fund, Collections.singleton(scope("ACCTSYSTYPE", 1)));
		try {
			// fund type from the pay type, which is set from the fund type: a cycle
			bpo.updateSetVal(fund, Collections.singleton(scope("PAYTYPE", 5)));
			fail();
		} catch (AppException e) {
			// The refusal is identified by its message text, not by a code.
			assertTrue(e.getMessage(), e.getMessage().contains("逻辑环路"));
		}
		// After the refused update, the stored rule must still set FUNDTYPE.
		assertEquals("FUNDTYPE", bpo.findSetValById(fund.getSetvalid()).getElementcode());
		// the rules go again, so that 9803 stays a type whose delete meets its budget vouchers first
		new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource")).update("delete from T_PASETVAL where VCHTYPEID = 9803");
	}

	/**
	 * One included scope item that matches the element with match type 3 against a single base
	 * value.
	 */
	private static RuScopeSubDTO scope(String elementcode, int value) {
		RuScopeItemDTO item = new RuScopeItemDTO();
		item.setElementcode(elementcode);
		item.setMatchtypeid(3);
		item.setIsinclude(1);
		RuBaseValueDTO base = new RuBaseValueDTO();
		base.setBasevalue(value);
		item.getBasevalueset().add(base);
		RuScopeSubDTO sub = new RuScopeSubDTO();
		sub.getScopeitemset().add(item);
		return sub;
	}

	@Test
	public void voucherColumnsOfALedgerTable() throws Exception {
		// The first element must be a ColumnDTO, not a raw row.
		List cols = ((IVchColumnBPO) ServiceFactory.getBean("pa.VchColumnBPO")).findColumnListByTableCode("T_GLRECORD");
		assertEquals(4, cols.size()); // FUNDTYPE, AMT, PAYTYPE, ACCTSYSTYPE
		assertTrue(cols.get(0) instanceof ColumnDTO);
	}

	@Test
	public void inputRuleCodesAreUnique() throws Exception {
		IinputRuleService bpo = (IinputRuleService) ServiceFactory.getBean("pa.InputRuleBPO");
		InputRuleDTO rule = new InputRuleDTO();
		rule.setInputrulecode("IR01");
		rule.setInputrulename("agency first");
		rule.setTablecode("T_GLRECORD");
		bpo.createInputRule(rule);
		// Exactly one rule must exist afterwards, so the seed data holds no other input rules.
		assertEquals(1, bpo.findAllInputRules().size());
		InputRuleDTO again = new InputRuleDTO();
		again.setInputrulecode("IR01");
		try {
			// Only the code is set here; the duplicate code alone is enough for code 80034.
			bpo.createInputRule(again);
			fail();
		} catch (AppException e) {
			assertEquals("80034", e.getCode());
		}
	}

	@Test
	public void combineRuleTypeNamesAreUnique() throws Exception {
		IVchComRuleTypeBPO bpo = (IVchComRuleTypeBPO) ServiceFactory.getBean("pa.VchComRuleTypeBPO");
		VchComRuleTypeDTO t = new VchComRuleTypeDTO();
		t.setComruletypename("daily");
		t.setSrcobj(1);
		t.setTargetobj(2);
		bpo.createVchComRuleType(Collections.singletonList(t));
		// The type is found by its source object 1 and target object 2; saving the same DTO again
		// must fail with 80008.
		assertEquals(1, bpo.findVchComRuleType(1, 2).size());
		try {
			bpo.createVchComRuleType(Collections.singletonList(t));
			fail();
		} catch (AppException e) {
			assertEquals("80008", e.getCode());
		}
	}

	@Test
	public void combineRulesSavedTogetherAreStored() throws Exception {
		IVchComRuleBPO bpo = (IVchComRuleBPO) ServiceFactory.getBean("pa.VchComRuleBPOTx");
		VchComRuleDTO rule = new VchComRuleDTO();
		rule.setComrulename("by agency");
		bpo.saveAll(Collections.singletonList(rule));
		// The condition text names the rule through the alias cr.
		assertEquals(1, bpo.findComRuleByCond("cr.comrulename = 'by agency'").size());
	}

	@Test
	public void bankRuleTypeGroupNeedsCodeAndUniqueCode() throws Exception {
		IBankAcctCalRuTypeClsBPO bpo = (IBankAcctCalRuTypeClsBPO) ServiceFactory
				.getBean("fasp.pa.bankaccoutcomrule.bankAcctCalRuTypeClsBPO");
		BankAcctCalRuTypeClsDTO cls = new BankAcctCalRuTypeClsDTO();
		cls.setName("salary accounts");
		try {
			// Without a code, create must fail with a message saying the code may not be empty.
			bpo.create(cls);
			fail();
		} catch (AppException e) {
			assertTrue(e.getMessage().indexOf("编码不能为空") >= 0);
		}
		cls.setCode("01");
		// With code 01 the group is created and found again by the item id that create returns.
		int id = bpo.create(cls).getItemid();
		assertEquals("salary accounts", bpo.findCls(id).getName());
		try {
			// The same code again must fail with a message saying the code must be unique.
			bpo.create(cls);
			fail();
		} catch (AppException e) {
			assertTrue(e.getMessage().indexOf("编码必须唯一") >= 0);
		}
	}

	private static PaReportParameterDTO parameter(String name) {
		PaReportParameterDTO p = new PaReportParameterDTO();
		p.setParametername(name);
		return p;
	}

	@Test
	public void reportOfAVoucherTypeIsSavedOnceAndItsParametersReplaced() throws Exception {
		IPaReportManagerBPO bpo = (IPaReportManagerBPO) ServiceFactory.getBean("pa.PaReportManagerBPO");
		PaReportDTO report = new PaReportDTO();
		report.setVchtypeid(99);
		// The print model is stored as the UTF-8 bytes of the text, with one parameter.
		report.setReportprintmodel("print".getBytes("UTF-8"));
		bpo.createOrUpdateReport(report, Collections.singletonList(parameter("year")));
		PaReportDTO saved = bpo.findReportByVchtypeid(99);
		assertEquals(1, saved.getParames().size());
		PaReportDTO again = new PaReportDTO();
		again.setVchtypeid(99);
		// A second report for the same type, without a print model, must update the first one. The
		// report id stays the same and the parameters are replaced, so there are 2, not 3. Type 98
		// has no report, so the lookup returns null.
		bpo.createOrUpdateReport(again, java.util.Arrays.asList(parameter("year"), parameter("agency")));
		assertEquals(saved.getReportid(), bpo.findReportByVchtypeid(99).getReportid());
		assertEquals(2, bpo.findReportByVchtypeid(99).getParames().size());
		assertEquals(null, bpo.findReportByVchtypeid(98));
	}

	@Test
	public void workDateJobMovesTheWorkDateOnOneDay() throws Exception {
		WorkDateOperateBO bo = (WorkDateOperateBO) ServiceFactory.getBean("fasp.pa.paservice.workDateOperateBO");
		// The stored work date is text in the form LocalDate.parse reads, and it is compared after
		// the job through toString() of the next day.
		java.time.LocalDate day = java.time.LocalDate.parse(bo.findWorkDate().getParamdata());
		// The job runs with a null context.
		new WorkDateJob().execute(null);
		assertEquals(day.plusDays(1).toString(), bo.findWorkDate().getParamdata());
	}
}
