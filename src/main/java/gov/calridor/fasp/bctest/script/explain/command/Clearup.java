/*
 * Script command that clears general-ledger data for a year; setParam stores the raw parameter
 * text, which execute hands unparsed to the facade.
 */
package gov.calridor.fasp.bctest.script.explain.command;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.Command;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;

public class Clearup implements Command{
    private 	String 		year;

    public void execute() throws AppException{
        ServiceFacade.factory().clearupGLByYear(year);
    }

    public void setParam(String paramBlock) {
        this.year=paramBlock;
    }
}
