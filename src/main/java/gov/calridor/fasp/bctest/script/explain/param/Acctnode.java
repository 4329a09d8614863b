/*
 * Script parameter named "acctnode" that resolves its text to an AccountNode through the facade;
 * setValue stores the node for getPrimeValue, while get looks one up without storing it.
 */
package gov.calridor.fasp.bctest.script.explain.param;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.Param;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;
import gov.calridor.fasp.gl.service.dto.AccountNode;

public class Acctnode extends Param{
    public Object get(String val) throws AppException{
        return ServiceFacade.factory().getAccountNode(val);
    }

    public String getName(){
        return "acctnode";
    }

    /**
     * Holds an empty AccountNode until setValue replaces it.
     */
    private AccountNode node = new AccountNode();

    public Object getPrimeValue() {
        return node;
    }

    public void setValue(String strVal) throws AppException{
        node = ServiceFacade.factory().getAccountNode(strVal);
    }
}
