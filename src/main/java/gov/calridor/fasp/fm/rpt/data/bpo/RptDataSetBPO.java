/*
 * Service implementation that forwards each call to an injected business object: fillBDGCtrl goes
 * to FillBDGCtrlDataBO and updateFmVoucherPoste goes to RptDataSetBO. Both setters must be called
 * before either method is used.
 */
package gov.calridor.fasp.fm.rpt.data.bpo;

import gov.calridor.fasp.fm.rpt.data.IRptDataSetService;
import gov.calridor.fasp.fm.rpt.data.bo.FillBDGCtrlDataBO;
import gov.calridor.fasp.fm.rpt.data.bo.RptDataSetBO;

import java.util.List;

public class RptDataSetBPO implements IRptDataSetService {

	private FillBDGCtrlDataBO bdgCtrlDataBO;
	
	private RptDataSetBO theRptDataSetBO;

	public void setBdgCtrlDataBO(FillBDGCtrlDataBO bdgCtrlDataBO) {
		this.bdgCtrlDataBO = bdgCtrlDataBO;
	}
	
	public void setTheRptDataSetBO(RptDataSetBO theRptDataSetBO) {
		this.theRptDataSetBO = theRptDataSetBO;
	}

	public List fillBDGCtrl(List filters) {
		return bdgCtrlDataBO.fillBDGCtrl(filters);
	}

	public void updateFmVoucherPoste(List sqls) {

		theRptDataSetBO.updateFmVoucherPoste(sqls);
	}
	

}
