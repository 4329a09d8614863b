/*
 * Pass-through service layer: each business method forwards its arguments unchanged to the
 * injected VoucherTypeBO and returns that object's result. The BO must be set through
 * setTheVoucherTypeBO before any call, because nothing here creates it. Several interface methods
 * share one BO method. findVchTypeList and findList both call findList, and findVchTypeByID and
 * findById both call findById. The batch create and update methods return the caller's list
 * instead of a BO value.
 */
package gov.calridor.fasp.pa.vouchertype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vouchertype.bo.VoucherTypeBO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;

public class VoucherTypeBPO implements IVoucherTypeBPO {

	/**
	 * Public and injected through the setter; every business method dereferences it, so a null
	 * value fails on first use.
	 */
	public VoucherTypeBO theVoucherTypeBO;

	public VoucherTypeBO getTheVoucherTypeBO() {
		return theVoucherTypeBO;
	}

	public void setTheVoucherTypeBO(VoucherTypeBO theVoucherTypeBO) {
		this.theVoucherTypeBO = theVoucherTypeBO;
	}

	public List findList(String plusSQL) throws AppException {
		return theVoucherTypeBO.findList(plusSQL);
	}

	public VoucherTypeDTO create(VoucherTypeDTO voucherDTO) throws AppException {
		return theVoucherTypeBO.create(voucherDTO);
	}

	public void delete(String id) throws AppException {
		theVoucherTypeBO.delete(id);
	}

	public VoucherTypeDTO findById(String id) throws AppException {
		return theVoucherTypeBO.findById(id);
	}

	public VoucherTypeDTO update(VoucherTypeDTO voucherDTO) throws AppException {
		return theVoucherTypeBO.update(voucherDTO);
	}

	public List findVchTypeList(String subHQL) throws AppException {
		// Same BO call as findList, so a blank filter and a non-blank filter behave the same here.
		return theVoucherTypeBO.findList(subHQL);
	}

	public VoucherTypeDTO findVchTypeByVchCode(String vchCode) throws AppException {
		return theVoucherTypeBO.findVchTypeByVchCode(vchCode);
	}

	public List createVchType(List vchTypeS) throws AppException {
		 // Any BO return value is ignored; the caller gets back its own list object.
		 theVoucherTypeBO.createVchType(vchTypeS);
		 return vchTypeS;
	}

	public List updateVchType(List vchTypeS) throws AppException {
		 theVoucherTypeBO.updateVchType(vchTypeS);
		 return vchTypeS;
	}

	public void deleteVchType(List vchTypeS) throws AppException {
		theVoucherTypeBO.deleteVchType(vchTypeS);
	}

	public VoucherTypeDTO findVchTypeByID(String vchTypeID) throws AppException {
		// Uses the BO's findById, so the result is whatever findById gives for this id string.
		return theVoucherTypeBO.findById(vchTypeID);
	}

	public List findAllVchType() throws AppException {
		return theVoucherTypeBO.findAllVchType();
	}

}
