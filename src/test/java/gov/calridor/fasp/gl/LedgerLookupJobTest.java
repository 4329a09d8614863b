package gov.calridor.fasp.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDetailDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.GlExpColumnDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.IGlExpColumnBPO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.stat.bpo.IStatBPO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

import static gov.calridor.framework.remoting.V1RemotingTest.proxy;

/**
 * Expense columns of a type; flex control of a group and of its control record; the statistics of a
 * new control record dropped when its voucher's audit is undone.
 */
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

	@Test
	public void undoingAnAuditDropsTheStatisticsOfTheControlRecordItOpened() throws Exception {
		IStatBPO stat = (IStatBPO) proxy("httpinvoker", "/fasp/gl/StatBPO", IStatBPO.class);
		IGLService gl = (IGLService) proxy("httpinvoker", "/fasp/gl/GLService", IGLService.class);
		String rows = "SELECT COUNT(*) FROM T_GLSTATDATA WHERE CTRLID = 93210";
		assertEquals(1, gl.executeQueryCount(rows));
		GLRecordDTO rec = new GLRecordDTO();
		rec.setAcctsystype(1);
		rec.setCtrlid(93210);
		GLVoucherDTO vch = new GLVoucherDTO();
		vch.setVchid(93210);
		vch.setRecords(new ArrayList(Collections.singletonList(rec)));
		stat.onUndoAudit(vch);
		// handled by the asynchronous message timer, which looks at its queue once a minute
		for (int i = 0; i < 90 && gl.executeQueryCount(rows) > 0; i++) {
			Thread.sleep(1000);
		}
		assertEquals(0, gl.executeQueryCount(rows));
	}
}
