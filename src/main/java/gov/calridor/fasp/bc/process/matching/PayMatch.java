/*
 * Finds the source control record for a payment voucher that does not have one yet.
 * matchNewVoucher first requires the voucher to pass the bctype's target rule when one is
 * configured. For a voucher without a positive fromctrlid, it then picks an accounting-sequence
 * template, matches a common rule on the template's source account, builds a filter from it and
 * queries control records. Exactly one record may match, and its id and type are written into the
 * voucher. A voucher that already has a source is only flagged as both source and target.
 */
package gov.calridor.fasp.bc.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bc.plan.bo.BcAutoTransferPlanBO;
import gov.calridor.fasp.bc.process.ExpLog;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public class PayMatch extends PlanMatchAbstract {

    protected BctypeBO bctypeBO;
    protected AcctSeqTPLBO acctSeqTPLBO;
    protected ICtrlRuleCfgService ctrlRuleService;
    protected RuleService ruleService;
    protected IComRuleService comService;
    protected ICtrlService ctrlService;
    protected BcServiceBO bcServiceBO;
    protected IDictionaryService dicService;
    protected ISystemSetService sysSetService;
    protected BcAutoTransferPlanBO autoPlanBO;

    /**
     * Returns null when the bctype rule rejects the voucher or no template fits. Otherwise it
     * returns the same voucher, matched in place when a single record was found.
     */
    public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap) throws AppException {


        BctypeDTO bctype = bctypeBO.findBcTypeDTO(voucher.getBctypeid());

        // A toruleid that is null or <= 0 means no target rule check is made.
        if ((bctype.getToruleid() != null) && (bctype.getToruleid().intValue() > 0)) {
            boolean matched = ruleService.isMatchingEx(voucher, bctype.getToruleid().intValue());
            if (!matched)
                return null;
        }

        // Only vouchers without a positive source id are matched. to is raised for the template
        // lookup, and from=true, to=false then hold during the rule and filter steps.
        if (voucher.getFromctrlid() <= 0) {
            voucher.setTo(true);
            AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true, null);
            if (tpl == null)return null;
            voucher.setFrom(true);
            voucher.setTo(false);

            String comFilter = null;
            List matchColl = null;
            PaginationDTO fPage = null;
            CtrlTypeDTO ctrltype = null;
            String errMsg = null;


            FmAccountDTO srcAcct = tpl.getSrcAccount();
            List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
            // The rule is chosen by evaluating the account's common rules against the voucher
            // itself.
            AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher, comRules);
            if (matchRule != null) {
            	// getMatchCondiction receives a copy made by copyTo rather than the voucher
            	// itself.
            	VoucherDTO voucherCopy =new VoucherDTO();
                voucher.copyTo(voucherCopy);
                comFilter = comService.getMatchCondiction(matchRule.getComruleid(), voucherCopy, "t_glbdgctrl");
                // errMsg collects the filter, then the ACCOUNT clause and the bctype id, e.g.
                // filter F, account 12 and bctype 5 give "F ACCOUNT = 12,交易令=5". It stays null
                // when no rule matched.
                errMsg = comFilter;
                matchColl = MatchDTO.toMatch(comFilter, MatchDTO.INCLUDE_SUPER);
                ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
            } else {
                // If requireRule returns, matchColl stays null and the query is skipped. The
                // no-record branch below then logs errMsg, which is null in that case.
                ExpLog.requireRule(srcAcct);
            }

            if (matchColl != null && ctrltype != null) {
                fPage = new PaginationDTO();
                fPage.setAllflag(1);
                String plusSQL =" ACCOUNT = " + String.valueOf(srcAcct.getAcctid());
                errMsg = errMsg + plusSQL + ",交易令="+voucher.getBctypeid();
                fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(),plusSQL, fPage, matchColl,null);
            }

            if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {
                // Several matches throw, so past this point the result holds exactly one record.
                rejectIfRecordNotUnique(fPage);
            } else {
                // With no record found, the voucher is returned with from=true, to=false and its
                // original fromctrlid.
                ExpLog.log(errMsg, this);
                ExpLog.requireCtrlrecord(srcAcct, voucher, errMsg);
                return voucher;
            }
            CtrlRecordDTO planCtrlRec = (CtrlRecordDTO)fPage.getResult().get(0);
            voucher.setFromctrlid(planCtrlRec.getCtrlid());
            voucher.setFromctrltype(planCtrlRec.getCtrltypeid());
            // Both from and to end up true once the source is filled in.
            voucher.setTo(true);
        } else {
            // A voucher that already names its source is flagged as both source and target without
            // any lookup.
            voucher.setFrom(true);
            voucher.setTo(true);
        }
        return voucher;
    }

    /**
     * Throws AppException when the page holds more than one record. It is only reached with a
     * non-empty result.
     */
    protected static void rejectIfRecordNotUnique(PaginationDTO fPage) throws AppException {
        if (fPage.getResult().size() > 1)
            throw new AppException("0", "自动匹配来源控制记录不唯一。");
    }

    public BctypeBO getBctypeBO() {
        return bctypeBO;
    }

    public void setBctypeBO(BctypeBO bctypeBO) {
        this.bctypeBO = bctypeBO;
    }

    public AcctSeqTPLBO getAcctSeqTPLBO() {
        return acctSeqTPLBO;
    }

    public void setAcctSeqTPLBO(AcctSeqTPLBO acctSeqTPLBO) {
        this.acctSeqTPLBO = acctSeqTPLBO;
    }

    public ICtrlRuleCfgService getCtrlRuleService() {
        return ctrlRuleService;
    }

    public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService) {
        this.ctrlRuleService = ctrlRuleService;
    }

    public IComRuleService getComService() {
        return comService;
    }

    public void setComService(IComRuleService comService) {
        this.comService = comService;
    }

    public ICtrlService getCtrlService() {
        return ctrlService;
    }

    public void setCtrlService(ICtrlService ctrlService) {
        this.ctrlService = ctrlService;
    }

    public BcServiceBO getBcServiceBO() {
        return bcServiceBO;
    }

    public void setBcServiceBO(BcServiceBO bcServiceBO) {
        this.bcServiceBO = bcServiceBO;
    }

    public RuleService getRuleService() {
        return ruleService;
    }

    public void setRuleService(RuleService ruleService) {
        this.ruleService = ruleService;
    }

    public BcAutoTransferPlanBO getAutoPlanBO() {
        return autoPlanBO;
    }

    public void setAutoPlanBO(BcAutoTransferPlanBO autoPlanBO) {
        this.autoPlanBO = autoPlanBO;
    }

    public IDictionaryService getDicService() {
        return dicService;
    }

    public void setDicService(IDictionaryService dicService) {
        this.dicService = dicService;
    }

    public ISystemSetService getSysSetService() {
        return sysSetService;
    }

    public void setSysSetService(ISystemSetService sysSetService) {
        this.sysSetService = sysSetService;
    }

}
