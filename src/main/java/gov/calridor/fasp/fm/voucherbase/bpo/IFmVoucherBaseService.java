/*
 * Declares the voucher base service contract, with create, update, delete and query operations for
 * voucher categories and for voucher digests. Lists are untyped: category methods take and return
 * FmVoucherClsDTO rows, and digest methods take FmDigestDTO rows.
 */
package gov.calridor.fasp.fm.voucherbase.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;

import java.util.List;

public interface IFmVoucherBaseService {
	public List findAllVoucherCls() throws AppException;
	public List createVoucherCls(List theFmVoucherClsDTOs) throws AppException;
	public void updateVoucherCls(List theFmVoucherClsDTOs) throws AppException;
	public void deleteVoucherCls(List theFmVoucherClsDTOs) throws AppException;
	/**
	 * The only lookup here that returns a single typed DTO rather than a list.
	 */
	public FmVoucherClsDTO findVoucherClsByID(int vchclsid) throws AppException;
	public List findAllVoucherDigest() throws AppException;
	public List findVoucherDigestByAcctSysTypeID(int acctsystypeid) throws AppException;
	public List createVoucherDigest(List theFmVoucherDigestDTOs) throws AppException;
	public void updateVoucherDigest(List theFmVoucherDigestDTOs) throws AppException;
	public void deleteVoucherDigest(List theFmVoucherDigestDTOs) throws AppException;
}
