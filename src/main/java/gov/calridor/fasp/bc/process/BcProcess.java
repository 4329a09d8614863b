/*
 * Base handler for the IBCProcessService lifecycle hooks. Every save, delete and action hook,
 * whether before or after, returns convertToList of the new voucher. By default that list holds
 * the voucher wrapped as a single BcVoucherDTO. Subclasses change the result by overriding
 * convertToList, which every hook reaches through virtual dispatch. The old voucher given to the
 * action hooks is not read here. Static helpers log under the "BC" category and throw
 * AppException.
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBCProcessService;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.biz.ControlBdgBalance;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.List;

abstract public class BcProcess implements IBCProcessService{
	
	@SuppressWarnings("rawtypes")
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}
	
	@SuppressWarnings("rawtypes")
	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}
	
	@SuppressWarnings("rawtypes")
	public List onSave(VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}

	@SuppressWarnings("rawtypes")
	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}

	@SuppressWarnings("rawtypes")
	public List afterSave(VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}

	@SuppressWarnings("rawtypes")
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}


	@SuppressWarnings({"rawtypes", "unchecked"})
	public List convertToList(VoucherDTO voucher) {
		List glvchs = new ArrayList();
		glvchs.add(new BcVoucherDTO(voucher, 3));
		return glvchs;
	}
	
	public static void log(String msg) {
		// The log source is always ControlBdgBalance, whatever class calls this.
		DTOLogger.log("BC", msg, ControlBdgBalance.class); 
	}

	
	public static void throwExp(String msg) throws AppException {
		// Always throws with code "0". The void return lets callers use it as a plain statement.
		throw new AppException("0", msg);
	}

}
