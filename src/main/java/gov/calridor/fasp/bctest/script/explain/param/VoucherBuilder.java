/*
 * Assembles up to two VoucherDTOs from script parameters for the voucher commands. Each setParam
 * call parses one parameter text into a Param, picks the target voucher, and setParamVal copies
 * the value onto it by parameter name. Parameters before the second "voucher" fill the first
 * voucher; from then on every parameter fills the second. Commands read the result through
 * getFirstVoucher and, for updates, getSecondVoucher.
 */
package gov.calridor.fasp.bctest.script.explain.param;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bctest.script.core.ScriptTranslation;
import gov.calridor.fasp.bctest.script.explain.Param;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.Map;

public class VoucherBuilder{
    private VoucherDTO firstVoucher = new VoucherDTO();
    private VoucherDTO secondVoucher = new VoucherDTO();
    /**
     * Counts "voucher" parameters seen so far; only its passing 1 matters.
     */
    private int voucherCount = 0;
    private boolean hasMultiVouchers = false;

    public boolean hasMultiVouchers(){
        return hasMultiVouchers;
    }

    public VoucherDTO getFirstVoucher(){
        return firstVoucher;
    }

    /**
     * Copies four fields from the first voucher on each call, so values for them set on the second
     * voucher by later parameters are overwritten.
     */
    public VoucherDTO getSecondVoucher(){
        secondVoucher.setBctypeid(firstVoucher.getBctypeid());
        secondVoucher.setVchtypeid(firstVoucher.getVchtypeid());
        secondVoucher.setAccountnode(firstVoucher.getAccountnode());
        secondVoucher.setCtrlLevel(firstVoucher.getCtrlLevel());
        return secondVoucher;
    }

    // from the second "voucher" parameter on, values go to the second voucher
    public void setParam(String param) throws AppException{
        Param p = Param.Utils.analyseParam(param);
        // The increment runs only for "voucher" parameters because && short-circuits: the first
        // one gives count 1 and stays on the first voucher, the second gives 2 and sets the flag
        // for good.
        if (p.getName().equals("voucher")&& ++voucherCount > 1)
        {
            hasMultiVouchers=true;
        }
        setParamVal(p,hasMultiVouchers?secondVoucher:firstVoucher);
    }
    /**
     * A name not matched by any branch throws AppException; a "vchsub" appends a new detail each
     * time, while other names overwrite fields.
     */
    private void setParamVal(Param p, VoucherDTO voucher) throws AppException{
        if (p.getName().equals("vchsub")){
            Map voucherMap = (Map)p.getValue();
            VoucherDTO sub = new VoucherDTO();
            ScriptTranslation.populate(sub,voucherMap);
            voucher.getDetails().add(sub);
            return;
        }
        if (p.getName().equals("voucher")){
            Map voucherMap = (Map)p.getValue();
            ScriptTranslation.populate(voucher,voucherMap);
            return;
        }
        if (p.getName().equals("acctnode")){
            AccountNode node = (AccountNode)p.getValue();
            voucher.setAccountnode(node);
            return;
        }
        if (p.getName().equals("bctype")){
            BctypeDTO bctype = (BctypeDTO)p.getValue();
            voucher.setBctypeid(bctype.getBctypeid());
            return;
        }
        if (p.getName().equals("ctrllevel")){
            EnumItemDTO ctrlLevel = (EnumItemDTO)p.getValue();
            voucher.setCtrlLevel(ctrlLevel);
            return;
        }
        if (p.getName().equals("vchcode")){
            Map vchtype = (Map)p.getValue();
            Integer vchtypeid = (Integer)vchtype.get("vchtypeid");
            voucher.setVchtypeid(vchtypeid);
            return;
        }
        if (p.getName().equals("billid")){
            Integer billid = (Integer)p.getValue();
            voucher.setBillid(billid);
            return;
        }
        throw new AppException("0","命令[save]不支持该参数:"+p.getName());
    }
}
