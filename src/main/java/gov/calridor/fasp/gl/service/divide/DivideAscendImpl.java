/*
 * Splits an amount across a list of CtrlRecordDTO controls and returns a map from each control's
 * ctrlid, as a string, to the share it takes. divideRule sorts the list in place by curbal and
 * gives each control with a positive balance as much as it can hold, in sorted order. returnRule
 * does the same for a returned amount. During audit it caps each control at its absolute planned
 * amount minus its paid amount; otherwise the cap is the paid amount. In both methods the last
 * control in the list must absorb whatever remains, or an AppException is thrown.
 */
package gov.calridor.fasp.gl.service.divide;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.util.SpComparator;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description: 指标的升序(Ascend)的拆分实现
 * </p>
 */

public class DivideAscendImpl implements IDivide
{

    /**
     * 注意：ctrlRecList 会被排序
     * 
     * @param ctrlRecList 选中的打捆指标 List
     * @param curAmt 打捆金额
     * @return 每条打捆指标需要打捆的金额
     */

    public Map divideRule(List ctrlRecList, BigDecimal curAmt) throws AppException
    {
        Map result = new HashMap();
        BigDecimal ctrlCurbal;

        // 对指标按当前余额排序
        SpComparator comp = new SpComparator("curbal", 1);
        // Sorting reorders the caller's list, and that order decides which controls are drawn on
        // first.
        Collections.sort(ctrlRecList, comp);

        BigDecimal amtRemain = curAmt;// 金额余额

        // The loop stops once nothing remains, so later controls get no map entry, and a zero
        // curAmt returns an empty map.
        for (int i = 0; i < ctrlRecList.size() && amtRemain.signum() != 0; i++) {
            CtrlRecordDTO ctrlRec = (CtrlRecordDTO)ctrlRecList.get(i);
            ctrlCurbal = ctrlRec.getCurbal();
            BigDecimal thisAmt = null;

            // 是最后一个可以进行分配的指标
            if ( i == ctrlRecList.size() - 1 ) { // 最后一个指标
                // Example: curAmt 100 with sorted balances 30, 0 and 50. The first control takes
                // 30, leaving 70, and the zero control is skipped. The last control holds 50,
                // which is less than 70, so the call throws; a last balance of 80 would take 70.
                if ( ctrlCurbal.compareTo(amtRemain) < 0 ) {
                    throw new AppException("0", "无法对打捆指标进行扣减分配。原因：打捆总金额小于本次待扣减金额。");
                }
                thisAmt = amtRemain;
            } else if ( ctrlCurbal.signum() > 0 ) {
                // Takes the smaller of the balance and the remainder.
                thisAmt = ctrlCurbal.compareTo(amtRemain) < 0 ? ctrlCurbal : amtRemain;
            } else { /* 指标余额不为正数，不进行扣减处理 */
                continue;
            }

            amtRemain = amtRemain.subtract(thisAmt);
            // The key is ctrlid concatenated to a string, and a repeated ctrlid overwrites the
            // earlier entry.
            result.put(ctrlRec.getCtrlid() + "", thisAmt);

        } // for

        return result;
    }

    /**
     * 注意：ctrlRecList 会被排序
     * 
     * @param ctrlRecList 指标 List
     * @param planedAmt 计划数时的拆分额
     * @param payedAmt 记账数时的拆分额
     * @param curAmt 返还金额
     * @param isAudit 是否审核
     * @return 每条打捆指标需要返还的金额
     */
    public Map returnRule(List ctrlRecList, Map planedAmt, Map payedAmt, BigDecimal curAmt,
            boolean isAudit) throws AppException
    {

        Map result = new HashMap();
        // The sort order code depends on whether this is an audit, and it is passed straight to
        // the comparator.
        int orderType = isAudit ? 1 : 2;
        BigDecimal planedBal;
        BigDecimal payedBal;

        // 对指标按当前余额排序，排序方向取决于是否审核
        SpComparator comp = new SpComparator("curbal", orderType);
        Collections.sort(ctrlRecList, comp);

        BigDecimal amtRemain = curAmt;// 金额余额

        for (int i = 0; i < ctrlRecList.size() && amtRemain.signum() != 0; i++) {
            CtrlRecordDTO ctrlRec = (CtrlRecordDTO)ctrlRecList.get(i);
            BigDecimal thisAmt = null;
            // ---------------------------------------------------------------------
            // 可拆分额 = 计划拆分额（构件最初拆分的拆分额） - 已执行拆分额
            BigDecimal maxDivideBal;

            planedBal = (BigDecimal)planedAmt.get(ctrlRec.getCtrlid() + "");
            payedBal = (BigDecimal)payedAmt.get(ctrlRec.getCtrlid() + "");

            // A control with no paid entry is treated as having paid zero.
            if ( payedBal == null ) { // 这种情况可能会出现
                payedBal = new BigDecimal("0");
            }
            if ( isAudit ) {
                // During audit, controls with no planned amount or a zero one are skipped, and if
                // the skipped control is the last one the call fails.
                if ( planedBal == null || planedBal.signum() == 0 ) {
                    if ( i == ctrlRecList.size() - 1 ) {
                        throw new AppException("0", "无法对打捆指标进行返还分配。原因：打捆指标的 "
                                + "当前余额 ＋ 待分配数 > 原始金额。");
                    }
                    continue;
                } // 不合理的指标过滤掉，主要是指拆分额为0的指标
                planedBal = planedBal.abs();
                // Example: planned -200 and paid 50 give abs 200 - 50 = 150 available to return.
                maxDivideBal = planedBal.subtract(payedBal);
            } else {
                // 非审核时，可返还额即已执行拆分额
                maxDivideBal = payedBal;
            }

            // ---------------------------------------------------------------------

            // 是最后一个可以进行返还的指标---------
            if ( i == ctrlRecList.size() - 1 ) { // 最后一个指标
                // Same rule as in divideRule: the last control takes the whole remainder or the
                // call fails. A last control whose planned amount is zero fails the call earlier,
                // before this check.
                if ( maxDivideBal.compareTo(amtRemain) < 0 ) {
                    throw new AppException("0", "无法对打捆指标进行返还分配。原因：打捆指标的 "
                            + "当前余额 ＋ 待分配数 > 原始金额。");
                }
                thisAmt = amtRemain;
            } else if ( maxDivideBal.signum() > 0 ) {
                // As in divideRule, each control takes the smaller of its cap and the remainder.
                thisAmt = maxDivideBal.compareTo(amtRemain) < 0 ? maxDivideBal : amtRemain;
            } else {
                /* 指标可拆分额不为正数，不进行返还处理 */
                continue;
            }

            amtRemain = amtRemain.subtract(thisAmt);
            result.put(ctrlRec.getCtrlid() + "", thisAmt);

        }

        return result;
    }
}
