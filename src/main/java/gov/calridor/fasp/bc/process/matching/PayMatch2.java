/*
 * Fills in only the target side of a new voucher. It resets both control IDs and takes the control
 * account of the first data source of the voucher's transaction type. It then picks the matching
 * rule for that account and turns the rule's condition into match criteria. With these it searches
 * the control records, and after a uniqueness check it copies the single hit's ID and type into
 * the to fields. When no rule, control type or record is found, the voucher comes back with
 * toctrlid 0.
 */
package gov.calridor.fasp.bc.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bc.process.ExpLog;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PayMatch2 extends PayMatch
{
    @Override
    public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap) throws AppException
    {
        // Both IDs start at 0, so a voucher with no match returns 0 instead of any ID it carried
        // in.
        voucher.setFromctrlid(0);
        voucher.setToctrlid(0);
        int bctypeid = voucher.getBctypeid();
        BctypeDTO bcType = bctypeBO.findBcTypeDTO(bctypeid);

        Iterator  itDataSource = bcType.getDatasourcelist().iterator();
        // Only the first data source counts; next() on an empty list throws
        // NoSuchElementException.
        BcDatasourceDTO bcDatasourceDTO = (BcDatasourceDTO)itDataSource.next();
        FmAccountDTO srcAcct = bcDatasourceDTO.getCtrlaccount().getAccount();
        voucher.setFrom(false);
        voucher.setTo(true);
        // 按来源科目查找目标控制记录
        String comFilter = null;
        List matchColl = null;
        PaginationDTO fPage = null;
        CtrlTypeDTO ctrltype = null;
        String errMsg = null;

        //查找现金流规则
        List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
        // isMatchingEx chooses, among the account's rules, the one that fits this voucher; null
        // means none fits, and the search below is then skipped.
        AbstractRuleDTO irule = ruleService.isMatchingEx(voucher, comRules);

        if (irule!=null)
        {
            VoucherDTO voucherCopy = new VoucherDTO();
            // The condition is built from a copy, so the voucher handed back is not the object
            // passed to getMatchCondiction.
            voucher.copyTo(voucherCopy);
            comFilter = comService.getMatchCondiction(irule.getComruleid(), voucherCopy, "t_glbdgctrl");
            errMsg = comFilter;
            matchColl = MatchDTO.toMatch(comFilter, MatchDTO.INCLUDE_SUPER);
            ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
        } else {
            ExpLog.requireRule(srcAcct);
        }
        // Both a parsed condition and a control type for the account are needed; otherwise fPage
        // stays null and no to match is set.
        if (matchColl != null && ctrltype != null)
        {
            fPage = new PaginationDTO();
            // setAllflag(1) asks for every hit in one page, so the uniqueness check sees them all.
            fPage.setAllflag(1);
            String plusSQL = new StringBuilder(" ACCOUNT = ").append(srcAcct.getAcctid()).toString();
            errMsg = new StringBuilder(String.valueOf(errMsg)).append(plusSQL)
                    .append(",交易令=").append(voucher.getBctypeid()).toString();
            fPage =  bcServiceBO.findCtrlRecords(voucher.getBctypeid(),plusSQL,fPage,
                    matchColl, null);
        }
        // An empty result leaves toctrlid at the 0 set above.
        if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult()))
        {
            rejectIfRecordNotUnique(fPage);
            CtrlRecordDTO planCtrlRec = (CtrlRecordDTO) fPage.getResult().get(0);
            voucher.setToctrlid(planCtrlRec.getCtrlid());
            voucher.setToctrltype(planCtrlRec.getCtrltypeid());
        }
        return voucher;
    }
}
