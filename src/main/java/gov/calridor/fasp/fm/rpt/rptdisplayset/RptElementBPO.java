/*
 * Implements IRptElementBPO by passing each call unchanged to an injected RptElementBO and
 * returning its result. The empty-input and null-return rules are therefore those of RptElementBO.
 * createRptElement is public but not declared in IRptElementBPO, so callers that hold only the
 * interface cannot reach it. setRptElementBO must be called before use.
 */
package gov.calridor.fasp.fm.rpt.rptdisplayset;

import gov.calridor.fasp.AppException;

import java.util.List;

public class RptElementBPO implements IRptElementBPO {
	private RptElementBO rptElementBO;
	
	@Override
	public List findAllReportElement() throws AppException {
		return rptElementBO.findAllReportElement();
	}

	@Override
	public List findElementByReport(int reportid) throws AppException {
		return rptElementBO.findElementByReport(reportid);
	}

	public List createRptElement(List rptElementDTOs) throws AppException {
		return rptElementBO.createRptElement(rptElementDTOs);
	}
	
	@Override
	public List updateRptElement(int reportid, List rptElementDTOs)
			throws AppException {
		return rptElementBO.updateRptElement(reportid, rptElementDTOs);
	}

	@Override
	public List findDisplaySetByReport(int reportid) throws AppException {
		return rptElementBO.findDisplaySetByReport(reportid);
	}

	@Override
	public List createRptDisplaySet(List rptDisplaySetDTOs) throws AppException {
		return rptElementBO.createRptDisplaySet(rptDisplaySetDTOs);
	}

	@Override
	public List updateRptDisplaySet(int reportid, List rptDisplaySetDTOs)
			throws AppException {
		return rptElementBO.updateRptDisplaySet(reportid, rptDisplaySetDTOs);
	}

	public void setRptElementBO(RptElementBO rptElementBO) {
		this.rptElementBO = rptElementBO;
	}
	
}
