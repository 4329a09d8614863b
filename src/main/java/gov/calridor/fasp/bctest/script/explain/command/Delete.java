/*
 * Script command that deletes a voucher: each setParam call feeds one parameter into a
 * VoucherBuilder, and execute sends only the builder's first voucher to the facade.
 */
package gov.calridor.fasp.bctest.script.explain.command;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.Command;
import gov.calridor.fasp.bctest.script.explain.param.VoucherBuilder;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

/**
 * 凭证删除命令
 *
 */
public class Delete implements Command{

  /**
   * Parameters routed to the second voucher after a repeated "voucher" parameter are built but not
   * deleted.
   */
  public void execute() throws AppException {
            VoucherDTO voucher = voucherParamBuilder.getFirstVoucher();
            ServiceFacade.factory().deleteGLVoucher(voucher);
  }

  private VoucherBuilder voucherParamBuilder=new VoucherBuilder();
  public void setParam(String param) throws AppException{
    voucherParamBuilder.setParam(param);
  }
}
