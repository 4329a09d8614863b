/*
 * Script parameter named "bctype" that looks up a BctypeDTO through the facade and exposes it as
 * its prime value.
 */
package gov.calridor.fasp.bctest.script.explain.param;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bctest.script.explain.Param;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;

public class Bctype extends Param{
    public String getName() {
        return "bctype";
    }

    /**
     * Null until setValue runs; unlike the other lookup parameters there is no default object.
     */
    private BctypeDTO bctype;

    public Object getPrimeValue() {
        return bctype;
    }

    public void setValue(String strVal) throws AppException{
        bctype = ServiceFacade.factory().getBctype(strVal);
    }
}
