/*
 * Script command that runs its whole parameter text as one SQL statement through the facade;
 * setParam must precede execute, or a null statement is passed.
 */
package gov.calridor.fasp.bctest.script.explain.command;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.Command;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;

public class SQLExecutor implements Command{
    private String sql;

    public void execute() throws AppException{
        ServiceFacade.factory().executeSQL(sql);
    }

    public void setParam(String strVal){
        this.sql=strVal;
    }
}
