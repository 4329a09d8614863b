/*
 * Updates a voucher through the facade using vouchers built from script parameters.
 */
package gov.calridor.fasp.bctest.script.explain.command;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.Command;
import gov.calridor.fasp.bctest.script.explain.param.VoucherBuilder;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;

/**
 * 本命令主要处理 凭证修改
 *
 */
public class Update implements Command{

  public Update(){

  }

  public void execute() throws AppException {

      // With a single "voucher" parameter the first voucher is passed for both arguments;
      // otherwise the second carries bctype, vchtype, account node and control level copied from
      // the first.
      ServiceFacade.factory().updateGLVoucher(voucherBuilder.getFirstVoucher(),voucherBuilder.hasMultiVouchers()?voucherBuilder.getSecondVoucher():voucherBuilder.getFirstVoucher());
  }

  private VoucherBuilder voucherBuilder=new VoucherBuilder();
  public void setParam(String param) throws AppException{
    voucherBuilder.setParam(param);
  }
}
