/*
 * Implements IRptPageDefineBPO by forwarding each call unchanged to the RptPageDefineBO injected
 * through setRptPageDefineBO. It adds no checks of its own, so null or empty lists come back as
 * null from the BO.
 */
package gov.calridor.fasp.fm.rpt.rptpage;

import gov.calridor.fasp.AppException;

import java.util.List;

public class RptPageDefineBPO implements IRptPageDefineBPO {
	public void statPageData(String pagecode, int acctsystype, int termstart,
			int termend) throws AppException {
		rptPageDefineBO.stataPageData(pagecode, acctsystype, termstart, termend);
	}

	/**
	 * Must be set before any method runs, because every method dereferences it.
	 */
	private RptPageDefineBO rptPageDefineBO;

	public RptPageDefineBO getRptPageDefineBO() {
		return rptPageDefineBO;
	}

	public void setRptPageDefineBO(RptPageDefineBO rptPageDefineBO) {
		this.rptPageDefineBO = rptPageDefineBO;
	}

	public List findAllRptPage() throws AppException {
		return rptPageDefineBO.getAllRptPage();
	}

	public List createRptPage(List rptpage) throws AppException {
		return rptPageDefineBO.createRptPage(rptpage);
	}

	public void deleteRptPage(RptPageDefineDTO rptpage) throws AppException {
		rptPageDefineBO.deleteRptPage(rptpage);
	}

	/**
	 * Routed to the BO's updatePageParam, the same BO method that updatePageParam below uses, so
	 * both updates end in the DAO's updateRptPage on the whole list.
	 */
	public List updateRptPage(List rptpage) throws AppException {
		return rptPageDefineBO.updatePageParam(rptpage);
	}

	public List findAllPageParam() throws AppException {
		return rptPageDefineBO.getAllPageParam();
	}

	public List createPageParam(List pageparam) throws AppException {
		return rptPageDefineBO.createPageParam(pageparam);
	}

	public void deletePageParam(RptPageParamDTO pageparam) throws AppException {
		rptPageDefineBO.deletePageParam(pageparam);
	}

	public List updatePageParam(List pageparams) throws AppException {
		return rptPageDefineBO.updatePageParam(pageparams);
	}
}
