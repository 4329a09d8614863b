/*
 * Declares the voucher-function service: several list queries, single lookups, batch save, create,
 * update and delete, and operation-type lookups. VchFunctionBPO implements it by passing each call
 * to VchFunctionBO.
 */
package gov.calridor.fasp.pa.vchfunction.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;

public interface IVchFunctionBPO {
	
	public List findFunctionList(VoucherTypeDTO vouchertype)throws AppException;
    public List findFunctionList()throws AppException;
 
    public List findFunctionList(int vchtypeid)throws AppException;
    /**
     * VchFunctionBPO answers this and findFunction with the same BO lookup by id.
     */
    public VchFunctionDTO findVchFunction(int funcid)throws AppException;
    public List findFunctionList(String query)throws AppException;
	/**
	 * In VchFunctionBPO this runs the same duplicate checks as createFunctions and writes an extra
	 * log entry.
	 */
	public List saveAll(List functionlist) throws AppException;
	public List createFunctions(List functionlist) throws AppException;
	public VchFunctionDTO findFunction(int functionid)throws AppException;
	public List updateFunctions(List functionlist) throws AppException;
	public void deleteFunctions(List functionlist) throws AppException;
	public void deleteFuntionsByVid(int vchtypeid)throws AppException;
	public List findAllOperattype() throws AppException;
	public OperatTypeDTO findOperattype(int operattype) throws AppException;
	/**
	 * VchFunctionBPO returns null when the voucher type has no function with that operation code.
	 */
	public VchFunctionDTO findFunctionByOperattype(int vchtypeid,int operattype) throws AppException;
}
