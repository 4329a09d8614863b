/*
 * Declares hooks a voucher process implements: an on and an after form each for save, action and
 * delete, each returning a raw List; action hooks also take cfmCondition after the voucher.
 */
package gov.calridor.fasp;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.List;

public interface IBCProcess {

	List onSave(VoucherDTO vchDto) throws AppException;

	List onAction(VoucherDTO vchDto, VoucherDTO cfmCondition) throws AppException;

	List onDelete(VoucherDTO vchDto) throws AppException;

	List afterSave(VoucherDTO vchDto) throws AppException;

	List afterAction(VoucherDTO vchDto, VoucherDTO cfmCondition) throws AppException;

	List afterDelete(VoucherDTO vchDto) throws AppException;
}
