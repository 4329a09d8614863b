/*
 * Implements IVchFunctionBPO by forwarding each call to an injected VchFunctionBO. Validation,
 * duplicate checks and logging all happen in that BO, not here. Some methods drop the interface's
 * throws clause, since the BO methods they call declare none.
 */
package gov.calridor.fasp.pa.vchfunction.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchfunction.bo.VchFunctionBO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;

public class VchFunctionBPO implements  IVchFunctionBPO {

	/**
	 * Set only via setBo. Every method dereferences it, so calling any method before injection
	 * throws NullPointerException.
	 */
	VchFunctionBO bo;

	public List findFunctionList(VoucherTypeDTO vouchertype){
		return bo.findFunctionList(vouchertype);
	}
	 
	/**
	 * Reaches the same create path as createFunctions through the BO, plus one extra log entry.
	 */
	public List saveAll(List functionlist) throws AppException {
		return bo.saveAll(functionlist);
	}

	public List createFunctions(List functionlist) throws AppException {
		return bo.createFunctions(functionlist);
	}
    
	public VchFunctionDTO findFunction(int functionid) {
		return bo.findFunction(functionid);
	}

	public List updateFunctions(List functionlist) throws AppException {
		return bo.updateFunctions(functionlist);
	}

	public void deleteFunctions(List functionlist) throws AppException {
		bo.deleteFunctions(functionlist);
	}

	public void setBo(VchFunctionBO bo) {
		this.bo = bo;
	}

	public void deleteFuntionsByVid(int vchtypeid) throws AppException {
		bo.deleteFuntionsByVid(vchtypeid);
	}

	public List findFunctionList(int vchtypeid) {
		return bo.findFunctionList(vchtypeid);
	}
	
    public List findFunctionList() {
        return bo.findFunctionList();
    }

	public List findFunctionList(String query) {
		return bo.findFunctionList(query);
	}

	/**
	 * Same result as findFunction. Both call bo.findFunction with the given id.
	 */
	public VchFunctionDTO findVchFunction(int funcid) throws AppException {
		return bo.findFunction(funcid);
	}

	public List findAllOperattype() throws AppException {
		return bo.findAllOperattype();
	}

	public OperatTypeDTO findOperattype(int operattype) throws AppException {
		return bo.findOperattype(operattype);
	}
	
	/**
	 * Returns null when no function of that voucher type has the given operation code.
	 */
	public VchFunctionDTO findFunctionByOperattype(int vchtypeid,int operattype) throws AppException {
		return bo.findFunctionByOperattype(vchtypeid,operattype);
	}
}
