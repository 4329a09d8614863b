/*
 * Passes bank account records for payment types and account sets straight to an injected DAO; no
 * method here checks or changes the data.
 */
package gov.calridor.fasp.fm.pay.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dao.IFmPayAcctDAO;
import gov.calridor.fasp.fm.pay.dto.FmPayAcctDTO;

import java.util.List;

public class FmPayAcctBO {

	// 银行账户信息DAO
	private IFmPayAcctDAO theFmPayAcctdao ;
	/**
	 * 保存银行账户信息
	 */
	public void saveFmPayAcct(List payacct) throws AppException {
			 theFmPayAcctdao.saveFmPayAcct(payacct);
	}
	/**
	 * 按付款种类查找银行账户信息
	 */
	public List findFmPayAcct(int paytypeid) throws AppException {
		return theFmPayAcctdao.findFmPayAcct(paytypeid);
	}
	/**
	 * 找出账套下的所有银行账户信息
	 */
	public List findAllFmPayAcct(int acctsysid) throws AppException {
		return theFmPayAcctdao.findAllFmPayAcct(acctsysid);
	}
	/**
	 * 删除单个银行账户信息
	 */
	public void deleteFmPayAcct(FmPayAcctDTO fmPayAcctDto) throws AppException {
		 theFmPayAcctdao.deleteFmPayAcct(fmPayAcctDto);
	}
	/**
	 * 删除付款种类下的所有银行账户信息
	 */
	public void deleteAllFmPayAcct(int paytypeid) throws AppException {
		 theFmPayAcctdao.deleteAllFmPayAcct(paytypeid);
	}
	/**
	 * 更新所有银行账户信息
	 */
	public List updateAllFmPayAcct(List fmpayacct) throws AppException {
		// Returns the list the DAO gives back, not the argument.
		return theFmPayAcctdao.updateAllFmPayAcct(fmpayacct);
	}
	/**
	 * 更新单个银行账户信息
	 */
	public FmPayAcctDTO updateFmPayAcct(FmPayAcctDTO fmPayAcctDTO) throws AppException {
		return theFmPayAcctdao.updateFmPayAcct(fmPayAcctDTO);
	}
	/**
	 * Must be called before any other method, since each one delegates to the DAO without a null
	 * check.
	 */
	public void setTheFmPayAcctdao(IFmPayAcctDAO theFmPayAcctdao) {
		this.theFmPayAcctdao = theFmPayAcctdao;
	}

}
