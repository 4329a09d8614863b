/*
 * Declares the service contract for voucher rule types: listing, lookup by id, batch create,
 * update and delete, and a search by source and target voucher type.
 */
package gov.calridor.fasp.pa.vchcomruletype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchcomruletype.dto.VchComRuleTypeDTO;

import java.util.List;

public interface  IVchComRuleTypeBPO  {
    public List findAllVchComRuleType() throws AppException;

    public VchComRuleTypeDTO findVchComRuleTypeByID(int comruletypeid) throws AppException;

    public List createVchComRuleType(List comruletypeS) throws AppException;


    public List updateVchComRuleType(List comruletypeS) throws AppException;

    public void deleteVchComRuleType(List comruletypeS) throws AppException;

    /**
     * Takes the two voucher-type codes as ints, matched against a rule type's source and target.
     */
    public List findVchComRuleType(int iSourceVchType, int iTargetVchType) throws AppException;
}
