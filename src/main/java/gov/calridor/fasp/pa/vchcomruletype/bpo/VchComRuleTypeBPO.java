/*
 * Implements the rule-type service by passing every call unchanged to an injected
 * VchComRuleTypeBO. Results and AppExceptions come straight back from that object. No checks,
 * logging or conversion happen at this layer.
 */
package gov.calridor.fasp.pa.vchcomruletype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchcomruletype.bo.VchComRuleTypeBO;
import gov.calridor.fasp.pa.vchcomruletype.dto.VchComRuleTypeDTO;

import java.util.List;

public class VchComRuleTypeBPO implements  IVchComRuleTypeBPO{
    /**
     * Starts as null and is filled only through setTypeBO. Any service method called before
     * injection throws NullPointerException.
     */
    VchComRuleTypeBO typeBO=null;
    public void setTypeBO(VchComRuleTypeBO typeBO) {
        this.typeBO = typeBO;
    }

    @Override
    public List findAllVchComRuleType() throws AppException {
        return typeBO.findAllVchComRuleType();
    }

    @Override
    public List createVchComRuleType(List comruletypeS) throws AppException {

        // Returns whatever list the BO hands back, so callers should use the returned list, not
        // assume their argument was kept.
        return typeBO.createVchComRuleType(comruletypeS);
    }

    @Override
    public List updateVchComRuleType(List comruletypeS) throws AppException {
        return typeBO.updateVchComRuleType(comruletypeS);
    }

    @Override
    public void deleteVchComRuleType(List comruletypeS) throws AppException {
        typeBO.deleteVchComRuleType(comruletypeS);
    }

    @Override
    public VchComRuleTypeDTO findVchComRuleTypeByID(int comruletypeid) throws AppException {
        return typeBO.findVchComRuleTypeByID(comruletypeid);
    }

    @Override
    public List findVchComRuleType(int iSourceVchType, int iTargetVchType) throws AppException {
        return typeBO.findVchComRuleType(iSourceVchType,iTargetVchType);
    }
}
