/*
 * Logs in through the facade with credentials parsed from one comma-separated parameter.
 */
package gov.calridor.fasp.bctest.script.explain.command;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.Command;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;

public class Login implements Command{
    private String username=null,password=null,year=null;

    public void execute() throws AppException{
        ServiceFacade.factory().login(username,password,year);
    }

    /**
     * "u,p" leaves year unset and "u,p,y" sets it; four values skip the year, and fewer than two
     * throw ArrayIndexOutOfBoundsException.
     */
    public void setParam(String strVal){
        String [] vals = strVal.split(",");
        username = vals[0];
        password = vals[1];
        if(vals.length==3)
        {
            year = vals[2];
        }
    }
}
