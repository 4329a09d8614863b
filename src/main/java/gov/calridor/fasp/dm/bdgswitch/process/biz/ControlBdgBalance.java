/*
 * Switches the control budget of audited target-side vouchers whose budget version is the official
 * one, for the main voucher and then each detail after it receives the main voucher's parameters.
 * For each such voucher it finds the single matching control record and saves a generated voucher
 * that charges off that record's loaded amount. It then hands the gap between the loaded amount
 * and the current balance to the switch business object, together with the target official record.
 * If the official balance minus that gap stays positive, it saves a second generated voucher. The
 * official version's item id is looked up once and cached in the instance.
 */
package gov.calridor.fasp.dm.bdgswitch.process.biz;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.process.BcProcessSub;
import gov.calridor.fasp.bc.process.component.AmountBO;
import gov.calridor.fasp.bc.process.component.BcProcessBO;
import gov.calridor.fasp.bc.process.component.QueryTargetDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ControlBdgBalance extends BcProcessSub {

    /**
     * Must be injected through setBcprocessBO before afterAction runs; it supplies the finder,
     * configuration, amounts, switch and dictionary access used below.
     */
    private BcProcessBO bcprocessBO;

    public final static String BALANCE = "CONTROLBDG_BALANCE";

    private static final String MATCH_ELEMENT = "gl_balanceswitch_matchelement";

    /** Cached item id of the official budget version, resolved lazily. */
    private int offcialBdgID = 0;

    @Override
    public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
            throws AppException {
        // switch the main voucher first, then each detail
        switchBdg(newVoucher);
        Iterator iter = newVoucher.getDetails().iterator();
        while (iter.hasNext()) {
        	// Details are switched in list order, each after the main voucher.
        	VoucherDTO detail = (VoucherDTO)iter.next();
            copyParam(newVoucher, detail);
            switchBdg(detail);
        }
        return convertToList(newVoucher);
    }

    private void switchBdg(VoucherDTO voucher) throws AppException {
        // Vouchers that are not the target side, not at the audit node, or not in the official
        // version are left untouched and nothing is saved for them.
        if (!checkOfficalBdg(voucher)) {
            return;
        }
        voucher.validBillids();
        PaginationDTO page = bcprocessBO.find(new QueryTargetDTO(voucher,
                BALANCE, MATCH_ELEMENT));
        // Two or more matches throw; zero matches leave controlBdg null, so no voucher is
        // generated.
        rejectIfNotOnly(page);

        CtrlRecordDTO controlBdg = CollectionUtils.isNotEmpty(page.getResult())
                ? (CtrlRecordDTO)page.getResult().get(0) : null;

        // isUndoAudit is true when the target control id or type is zero, and then no charge-off
        // or switch happens.
        if (controlBdg != null && !isUndoAudit(voucher)) {
            CtrlRecordDTO officialBdg = bcprocessBO.getCtrlService()
                    .getCtrlRecord(voucher.getToctrlid(),
                            voucher.getToctrltype(), true);

            int refAccount = bcprocessBO.getConfigBO().get(BALANCE)
                    .getRefAccount();
            Map amts = bcprocessBO.getAmountBO().getAmt(controlBdg, refAccount);
            BigDecimal loadAmt = (BigDecimal)amts.get("LOADAMT");
            BigDecimal currAmt = controlBdg.getEndbal();
            // Example: loaded 1000 and end balance 300 give freeAmt 700.
            BigDecimal freeAmt = loadAmt.subtract(currAmt);

            GLSourceAccountDTO acctCfg = bcprocessBO.getConfigBO().get(BALANCE);
            // charge off the loaded amount of the control budget
            VoucherDTO coVou = setVoucher(voucher, controlBdg, acctCfg,
                    loadAmt, acctCfg.getChargeOffBcTypeid(), true, false);
            // The charge-off is saved before the switch and even when freeAmt is zero; it has from
            // set, to cleared, and the full loaded amount.
            bcprocessBO.saveDoActionBO(coVou);

            if (freeAmt.signum() == 0) {
                return;
            }
            // Uses the official end balance read before switchs runs, e.g. 1000 minus freeAmt 700
            // gives 300.
            BigDecimal officialBal = officialBdg.getEndbal().subtract(freeAmt);

            // Only writes a log line; it changes no amounts.
            log(officialBdg, amts);
            bcprocessBO.getSwitchBO().switchs(controlBdg.getCtrlid(),
                    controlBdg.getCtrltypeid(), officialBdg.getCtrlid(),
                    officialBdg.getCtrltypeid(), freeAmt);

            // release the remaining official balance
            if (officialBal.signum() > 0) {
                // Saved only for a positive officialBal, so a result of zero or below generates no
                // release voucher; it uses the join business type and sets both from and to.
                VoucherDTO autoFreeVou = setVoucher(voucher, officialBdg,
                        acctCfg, officialBal, acctCfg.getJoinBcTypeid(), true,
                        true);
                bcprocessBO.saveDoActionBO(autoFreeVou);
            }
        }
    }

    private static void rejectIfNotOnly(PaginationDTO page)
            throws AppException {
        // An empty or single-row result passes; only multiple matches are rejected.
        if (CollectionUtils.isNotEmpty(page.getResult())
                && page.getResult().size() > 1) {
            throwExp("\u6307\u5b9a\u7684\u6761\u4ef6\u5339\u914d\u5230\u591a\u4e2a\u63a7\u5236\u8868\u8bb0\u5f55\u3002");
        }
    }

    private static void log(CtrlRecordDTO officialBdg, Map amts) {
        // The used amount comes from the SUBAMT sub-map; a message is logged when the official end
        // balance is below it.
        BigDecimal usedAmt = AmountBO.getFirstUsedAmt((Map)amts
                .get("SUBAMT"));
        if (officialBdg.getEndbal().subtract(usedAmt).signum() < 0) {
            log("\u6b63\u5f0f\u6307\u6807\u989d\u5ea6\u5c0f\u4e8e\u5e74\u521d\u6570\u5df2\u4f7f\u7528\u6570\u3002"
                    + "[\u6b63\u5f0f=" + officialBdg.getEndbal() + ",\u5df2\u4f7f\u7528\u6570=" + usedAmt
                    + " ]");
        }
    }

    private boolean isUndoAudit(VoucherDTO voucher) {
        // Returns false only when both the target control id and type are non-zero.
        if (voucher.getToctrlid() != 0 && voucher.getToctrltype() != 0) {
            return false;
        }
        return true;
    }

    private boolean checkOfficalBdg(VoucherDTO vou) throws AppException {
        if (!vou.isTo() || !vou.getAccountnodeEx().isAudit()) {
            return false;
        }
        if (this.isOfficalBdg(vou.getBdgversion())) {
            return true;
        }
        return false;
    }

    private boolean isOfficalBdg(int itemid) throws AppException {
        // A value of zero or below triggers the dictionary lookup, so a lookup that yields a
        // non-positive item id is repeated on every call.
        if (this.offcialBdgID <= 0) {
            CommonElementDTO element = bcprocessBO
                    .getDicDepend()
                    .getDicService()
                    .findElementInfoByAlias("BDGVERSION",
                            "\u6b63\u5f0f\u6307\u6807");
            offcialBdgID = Integer.valueOf(element.getItemid().toString());
        }
        if (this.offcialBdgID == itemid) {
            return true;
        }
        return false;
    }

    /**
     * Builds a new voucher against fromCtrlRec with target ids zeroed; billids gets the business
     * type prefix, e.g. type 12 and billids "A" give "12_A". copyTo runs last, after these fields
     * are set.
     */
    private VoucherDTO setVoucher(VoucherDTO voucher,
            CtrlRecordDTO fromCtrlRec, GLSourceAccountDTO srcAcct,
            BigDecimal amt, int bctypeid, boolean isFrom, boolean isTo) {
        VoucherDTO vou = new VoucherDTO();
        vou.setAmt(amt);
        vou.setBillids(bctypeid + "_" + voucher.getBillids());
        vou.setToctrlid(0);
        vou.setToctrltype(0);
        vou.setFrom(isFrom);
        vou.setTo(isTo);
        vou.setFromctrlid(fromCtrlRec.getCtrlid());
        vou.setFromctrltype(fromCtrlRec.getCtrltypeid());
        vou.setBctypeid(bctypeid);
        vou.setVchtypeid(srcAcct.getVchtypeid());
        vou.setBillcode("1");
        fromCtrlRec.copyTo(vou);
        return vou;
    }

    /**
     * Set the value of bcprocessBO.
     *
     * @param bcprocessBO
     *            value of bcprocessBO.
     */
    public void setBcprocessBO(BcProcessBO bcprocessBO) {
        this.bcprocessBO = bcprocessBO;
    }
}
