/*
 * Script parameter named "vchcode" that keeps a map of the voucher code and the type id the facade
 * returns for it.
 */
package gov.calridor.fasp.bctest.script.explain.param;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.Param;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;

import java.util.HashMap;
import java.util.Map;

public class Vchcode extends Param {
    public String getName() {
            return "vchcode";
    }

    private Map vchtype = new HashMap();

    public Object getPrimeValue() {
        return vchtype;
    }

    /**
     * The same map is reused, so a second call overwrites both keys; VoucherBuilder reads only
     * "vchtypeid".
     */
    public void setValue(String strVal) throws AppException {
        vchtype.put("vchcode", strVal);
        int vchtypeid = ServiceFacade.factory().getVchtypeid(strVal);
        vchtype.put("vchtypeid", new Integer(vchtypeid));
    }
}
