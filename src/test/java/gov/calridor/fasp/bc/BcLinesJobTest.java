/*
 * Calls the budget control and ledger services through HTTP invoker proxies, as a remote client
 * would, and checks what they store. drawTemplate builds a shared draw setup once: a business type
 * that draws from control account 38, and a two-line template that copies the account system, node
 * and voucher class of seeded template 1. Other tests update template 1 and business type 1 and
 * read them back, and look up control type 2's record. They also save draw vouchers against
 * control record 3: one that fits the balance, and one that is refused at control level 1. The
 * lines helper turns a template's lines into a sorted string, so the assertions do not depend on
 * line order.
 */
package gov.calridor.fasp.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bpo.IAcctSeqTPLBPO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.bc.bctype.bpo.IBctypeBPO;
import gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.GLServiceTest;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.remoting.V1RemotingTest;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.util.ServiceFactory;

/** Template lines and business-type data sources saved over /remoting, control type 2, a budget draw. */
public class BcLinesJobTest {

	/**
	 * Filled on first use by drawTemplate() and shared by every test that needs the draw type,
	 * whichever of them runs first.
	 */
	private static AcctSeqTPLDTO drawTemplate;

	/**
	 * Every service here is reached through V1RemotingTest.proxy with the httpinvoker protocol, at
	 * the given service path.
	 */
	private static Object remote(String service, Class<?> api) throws Exception {
		return V1RemotingTest.proxy("httpinvoker", service, api);
	}

	/**
	 * Builds a group-1 line with summary i38; dc is 1 for a debit and -1 for a credit, as the draw
	 * template's own comment uses them.
	 */
	private static AcctSeqTPLDetailDTO line(int acctid, int dc, int datasourcetype) {
		AcctSeqTPLDetailDTO line = new AcctSeqTPLDetailDTO();
		FmAccountDTO account = new FmAccountDTO();
		account.setAcctid(acctid);
		line.setAccount(account);
		line.setDebitorcredit(dc);
		line.setDatasourcetype(datasourcetype);
		line.setGroupno(1);
		line.setSummary("i38");
		return line;
	}

	/** A business type drawing from control account 38 (938), and its template, made once over the config services. */
	private static synchronized AcctSeqTPLDTO drawTemplate() throws Exception {
		// The null check inside a synchronized method means the business type and template are
		// created only once, even when called from several threads.
		if (drawTemplate == null) {
			IBctypeBPO bctypes = (IBctypeBPO) remote("/fasp/bc/BctypeBPO", IBctypeBPO.class);
			BctypeDTO bctype = new BctypeDTO();
			bctype.setCode("38");
			bctype.setName("draw");
			bctype.setIsused(1);
			bctype.setControltag(1);
			bctype.setCtrltypeid(1);
			bctype.setBcprocessid(1);
			BcDatasourceDTO ds = new BcDatasourceDTO();
			ds.setCtrlaccount(new CtrlAccountDTO());
			ds.getCtrlaccount().setCtrlaccountid(38);
			bctype.addDatasourcelist(ds);
			// The created type's id is what the template and the draw vouchers refer to.
			int bctypeid = bctypes.creatBcType(bctype).getBctypeid();
			IAcctSeqTPLBPO tpls = (IAcctSeqTPLBPO) remote("/fasp/bc/AcctSeqTPLBPO", IAcctSeqTPLBPO.class);
			// Seeded template 1 supplies the account system type, node and voucher class that the
			// new template copies.
			AcctSeqTPLDTO seeded = tpls.findAcctSeqTPLDTO(1);
			AcctSeqTPLDTO tpl = new AcctSeqTPLDTO();
			tpl.setCode("38");
			tpl.setIsused(1);
			tpl.setBctype(bctypes.findBcTypeDTO(bctypeid));
			tpl.setBctypeid(bctypeid);
			tpl.setAccountsystemtype(seeded.getAccountsystemtype());
			tpl.setAcctsystypeid(seeded.getAcctsystypeid());
			tpl.setAccountnode(seeded.getAccountnode());
			tpl.setAccountnodeid(seeded.getAccountnodeid());
			tpl.setVchclsid(seeded.getVchclsid());
			// the draw: credit the source 938 (a DC=1 account), debit 902
			tpl = (AcctSeqTPLDTO) tpls.createAcctSeqTPLCascade(tpl, new ArrayList(Arrays.asList(line(938, -1, 1), line(902, 1, 2))), 0).get(AcctSeqTPLDTO.class.getName());
			// Read back by id, so detailcoll holds the lines as stored, which
			// createdTemplateReadsBackItsTwoLines compares.
			drawTemplate = tpls.findAcctSeqTPLDTO(tpl.getAcctseqtplid());
		}
		return drawTemplate;
	}

	/** The template's lines as "account:dc:datasourcetype:summary", sorted. */
	private static String lines(AcctSeqTPLDTO tpl) {
		// The TreeSet sorts the strings and drops exact duplicates; for example, lines (938, -1,
		// 1) and (902, 1, 2) give [902:1:2:i38, 938:-1:1:i38].
		TreeSet lines = new TreeSet();
		for (Iterator it = tpl.getDetailcoll().iterator(); it.hasNext();) {
			AcctSeqTPLDetailDTO line = (AcctSeqTPLDetailDTO) it.next();
			lines.add(line.getAcctid() + ":" + line.getDebitorcredit() + ":" + line.getDatasourcetype() + ":" + line.getSummary());
		}
		return lines.toString();
	}

	@Test
	public void createdTemplateReadsBackItsTwoLines() throws Exception {
		assertEquals("[902:1:2:i38, 938:-1:1:i38]", lines(drawTemplate()));
	}

	@Test
	public void updatedTemplateOneReadsBackTheLinesGiven() throws Exception {
		IAcctSeqTPLBPO tpls = (IAcctSeqTPLBPO) remote("/fasp/bc/AcctSeqTPLBPO", IAcctSeqTPLBPO.class);
		AcctSeqTPLDTO tpl = tpls.findAcctSeqTPLDTO(1);
		tpl.setRemark("i38");
		// After the update, the read-back must hold exactly the two given lines, both with data
		// source type 0.
		tpls.updateAcctSeqTPLCascade(tpl, new ArrayList(Arrays.asList(line(901, 1, 0), line(902, -1, 0))), 0);
		AcctSeqTPLDTO back = tpls.findAcctSeqTPLDTO(1);
		assertEquals("i38", back.getRemark());
		assertEquals("[901:1:0:i38, 902:-1:0:i38]", lines(back));
	}

	@Test
	public void updatedLineWhoseSerialRuleIsGoneIsSaved() throws Exception {
		IAcctSeqTPLBPO tpls = (IAcctSeqTPLBPO) remote("/fasp/bc/AcctSeqTPLBPO", IAcctSeqTPLBPO.class);
		AcctSeqTPLDetailDTO gone = line(901, 1, 0);
		// Serial rule 99999 is not among the seeded rules; the update must still save the line it
		// sits on.
		gone.setSerialruleid(new Integer(99999));
		tpls.updateAcctSeqTPLCascade(tpls.findAcctSeqTPLDTO(1), new ArrayList(Arrays.asList(gone, line(902, -1, 0))), 0);
		assertEquals("[901:1:0:i38, 902:-1:0:i38]", lines(tpls.findAcctSeqTPLDTO(1)));
	}

	@Test
	public void matchByUnknownAccountAliasIsABusinessError() throws Exception {
		try {
			((IBcService) remote("/fasp/bc/BcService", IBcService.class)).findMatchByAcctAlias("i49", null, null, new PaginationDTO());
			fail();
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("找不到指定的科目"));
		}
	}

	@Test
	public void updatedBusinessTypeKeepsItsDataSource() throws Exception {
		IBctypeBPO bctypes = (IBctypeBPO) remote("/fasp/bc/BctypeBPO", IBctypeBPO.class);
		BctypeDTO bctype = bctypes.findBcTypeDTO(1);
		bctype.setRemark("i38");
		bctypes.updateBcType(bctype);
		// Reads T_BCDATASOURCE directly over JDBC: after the update, business type 1 must still
		// have exactly one data source, on control account 1.
		assertEquals(Collections.singletonList(1), new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource"))
				.queryForList("select CTRLACCOUNTID from T_BCDATASOURCE where BCTYPEID = 1", Integer.class));
		assertEquals("i38", bctypes.findBcTypeDTO(1).getRemark());
	}

	@Test
	public void recordOfControlTypeTwoComesWithItsRelations() throws Exception {
		ICtrlService ctrl = (ICtrlService) remote("/fasp/gl/CtrlService", ICtrlService.class);
		// Record 2 of control type 2 sits on account 901 and comes with an empty relations list.
		assertEquals(901, ctrl.getCtrlRecord(2, 2, false).getAccount());
		assertEquals(0, ctrl.getCtrlRecord(2, 2, false).getRelations().size());
	}

	/**
	 * Starts from GLServiceTest's budget voucher and turns it into a draw of amt on account 902,
	 * under the draw template's business type and from control record 3; bill id 3801, for
	 * example, gives bill code B-3801.
	 */
	private static VoucherDTO draw(int billid, int amt) throws Exception {
		VoucherDTO voucher = GLServiceTest.budgetVoucher();
		voucher.setBctypeid(drawTemplate().getBctypeid());
		voucher.setBillid(billid);
		voucher.setBillcode("B-" + billid);
		voucher.setAmt(new BigDecimal(amt));
		voucher.setAccount(902);
		voucher.setFromctrlid(3);
		return voucher;
	}

	@Test
	public void drawOfAHundredLeavesFourHundred() throws Exception {
		IBcService bc = (IBcService) remote("/fasp/bc/BcService", IBcService.class);
		bc.saveGLVoucher(draw(3801, 100));
		ICtrlService ctrl = (ICtrlService) remote("/fasp/gl/CtrlService", ICtrlService.class);
		// compareTo is used so that 400 and 400.00 count as equal, which BigDecimal.equals would
		// not.
		assertEquals(0, new BigDecimal(400).compareTo(ctrl.getCtrlRecord(3, 1, false).getCurbal()));
	}

	@Test
	public void overdrawAtControlLevelOneIsRefused() throws Exception {
		// A draw of 1000 under control level code 1 and control rule 1; saving it must throw, with
		// 70004 in the message.
		VoucherDTO voucher = draw(3802, 1000);
		EnumItemDTO level = new EnumItemDTO();
		level.setCode("1");
		voucher.setCtrlLevel(level);
		voucher.setCtrlRules(new HashSet(Collections.singleton(new Integer(1))));
		try {
			((IBcService) remote("/fasp/bc/BcService", IBcService.class)).saveGLVoucher(voucher);
			fail();
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("70004"));
		}
	}
}
