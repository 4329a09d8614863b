/*
 * Either batch-audits a voucher and its details through the general-ledger service or hands it to
 * the inherited SubVoucherSetFromTo.process. The audit path is taken only when the account node
 * reports audit and the bctype found by the voucher's bctypeid matches the voucher. glService and
 * bctypeBO must be injected through the setters before onAction runs, or the calls on them fail.
 */
package gov.calridor.fasp.bc.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bcservice.bo.LinkBcTypeBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.gl.IGLService;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量调剂会计主体间补充 子凭证多控制对多控制
 *
 */

public class BatchSubFromTo extends SubVoucherSetFromTo{

    private IGLService glService;
    
    private LinkBcTypeBO linkBcTypeBO;
    
    private BctypeBO bctypeBO;

    /* (non-Javadoc)
     * @see gov.calridor.fasp.bc.process.fromto.SubVoucherSetFromTo#onAction(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
     */
    public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
            throws AppException {
        List result = null;
        boolean isMatched = false;

        //是否need audit
        BctypeDTO bcType = bctypeBO.findBcTypeDTO(newVoucher.getBctypeid());
        // The match runs even when audit is off, so the lookup happens on every call.
        isMatched = bctypeBO.matchLinkBctype(bcType, newVoucher);
        if (newVoucher.getAccountnodeEx().isAudit() && isMatched) {
            //批量审核
            newVoucher.setFrom(false);
            newVoucher.setTo(false);
            // These are the same flags the inherited process sets: the main voucher is neither
            // from nor to, and each detail is both. A null detail list throws here.
            List details = newVoucher.getDetails();
            int size = details.size();
            for (int i = 0; i < size; i++) {
                VoucherDTO sub = (VoucherDTO) details.get(i);
                sub.setFrom(true);
                sub.setTo(true);
            }
            glService.batchAudit(newVoucher);
            // This path returns an empty list, unlike the one-entry list that process returns.
            result = new ArrayList(1);
        } else {
            //批量待审核或无需审核
            result = process(oldVoucher, newVoucher);
        }
        return result;
    }

    /**
     * @return the glService
     */
    public IGLService getGlService() {
        return glService;
    }

    /**
     * @param glService the glService to set
     */
    public void setGlService(IGLService glService) {
        this.glService = glService;
    }

    /**
     * @return the linkBcTypeBO
     */
    public LinkBcTypeBO getLinkBcTypeBO() {
        return linkBcTypeBO;
    }

    /**
     * @param linkBcTypeBO the linkBcTypeBO to set
     */
    public void setLinkBcTypeBO(LinkBcTypeBO linkBcTypeBO) {
        this.linkBcTypeBO = linkBcTypeBO;
    }

    /**
     * @return the bctypeBO
     */
    public BctypeBO getBctypeBO() {
        return bctypeBO;
    }

    /**
     * @param bctypeBO the bctypeBO to set
     */
    public void setBctypeBO(BctypeBO bctypeBO) {
        this.bctypeBO = bctypeBO;
    }

}
