/*
 * Prepares currency exchange-rate DTOs and hands them to the account DAO to create, update or
 * delete them. Before a rate is saved, setBigDec is called on it. On create, a rate whose
 * addallterm is 1 is expanded into one clone for each term from the term service. Both
 * collaborators are injected through setters and must be set before any method runs.
 */
package gov.calridor.fasp.fm.account.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dao.IFmAccountDAO;
import gov.calridor.fasp.fm.account.dto.FmExRateDTO;
import gov.calridor.fasp.fm.acctterm.bpo.IFmTermService;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FmExRateBO {

	private IFmAccountDAO theAccountDAO;

	private IFmTermService theTermService;

	public FmExRateBO() {
	}

	/**
	 * A null list returns null without reaching the DAO. Example: two rates, one flagged
	 * addallterm 1, with three terms on file, send four DTOs to createRate.
	 */
	public List createRate(List rates) throws AppException {
		if (rates == null) {
			return null;
		}
		List arrFmExRateDTO = new ArrayList();
		Iterator ite = rates.iterator();
		while (ite.hasNext()) {
			FmExRateDTO rate = (FmExRateDTO) ite.next();
			rate.setBigDec();
			if (rate.getAddallterm() == 1) {
				List arrTmpFmExRateDTO = setFmExRate2AllTerm(rate);
				arrFmExRateDTO.addAll(arrTmpFmExRateDTO);
			} else {
				arrFmExRateDTO.add(rate);
			}
		}
		return theAccountDAO.createRate(arrFmExRateDTO);
	}

	/**
	 * There is no term expansion here: after setBigDec on each element, the same list goes to the
	 * DAO.
	 */
	public List updateRate(List rates) throws AppException {
		if (rates == null) {
			return null;
		}
		Iterator ite = rates.iterator();
		while (ite.hasNext()) {
			FmExRateDTO rate = (FmExRateDTO) ite.next();
			rate.setBigDec();
		}
		return theAccountDAO.updateRate(rates);
	}

	public void deleteRate(List rates) throws AppException {
		theAccountDAO.deleteRate(rates);
	}
	
	//为每个期别复制一份该汇率
	private List setFmExRate2AllTerm(FmExRateDTO fmExRateDTO) throws AppException {
		//取出所有的期别
		List arrFmTermDTO = theTermService.findAllFmTerm();
		// With no terms, a flagged rate adds nothing, so createRate can receive fewer rates than
		// it was given.
		if (arrFmTermDTO == null || arrFmTermDTO.isEmpty()) {
			return new ArrayList();
		}
		
		// Runs once for each flagged rate, with its currency id and -1, before any clone is built,
		// and any return value is ignored.
		theAccountDAO.checkTermnoIsExitFmExRate(fmExRateDTO.getCyid(),-1);
		List arrFmExRateDTO = new ArrayList();

		Iterator it = arrFmTermDTO.iterator();
		while (it.hasNext()) {
			FmTermDTO fmTermDTO = (FmTermDTO) it.next();

				FmExRateDTO cFmExRateDTO = null;
				// A clone failure is rethrown as AppException code 61038 with a user-facing
				// Chinese message, and the cause is dropped.
				try {
					cFmExRateDTO = fmExRateDTO.cloneFmExRate();
				} catch (Exception e) {
					HashMap hmErr = new HashMap();
					hmErr.put("<errinfo>", "保存货币汇率出错,请与管理员联系！");
					throw new AppException("61038", hmErr, "");
				}
				// Each clone is stamped with that term's number, and the flagged original itself
				// is never added.
				cFmExRateDTO.setTermno(new Integer(fmTermDTO.getTermno()));
				arrFmExRateDTO.add(cFmExRateDTO);
		}

		return arrFmExRateDTO;
	}

	public void setTheAccountDAO(IFmAccountDAO theAccountDAO) {
		this.theAccountDAO = theAccountDAO;
	}

	public void setTheTermService(IFmTermService theTermService) {
		this.theTermService = theTermService;
	}

}
