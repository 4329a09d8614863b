/*
 * Business layer between RptPageDefineBPO and the DAO. Each method forwards to the
 * IRptPageDefineDAO set through setRptPageDefineDAO, which must be injected first or calls fail
 * with NullPointerException. The list methods return null for null or empty input without touching
 * the DAO. Create saves items one at a time, while update hands over the whole list in one DAO
 * call.
 */
package gov.calridor.fasp.fm.rpt.rptpage;

import gov.calridor.fasp.AppException;

import java.util.Iterator;
import java.util.List;

public class RptPageDefineBO {
	private IRptPageDefineDAO rptPageDefineDAO;

	public IRptPageDefineDAO getRptPageDefineDAO() {
		return rptPageDefineDAO;
	}

	public void setRptPageDefineDAO(IRptPageDefineDAO rptPageDefineDAO) {
		this.rptPageDefineDAO = rptPageDefineDAO;
	}

	public void stataPageData(String pagecode, int acctsystype, int termstart,
			int termend) throws AppException {
		rptPageDefineDAO.statPageData(pagecode, acctsystype, termstart, termend);
	}

	public List getAllRptPage() throws AppException {
		return rptPageDefineDAO.findAllRptPage();
	}

	/**
	 * Casts each element to RptPageDefineDTO, so an element of another type throws
	 * ClassCastException after the items before it have already gone to the DAO. Returns the
	 * caller's list, not the DTOs the DAO hands back.
	 */
	public List createRptPage(List rptpages) throws AppException {
		if (rptpages != null && !rptpages.isEmpty()) {
			for (Iterator it = rptpages.iterator(); it.hasNext();) {
				RptPageDefineDTO rptpage = (RptPageDefineDTO) it.next();
				rptPageDefineDAO.createRptPage(rptpage);
			}
			return rptpages;
		} else {
			return null;
		}
	}

	public List updatePageParam(List rptpages) throws AppException {
		if (rptpages != null && !rptpages.isEmpty()) {
			rptPageDefineDAO.updateRptPage(rptpages);
			return rptpages;
		} else {
			return null;
		}
	}

	public void deleteRptPage(RptPageDefineDTO rptpage) throws AppException {
		rptPageDefineDAO.deleteRptPage(rptpage);
	}

	// 查询所有参数表中的参数
	public List getAllPageParam() throws AppException {
		return rptPageDefineDAO.findAllPageParam();
	}

	/**
	 * Same per-item loop as createRptPage, with the elements cast to RptPageParamDTO.
	 */
	public List createPageParam(List pageparams) throws AppException {
		if (pageparams != null && !pageparams.isEmpty()) {
			for (Iterator it = pageparams.iterator(); it.hasNext();) {
				RptPageParamDTO pageparam = (RptPageParamDTO) it.next();
				rptPageDefineDAO.createPageParam(pageparam);
			}
			return pageparams;
		} else {
			return null;
		}
	}

	/**
	 * Passes the whole list to the DAO's updateRptPage in one call.
	 */
	public List updateRptPageParam(List pageparams) throws AppException {
		if (pageparams != null && !pageparams.isEmpty()) {
			rptPageDefineDAO.updateRptPage(pageparams);
			return pageparams;
		} else {
			return null;
		}
	}

	// 删除页码表中的参数
	public void deletePageParam(RptPageParamDTO pageparam) throws AppException {
		rptPageDefineDAO.deletePageParam(pageparam);
	}
}
