/*
 * Declares persistence operations for VchComRuleTypeDTO rows, mirroring the service methods plus a
 * generic single-object update.
 */
package gov.calridor.fasp.pa.vchcomruletype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchcomruletype.dto.VchComRuleTypeDTO;

import java.util.List;

public interface  IVchComRuleTypeDAO {
    public List findAllVchComRuleType() throws AppException;

    public VchComRuleTypeDTO findVchComRuleTypeByID(int comruletypeid) throws AppException;

    public List createVchComRuleType(List comruletypeS) throws AppException;

    public List updateVchComRuleType(List comruletypeS) throws AppException;

    /**
     * Takes any mapped object, unlike the batch methods, which take lists.
     */
    public void update(Object o) throws AppException;

    public void deleteVchComRuleType(List comruletypeS) throws AppException;

    public List findVchComRuleType(int iSourceVchType, int iTargetVchType) throws AppException;

}
