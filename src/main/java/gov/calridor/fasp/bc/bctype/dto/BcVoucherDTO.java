/*
 * Pairs a voucher with an action code (DELETE, CREATE or DEFAULT) telling callers what to do with
 * it.
 */
package gov.calridor.fasp.bc.bctype.dto;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;

public class BcVoucherDTO  {
    
    private VoucherDTO voucher;
    private int actionType ;
    
    public static final int DELETE = 1;
    public static final int CREATE = 2;
    public static final int DEFAULT = 3;
    
    public BcVoucherDTO(VoucherDTO vch, int actiontype){
        actionType = actiontype;
        voucher = vch;
    }
    /**
     * Leaves actionType at 0 and voucher null until the setters are called.
     */
    public BcVoucherDTO(){
        
    }
    public VoucherDTO getVoucher() {
        return voucher;
    }
    public void setVoucher(VoucherDTO voucher) {
        this.voucher = voucher;
    }
    public int getActionType() {
        return actionType;
    }
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

}
