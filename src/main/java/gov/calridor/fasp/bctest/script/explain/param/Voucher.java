/*
 * Script parameter named "voucher" whose text ScriptTranslation turns into a field map;
 * VoucherBuilder populates a voucher header from it, and a second such parameter switches to the
 * second voucher.
 */
package gov.calridor.fasp.bctest.script.explain.param;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.core.ScriptTranslation;
import gov.calridor.fasp.bctest.script.explain.Param;

import java.util.HashMap;
import java.util.Map;

public class Voucher extends Param{
    public String getName(){
        return "voucher";
    }

    private Map voucher = new HashMap();
    public void setValue(String strVal) throws AppException{
        voucher = ScriptTranslation.translate2Map(strVal);
    }

    public Object getPrimeValue(){
        return voucher;
    }
}
