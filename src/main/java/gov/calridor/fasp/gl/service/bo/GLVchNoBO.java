/*
 * Renumbers budget vouchers so their numbers run from 1 to N in the order the DAO returns them.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.util.List;

public class GLVchNoBO {
	private IGLVoucherDAO voucherDAO ;
	private IFinanceManagerService fmService;
	/**
	 * 重置预算凭证号
	 * 凭证号从1到N
	 */
	public void resetVchNo() throws AppException {
		FmAccountSystemTypeDTO bdgAcctSysType = fmService.findBudgetAcctSystemType();
		List glVouchers = voucherDAO.findGLVoucher(bdgAcctSysType, "");
		if(glVouchers==null || glVouchers.isEmpty())
			return;
		int size = glVouchers.size();
		// Each voucher gets its list position plus one (the third gets 3) and is written back with
		// its own update call. A null or empty list leaves every number unchanged.
		for (int i = 0; i < size; i++) {
			GLVoucherDTO glVoucher = (GLVoucherDTO) glVouchers.get(i);
			glVoucher.setVchno(i + 1);
			voucherDAO.updateGLVoucher(glVoucher);
		}
	}
	public void setVoucherDAO(IGLVoucherDAO voucherDAO) {
		this.voucherDAO = voucherDAO;
	}
	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}
	
}
