/*
 * Script command that saves a voucher: parameters accumulate in a VoucherBuilder, and execute
 * saves only the first voucher, so anything routed to a second voucher is ignored.
 */
package gov.calridor.fasp.bctest.script.explain.command;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.Command;
import gov.calridor.fasp.bctest.script.explain.param.VoucherBuilder;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;

public class Save implements Command{

    public void execute() throws AppException{
        ServiceFacade.factory().saveGLVoucher(voucherBuilder.getFirstVoucher());
    }

    private VoucherBuilder voucherBuilder=new VoucherBuilder();
    public void setParam(String param) throws AppException{
        voucherBuilder.setParam(param);
    }
}
