/*
 * Adds a text-file rule for data type 1 through the exchange service, then adds one field rule
 * that points at that file rule. It reads both back over the same remoting path. A second test
 * shows that a field rule whose file rule id does not exist is refused with code "210001".
 */
package gov.calridor.fasp.xch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.service.IExchangeService;
import gov.calridor.fasp.xch.service.dto.TxtFieldRuleDTO;
import gov.calridor.fasp.xch.service.dto.TxtFileRuleDTO;
import gov.calridor.framework.remoting.V1RemotingTest;

import java.util.List;

import org.junit.Test;

/** Old file exchange: the text-file rule of a data type and its field rules, over /XCH/ExchangeService. */
public class XchTxtRuleTest {

	/**
	 * Each call builds a new HTTP invoker proxy on /XCH/ExchangeService, so the two tests share no
	 * client state.
	 */
	private static IExchangeService xch() throws Exception {
		return (IExchangeService) V1RemotingTest.proxy("httpinvoker", "/XCH/ExchangeService", IExchangeService.class);
	}

	@Test
	public void fileRuleOfADataTypeKeepsItsFields() throws Exception {
		IExchangeService xch = xch();
		TxtFileRuleDTO file = new TxtFileRuleDTO();
		// Data type 1 must already exist, because the file rule is tied to it.
		file.setDatatypeid(1);
		file.setFieldseparator("|");
		file.setFieldcount(2);
		Integer fileId = xch.addTxtFileRule(file);
		TxtFieldRuleDTO field = new TxtFieldRuleDTO();
		// The id returned by addTxtFileRule is the only link between the field rule and its file
		// rule.
		field.setTxtfileruleid(fileId);
		field.setFieldno(1);
		field.setMaxlength(20);
		xch.addTxtFieldRule(field);
		assertEquals("|", xch.findTxtFileRuleById(fileId).getFieldseparator());
		List fields = xch.findTxtFieldRuleByTxtFileRuleId(fileId);
		// getMaxlength returns an Integer. Boxing 20 makes assertEquals compare the two as
		// objects.
		assertEquals(new Integer(20), ((TxtFieldRuleDTO) fields.get(0)).getMaxlength());
	}

	@Test
	public void fieldRuleOfAnUnknownFileRuleIsRefused() throws Exception {
		TxtFieldRuleDTO field = new TxtFieldRuleDTO();
		// No file rule is expected to have id 999999, so the insert must be refused.
		field.setTxtfileruleid(999999);
		try {
			xch().addTxtFieldRule(field);
			fail("a field rule was added to no file rule");
		} catch (AppException e) {
			assertEquals("210001", e.getCode());
		}
	}
}
