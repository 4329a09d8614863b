/*
 * Checks ledger configuration and jobs in-process. The web application server is started once,
 * most tests then take service beans directly from ServiceFactory, and the income and expense sums
 * test goes through httpinvoker proxies instead. Each test either reads back what it stored or
 * seeded, or expects an AppException with a given code. The incomeExp and saveRefused helpers
 * build the inputs for the income/expense definition test and the control rule test.
 */
package gov.calridor.fasp.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bc.bctype.bpo.IBctypeBPO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.ctrltype.bpo.IGeneralLedgerCfgBPO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.ctrlrule.bo.CtrlRuleBO;
import gov.calridor.fasp.gl.ctrlrule.bo.FlexCtrlBO;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.GlExpTypeDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.GlIncExpSumInfoDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.GlIncomeExpDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.GlIncomeExpItemDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.GlIncomeExpRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.IGlExpTypeBPO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.IIncomeExpCfgService;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.IIncomeExpCtrlService;
import gov.calridor.fasp.gl.deloverdueData.job.DelOverdueDatas;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.query.IVchQuery;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.remoting.V1RemotingTest;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Ledger configuration and jobs. */
public class GLConfigTest {

	@BeforeClass
	public static void start() throws Exception {
		// Runs once before any test of the class, ahead of every bean lookup and proxy call below.
		WebAppServer.start();
	}

	@Test
	public void controlTypesAndBudgetControlTypes() throws Exception {
		IGeneralLedgerCfgBPO cfg = (IGeneralLedgerCfgBPO) ServiceFactory.getBean("gl.GeneralLedgerCfgBPO");
		// The first control type must use table T_GLBDGCTRL, and the first business type's process
		// must be bean bc.BdgMatch.
		assertEquals("T_GLBDGCTRL", ((CtrlTypeDTO) cfg.getAllControlTypes().get(0)).getCtrltable());
		BctypeDTO bctype = (BctypeDTO) ((IBctypeBPO) ServiceFactory.getBean("bc.BctypeBPO")).findBcTypes().get(0);
		assertEquals("bc.BdgMatch", bctype.getBcprocess().getBeanid());
	}

	/**
	 * Each id becomes one EXPFUNC item, with even ids as income and odd ids as expense; for
	 * example (5, 6) gives item 5 as expense and item 6 as income.
	 */
	private static GlIncomeExpDTO incomeExp(int... itemids) {
		GlIncomeExpDTO def = new GlIncomeExpDTO();
		for (int id : itemids) {
			GlIncomeExpItemDTO item = new GlIncomeExpItemDTO();
			item.setElementcode("EXPFUNC");
			item.setItemid(id);
			item.setIncexpflag(id % 2 == 0 ? GlIncomeExpItemDTO.INCFLAG : GlIncomeExpItemDTO.ExpFLAG);
			def.getItems().add(item);
		}
		return def;
	}

	@Test
	public void incomeExpenseItemsBelongToOneDefinition() throws Exception {
		IIncomeExpCfgService cfg = (IIncomeExpCfgService) ServiceFactory.getBean("gl.IncomeExpCfgBPO");
		// Items 5 and 6 are now taken; (6, 8) reuses item 6 and (9, 9) repeats item 9 within one
		// definition, and both must be refused with code "0".
		cfg.saveIncomeExp(incomeExp(5, 6));
		for (GlIncomeExpDTO clash : new GlIncomeExpDTO[] { incomeExp(6, 8), incomeExp(9, 9) }) {
			try {
				cfg.saveIncomeExp(clash);
				fail();
			} catch (AppException e) {
				assertEquals("0", e.getCode());
			}
		}
		// Item 8 alone still saves, which shows the refused (6, 8) stored nothing; the new
		// definition gets a positive id.
		assertTrue(cfg.saveIncomeExp(incomeExp(8)).getIncomeexpid() > 0);
	}

	/**
	 * Saves a rule that has only a rule class and expects the given AppException code; the
	 * AssertionError from fail is not an AppException, so it is not caught.
	 */
	private static void saveRefused(ICtrlRuleCfgService cfg, String ruleclass, String code) throws Exception {
		CtrlRuleDTO rule = new CtrlRuleDTO();
		rule.setRuleclass(ruleclass);
		try {
			cfg.saveCtrlRule(Collections.singletonList(rule));
			fail();
		} catch (AppException e) {
			assertEquals(code, e.getCode());
		}
	}

	@Test
	public void controlRuleNamesAControlBusinessClassOnce() throws Exception {
		ICtrlRuleCfgService cfg = (ICtrlRuleCfgService) ServiceFactory.getBean("gl.CtrlRuleCfgServiceBPO");
		CtrlRuleDTO flex = new CtrlRuleDTO();
		flex.setCode("01");
		flex.setName("flexible control");
		flex.setRuleclass(FlexCtrlBO.class.getName());
		// The seeded count is taken first so the check holds whatever number of rules the data
		// starts with.
		int seeded = cfg.findAllCtrlRules().size();
		cfg.saveCtrlRule(Collections.singletonList(flex));
		assertEquals(seeded + 1, cfg.findAllCtrlRules().size());
		// A second rule naming FlexCtrlBO must be refused with 70035, and one naming CtrlRuleBO
		// with the different code 70036.
		saveRefused(cfg, FlexCtrlBO.class.getName(), "70035");
		saveRefused(cfg, CtrlRuleBO.class.getName(), "70036");
	}

	@Test
	public void billOfAVoucherTypeIsFound() throws Exception {
		IVchQuery query = (IVchQuery) ServiceFactory.getBean("gl.VchQuery");
		// Voucher type "7" with bill 99 has remark "school repairs"; type "8" with the same bill
		// gives null.
		assertEquals("school repairs", query.getVchInfo("7", 99).get("remark"));
		assertNull(query.getVchInfo("8", 99));
	}

	@Test
	public void overdueJobDeletesOldPostedBudgetVouchers() throws Exception {
		IGLVoucherDAO dao = (IGLVoucherDAO) ServiceFactory.getBean("gl.FMVoucherDAO");
		FmAccountSystemTypeDTO budget = new FmAccountSystemTypeDTO();
		budget.setAcctsystypeid(1);
		// Both vouchers belong to ledger set 1 and have no records; only old has a posttime
		// (20200101).
		GLVoucherDTO old = new GLVoucherDTO(), recent = new GLVoucherDTO();
		old.setAcctsystype(1);
		old.setPosttime("20200101");
		recent.setAcctsystype(1);
		recent.setRecords(Collections.EMPTY_LIST);
		old.setRecords(Collections.EMPTY_LIST);
		dao.createGLVoucher(old);
		dao.createGLVoucher(recent);
		// The job runs with a null context; afterwards the old voucher must be gone and the recent
		// one, with no posttime, kept.
		new DelOverdueDatas().execute(null);
		assertNull(dao.findGLVoucher(old.getVchid(), budget));
		assertNotNull(dao.findGLVoucher(recent.getVchid(), budget));
	}

	@Test
	public void createdExpenseTypeIsFound() throws Exception {
		IGlExpTypeBPO types = (IGlExpTypeBPO) ServiceFactory.getBean("gl.GlExpTypeBPO");
		GlExpTypeDTO type = new GlExpTypeDTO();
		// The type is created with item id 58 and found again by 58.
		type.setItemid(58);
		type.setCode("0208");
		type.setName("school transport");
		types.createGlExpType(type);
		assertEquals("school transport", types.findGlExpType(58).getName());
	}

	@Test
	public void storedExpenseTypeKeepsItsGuid() throws Exception {
		IGlExpTypeBPO types = (IGlExpTypeBPO) ServiceFactory.getBean("gl.GlExpTypeBPO");
		// The stored type with id 1 must keep its guid GT01.
		assertEquals("GT01", types.findGlExpType(1).getGuid());
	}

	@Test
	public void incomeExpenseRulesOfAnExpenseType() throws Exception {
		// The rule is inserted with plain SQL under expense type 7, so the find by type 7 has to
		// pick it up from the table.
		new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource")).update(
				"insert into T_GLINCOMEEXPRULE (FLEXRULEID, CODE, EXPTYPE) values (77, 'IE77', 7)");
		List rules = ((IIncomeExpCtrlService) ServiceFactory.getBean("gl.IncomeExpCtrlBPO")).findIncomeExpRule(7);
		assertEquals("IE77", ((GlIncomeExpRuleDTO) rules.get(0)).getCode());
	}

	/** Rule 36: the budget-fund income of 1031 (seeded balance 300); business type 1's expense grows by a saved voucher. */
	@Test
	public void incomeExpenseSumsOfABudgetIssue() throws Exception {
		IIncomeExpCtrlService sums = (IIncomeExpCtrlService) V1RemotingTest.proxy("httpinvoker", "/fasp/gl/IncomeExpCtrlService", IIncomeExpCtrlService.class);
		IBcService bc = (IBcService) V1RemotingTest.proxy("httpinvoker", "/fasp/bc/BcService", IBcService.class);
		// The sum before comes from IncomeExpCtrlService and the sum after from BcService, both
		// for the same budget voucher.
		GlIncExpSumInfoDTO before = sums.findIncExpenseSum(GLServiceTest.budgetVoucher());
		assertEquals(0, new BigDecimal(300).compareTo(before.getIncomebal()));
		VoucherDTO voucher = GLServiceTest.budgetVoucher();
		voucher.setBillid(3601);
		bc.saveGLVoucher(voucher);
		GlIncExpSumInfoDTO after = bc.findIncExpenseSum(GLServiceTest.budgetVoucher());
		// Saving bill 3601 must raise the expense balance by exactly 100; compareTo ignores the
		// scale of the amounts.
		assertEquals(0, new BigDecimal(100).compareTo(after.getExpensebal().subtract(before.getExpensebal())));
	}

	@Test
	public void flexControlOfAnAccount() throws Exception {
		// Account 902 with condition "curbal > 100" must give a first flex control in group 1.
		List flex = ((IFlexService) ServiceFactory.getBean("gl.FlexServiceBPO")).findFlexCtrl(902, "curbal > 100");
		assertEquals(1, ((FlexCtrlDTO) flex.get(0)).getGroupid());
	}
}
