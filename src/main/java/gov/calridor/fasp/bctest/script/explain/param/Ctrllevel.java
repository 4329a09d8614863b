/*
 * Script parameter named "ctrllevel" that resolves its text to a control-level enum item through
 * the facade; an empty EnumItemDTO serves until setValue replaces it.
 */
package gov.calridor.fasp.bctest.script.explain.param;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.Param;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;

public class Ctrllevel extends Param{
    public String getName() {
        return "ctrllevel";
    }

    private EnumItemDTO ctrllevel = new EnumItemDTO();

    public Object getPrimeValue() {
        return ctrllevel;
    }

    public void setValue(String strVal) throws AppException{
        ctrllevel = ServiceFacade.factory().getCtrllevel(strVal);
    }
}
