/*
 * Declares the contract for general-ledger control checks, run either on one filtered
 * control-dimension record or on a whole ledger voucher within a control context, plus callbacks
 * for when control records are created or deleted and when their balances change.
 */
package gov.calridor.fasp;

import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.math.BigDecimal;
import java.util.List;

public interface IGLCtrlRule{
    /**
     * These codes are Strings, so any comparison against them must use equals rather than ==.
     */
    public static final String CONTROL = "1";
    public static final String NOT_CONTROL = "2";
    public static final String ALERT = "3";

    /**
     * 对控制维度记录进行控制检查
     * @param ctrlRecord 过滤后的控制维度记录。
     * @param cxt 控制上下文
     * @throws AppException
     */
    public String controlCheck(CtrlRecordDTO ctrlRecord,CtrlContext cxt) throws AppException;
    public String controlCheck(GLVoucherDTO gVoucher,CtrlContext cxt) throws AppException;
    /**
     * Takes the changed list together with copies of the old vouchers, so both before and after
     * states are passed in.
     */
    public void onChangeCurBal(List list, List copysOfOldVoucher) throws AppException;
    public void onChangeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal amt) throws AppException;
    public void onChangeBal(CtrlRecordDTO ctrlRecord, BigDecimal amt) throws AppException;
    public void onCreateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException;
    public void onDeleteCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException;
}
