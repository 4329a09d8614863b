/*
 * Passes bank feedback reads and writes straight through to the voucher template DAO, with no
 * checks or changes of its own; setTheFmVoucherTemplateDAO must be called first, since every
 * method dereferences that field.
 */
package gov.calridor.fasp.fm.vouchertemplate.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vouchertemplate.dao.IFmVoucherTemplateDAO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmBankDataShareDTO;

import java.util.List;

public class FmBankDataShareBO {
	private IFmVoucherTemplateDAO theFmVoucherTemplateDAO;
	/**
	 * 根据业务类别代码和记录id查询反馈数据
	 */
	public FmBankDataShareDTO findFmBankDataShare(String bstypecode,int rid) throws AppException {
		return this.theFmVoucherTemplateDAO.findFmBankDataShare(bstypecode,rid);
	}
	
	/**
	 * 根据业务类别查询反馈数据
	 */
	public List findFmBankDataByType(String bstype) {
		// Unlike the lookup by type code and record id, this call declares no AppException.
		return this.theFmVoucherTemplateDAO.findFmBankDataByType(bstype);
	}
	
	/**
	 * 新增反馈.
	 */
	public void createFmBankDataShare(List datas) {
		this.theFmVoucherTemplateDAO.createFmBankDataShare(datas);
	}
	/**
	 * 修改反馈.
	 */
	public void updateFmBankDataShare(String bstypecode,int rid, int status) {
		// The status value reaches the DAO as given; no range is checked here.
		this.theFmVoucherTemplateDAO.updateFmBankDataShare(bstypecode, rid, status);
	}
	/**
	 * 删除反馈.
	 */
	public void deleteFmBankDataShare(List datas) {
		this.theFmVoucherTemplateDAO.deleteFmBankDataShare(datas);
	}
	public void setTheFmVoucherTemplateDAO(
			IFmVoucherTemplateDAO theFmVoucherTemplateDAO) {
		this.theFmVoucherTemplateDAO = theFmVoucherTemplateDAO;
	}
	
}
