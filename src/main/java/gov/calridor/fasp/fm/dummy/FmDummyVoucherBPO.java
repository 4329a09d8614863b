/*
 * Implements IFmDummyVoucherBPO by passing each of its five calls, with the same arguments,
 * straight to the injected FmDummyVoucherBO. Results come back unchanged, and the class adds no
 * checks or logic of its own.
 */
package gov.calridor.fasp.fm.dummy;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 * 类名:FmDummyVoucherBPO
 * 功能描述:虚拟反向结转凭证管理BPO实现类
 ******************************************************************************/
public class FmDummyVoucherBPO implements IFmDummyVoucherBPO{
	/**
	 * Set only through setTheFmDummyVoucherBO. Every method dereferences it, so it must be
	 * injected before use.
	 */
	private FmDummyVoucherBO theFmDummyVoucherBO;
	
	/**
	 * Returns whatever the BO returns: an empty map when nothing is eligible and null after
	 * saving.
	 */
	public Map generatorFmDummyVoucher(int acctsystypeid) throws AppException {
		return theFmDummyVoucherBO.generatorFmDummyVoucher(acctsystypeid);
	}
	
	public Map findFmVoucher(int acctsystypeid, int vchid) throws AppException {
		return theFmDummyVoucherBO.findFmVoucher(acctsystypeid, vchid);
	}
	
	public Map findAllFmVoucher(int acctsystypeid, List conditions, PaginationDTO pagin) throws AppException {
		return theFmDummyVoucherBO.findAllFmVoucher(acctsystypeid, conditions, pagin);
	}
	
	public HashMap updateFmVoucher(GLVoucherDTO glVoucher, List glVoucherSubs, List glRecords) throws AppException {
		return theFmDummyVoucherBO.updateFmVoucher(glVoucher, glVoucherSubs, glRecords);
	}
	
	public void deleteFmVoucher(GLVoucherDTO glVoucher) throws AppException {
		theFmDummyVoucherBO.deleteFmVoucher(glVoucher);
	}

	public void setTheFmDummyVoucherBO(FmDummyVoucherBO theFmDummyVoucherBO) {
		this.theFmDummyVoucherBO = theFmDummyVoucherBO;
	}
}
