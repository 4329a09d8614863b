package gov.calridor.fasp.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDetailDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.GlExpColumnDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.IGlExpColumnBPO;

import java.math.BigDecimal;

import org.junit.Test;

import static gov.calridor.framework.remoting.V1RemotingTest.proxy;

/** Expense columns of a type; flex control of a group and of its control record (issue 32). */
public class LedgerLookupJobTest {

	@Test
	public void expenseColumnsOfAType() throws Exception {
		IGlExpColumnBPO bpo = (IGlExpColumnBPO) proxy("hessian", "/fasp/gl/GlExpColumnBPO", IGlExpColumnBPO.class);
		GlExpColumnDTO col = (GlExpColumnDTO) bpo.findGlExpColumn(1).get(0);
		assertEquals("ELEMENT01", col.getColumncode());
		assertEquals("EXPFUNC", col.getSourceelement());
		assertEquals(0, bpo.findGlExpColumn(2).size());
	}

	@Test
	public void flexControlOfAGroupAndOfItsControlRecord() throws Exception {
		IFlexService flex = (IFlexService) proxy("httpinvoker", "/fasp/gl/FlexService", IFlexService.class);
		FlexCtrlDTO group = flex.findFlexCtrlById(1);
		assertEquals(0, new BigDecimal(500).compareTo(group.getCurbal()));
		assertEquals(93201, ((FlexCtrlDetailDTO) group.getDetails().get(0)).getCtrlid());
		assertEquals(1, flex.findFlexCtrl(93201).getGroupid());
		// a control record in no group has no flex control
		assertNull(flex.findFlexCtrl(93299));
	}
}
