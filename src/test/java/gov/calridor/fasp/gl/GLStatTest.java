/*
 * Checks, through the server's beans, that statistics configurations for control account 901 are
 * saved and found. Expressions that refer back to their own column, either directly or through a
 * column already saved, must be refused with code 30034. The special-account service must return
 * the balance and the amount on the way for bank account 7, and refuse account 8 with code 700024.
 */
package gov.calridor.fasp.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.specialaccount.ISpecialAccountService;
import gov.calridor.fasp.gl.specialaccount.SpecialAccountDTO;
import gov.calridor.fasp.gl.stat.bpo.IStatCfgService;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Ledger statistics configuration and special accounts. */
public class GLStatTest {

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	/**
	 * Builds a statistics configuration of type 6 for control account 901, whose column is
	 * computed from the given expression.
	 */
	private static GLStatCfgDTO expression(String column, String expression) {
		FmAccountDTO acct = new FmAccountDTO();
		acct.setAcctid(901);
		GLStatCfgDTO cfg = new GLStatCfgDTO();
		cfg.setCtrlacct(acct);
		cfg.setStattype(6);
		cfg.setColumncode(column);
		cfg.setExpression(expression);
		return cfg;
	}

	@Test
	public void statisticExpressionsMayNotReferToThemselves() throws Exception {
		IStatCfgService cfg = (IStatCfgService) ServiceFactory.getBean("gl.StatCfgBPO");
		// AMT01 is saved as amt02+amt03, with the names in lower case. That is why the AMT02 case
		// below must close a loop.
		cfg.saveStatCfg(Collections.singletonList(expression("AMT01", "amt02+amt03")));
		assertEquals(1, cfg.findStatCfgByMainAccount(901).size());
		// AMT04*2 refers to its own column. AMT01-AMT05 assigned to AMT02 loops back through the
		// saved AMT01, which reads amt02, so the expected refusal means column names match
		// regardless of case.
		for (GLStatCfgDTO loop : new GLStatCfgDTO[] { expression("AMT04", "AMT04*2"), expression("AMT02", "AMT01-AMT05") }) {
			try {
				cfg.saveStatCfg(Collections.singletonList(loop));
				fail(loop.getColumncode());
			} catch (AppException e) {
				assertEquals("30034", e.getCode());
			}
		}
	}

	@Test
	public void specialAccountBalanceAndAmountOnTheWay() throws Exception {
		ISpecialAccountService svc = (ISpecialAccountService) ServiceFactory.getBean("gl.SpecialAccountBPO");
		VoucherDTO voucher = new VoucherDTO();
		voucher.setPaymentbankaccount(7);
		// The payment bank account on the voucher selects the special account: 5000 balance and
		// 300 on the way.
		SpecialAccountDTO acct = svc.findSpecAcctBal(voucher);
		assertEquals(0, new BigDecimal(5000).compareTo(acct.getBalance()));
		assertEquals(0, new BigDecimal(300).compareTo(acct.getAmountOnWay()));
		// The argument 2 must list exactly one special-account balance.
		assertEquals(1, svc.findAllSpecAcctBal(2).size());
		// The same voucher with bank account 8 must fail with code 700024.
		voucher.setPaymentbankaccount(8);
		try {
			svc.findSpecAcctBal(voucher);
			fail();
		} catch (AppException e) {
			assertEquals("700024", e.getCode());
		}
	}
}
