/*
 * Business-level contract for voucher type definitions. It covers lookups by filter, code or id,
 * single and batch create, update and delete, and a full listing. Every method may raise
 * AppException; in the shown implementation each call is handed straight to a VoucherTypeBO.
 */
package gov.calridor.fasp.pa.vouchertype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;

public interface IVoucherTypeBPO {
	public List findList(String plusSQL) throws AppException;

	/**
	 * The shown implementation sends this to the same BO findList as findList, so subHQL is
	 * treated exactly like plusSQL.
	 */
	public List findVchTypeList(String subHQL) throws AppException;

	public VoucherTypeDTO findVchTypeByVchCode(String vchCode) throws AppException;

	public VoucherTypeDTO findVchTypeByID(String vchTypeID) throws AppException;

	public VoucherTypeDTO create(VoucherTypeDTO voucherDTO) throws AppException;

	public void delete(String id) throws AppException;

	public VoucherTypeDTO findById(String id) throws AppException;

	public VoucherTypeDTO update(VoucherTypeDTO voucherDTO) throws AppException;

	/**
	 * The shown implementation returns the same list it was given.
	 */
	public List createVchType(List vchTypeS) throws AppException;

	public List updateVchType(List vchTypeS) throws AppException;

	public void deleteVchType(List vchTypeS) throws AppException;

	public List findAllVchType() throws AppException;

}
