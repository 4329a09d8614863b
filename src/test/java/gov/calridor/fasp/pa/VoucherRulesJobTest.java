/*
 * Exercises the voucher-rule services, mostly through Hessian clients built by proxy(), and checks
 * some of their effects directly in the database through a JdbcTemplate over the dataSource bean.
 * The tests expect the database to hold rows keyed 9801, 9803 and 9804, and bank accounts for
 * voucher types 97 and 98. In the first test the order matters: the serial number is taken for
 * rule 9801 before deleting that rule is expected to be refused. The last test calls the
 * in-process transactional bean and drives SerialRuleCmpService as an edit page would: it loads
 * the rule, changes its name and saves it with operate mod.
 */
package gov.calridor.fasp.pa;

import static gov.calridor.framework.remoting.V1RemotingTest.proxy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.client.pa.cmpservice.SerialRuleCmpService;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO;
import gov.calridor.fasp.pa.vchserialrule.bpo.IVchSerialRuleBPO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.util.ServiceFactory;

/** Serial numbers, bank accounts of a voucher type, deleting a voucher type; creating a serial rule. */
public class VoucherRulesJobTest {

	@Test
	public void serialNumberIsCheckedTakenAndItsRuleThenKept() throws Exception {
		IVchSerialRuleBPO rules = (IVchSerialRuleBPO) proxy("hessian", "/fasp/pa/VchSerialRuleBPO", IVchSerialRuleBPO.class);
		// The two codes must get opposite answers, true for 9801 and false for 9802, so the check
		// cannot pass by returning a constant.
		assertTrue(rules.checkSerialNo("9801"));
		assertFalse(rules.checkSerialNo("9802"));
		IPaService pa = (IPaService) proxy("hessian", "/fasp/pa/PaService", IPaService.class);
		// The rule is locked before its number is written. The update then stores 17 as the
		// highest number, which the query below reads back from MAXSERIALNO.
		pa.lockSerialRule(9801);
		pa.updateSerialNumber(9801, 17, null);
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource"));
		// queryForObject throws if rule 9801 has no row in T_PASERIALNUMBER, so a missing row
		// fails the test just as a wrong number does.
		assertEquals(17, db.queryForObject("select MAXSERIALNO from T_PASERIALNUMBER where SERIALRULEID = 9801", Integer.class).intValue());
		SerialRuleDTO rule = new SerialRuleDTO();
		rule.setSerialruleid(9801);
		rule.setVchtypeid(9801);
		try {
			// Only the rule and voucher type ids are set on the DTO. fail() throws an
			// AssertionError, which this catch of AppException does not swallow, so a delete that
			// succeeds fails the test.
			rules.deleteSerialRule(rule);
			fail();
		} catch (AppException e) {
			assertEquals("80009", e.getCode());
		}
	}

	@Test
	public void bankAccountsOfAVoucherType() throws Exception {
		IBankAccCalRuBPO bpo = (IBankAccCalRuBPO) proxy("hessian", "/fasp/pa/BankAccCalRuBPO", IBankAccCalRuBPO.class);
		// Each account comes back as a Map, and the first one for voucher type 98 must have code
		// 6222.
		List accounts = bpo.findBankAccount(98, 1);
		assertEquals("6222", ((Map) accounts.get(0)).get("code"));
		try {
			bpo.findBankAccount(97, 1);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("交易凭证类别是97"));
		}
	}

	@Test
	public void voucherTypeWithoutVouchersIsDeletedOneWithBudgetVouchersKept() throws Exception {
		IVoucherTypeBPO types = (IVoucherTypeBPO) proxy("hessian", "/fasp/pa/VoucherTypeBPO", IVoucherTypeBPO.class);
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource"));
		// The type is looked up by its code, and the found DTO is passed as a one-element list.
		// The count query then proves that the row for 9804 is gone.
		types.deleteVchType(Collections.singletonList(types.findVchTypeByVchCode("9804")));
		assertEquals(0, db.queryForObject("select count(*) from T_PAVOUCHERTYPE where VCHTYPEID = 9804", Integer.class).intValue());
		try {
			types.deleteVchType(Collections.singletonList(types.findVchTypeByVchCode("9803")));
			fail();
		} catch (AppException e) {
			assertEquals("80030", e.getCode());
		}
		// The refused deletion must leave exactly one row for type 9803.
		assertEquals(1, db.queryForObject("select count(*) from T_PAVOUCHERTYPE where VCHTYPEID = 9803", Integer.class).intValue());
	}

	@Test
	public void serialRuleIsCreated() throws Exception {
		// its INSERT runs through executeQuery(), which Oracle's driver takes
		IVchSerialRuleBPO rules = (IVchSerialRuleBPO) proxy("hessian", "/fasp/pa/VchSerialRuleBPO", IVchSerialRuleBPO.class);
		SerialRuleDTO rule = new SerialRuleDTO();
		rule.setVchtypeid(9801);
		rule.setType(1);
		rule.setName("i36 numbers");
		// createSerialRule returns the DTO with its new id, which is then used to read the rule
		// back.
		rule = rules.createSerialRule(rule);
		assertEquals("i36 numbers", rules.getSerialRule(rule.getSerialruleid()).getName());
	}

	@Test
	public void ruleWithoutTableIsOpenedAndSavedOnItsEditPage() throws Exception {
		// The component service below is handed this in-process bean itself rather than a remote
		// client.
		IVchSerialRuleBPO rules = (IVchSerialRuleBPO) ServiceFactory.getBean("pa.VchSerialRuleBPOTx");
		SerialRuleDTO rule = new SerialRuleDTO();
		rule.setVchtypeid(9801);
		rule.setType(1);
		rule.setCode("i46");
		rule.setName("no table");
		rule = rules.createSerialRule(rule);
		SerialRuleCmpService cmp = new SerialRuleCmpService();
		cmp.setSerialRuleBPO(rules);
		cmp.setDicService((IDictionary) ServiceFactory.getBean("fasp.dic.dictionaryService"));
		// findEditObject takes the id as a string and returns a map whose MAINOBJ entry is the
		// rule's field map. That same map, with its name changed, becomes the maindata of the save
		// request.
		Map main = (Map) ((Map) cmp.findEditObject(String.valueOf(rule.getSerialruleid()))).get("MAINOBJ");
		main.put("name", "no table, renamed");
		HashMap data = new HashMap();
		data.put("maindata", main);
		HashMap request = new HashMap();
		request.put("operate", "mod");
		request.put("data", data);
		cmp.saveDatas(request);
		assertEquals("no table, renamed", rules.getSerialRule(rule.getSerialruleid()).getName());
	}
}
