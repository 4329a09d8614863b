/*
 * Matches the target (to) control record of a new voucher. findCtrlid chooses an account-sequence
 * template, reads the first source account of the transaction type, and picks the matching rule
 * for that account. It then searches control records with the rule's condition, limited to that
 * account. The single hit's ID goes into toctrlid and its type into toctrltype. Next, the check
 * hook runs, and setFlag marks the voucher as target-only with fromctrlid 0. The protected
 * collaborator fields are injected through the setters, and subclasses use them.
 */
package gov.calridor.fasp.bc.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.plan.bo.BcAutoTransferPlanBO;
import gov.calridor.fasp.bc.process.ExpLog;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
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

import org.springframework.util.Assert;

/**
 * 用于按照指定的规则对报文中的来源或目标控制类型和控制记录ID进行匹配
 */
public class PayMatchTo extends PlanMatchAbstract {

    /**
     * Used by getSrcAccount to load the transaction type and its source accounts.
     */
    protected BctypeBO bctypeBO;
    
    // 以下用于匹配来源规则
    protected AcctSeqTPLBO acctSeqTPLBO;
    
    /**
     * Supplies the account's candidate rules, which ruleService then narrows to the one matching
     * the voucher.
     */
    protected ICtrlRuleCfgService ctrlRuleService;

    protected RuleService ruleService;

    protected IComRuleService comService;

    protected ICtrlService ctrlService;

    protected BcServiceBO bcServiceBO;
    
    protected IDictionaryService dicService;
    
    protected ISystemSetService sysSetService;
    
    protected BcAutoTransferPlanBO autoPlanBO;

    @Override
    public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap)
            throws AppException 
    {
        // 查找to控制记录ID
        voucher.setToctrlid(findCtrlid(voucher, ctrlMap));
        
        // Runs after toctrlid is set, so an overriding check can inspect the match result; the
        // default does nothing.
        check(voucher);
        
        // Runs last, so the from side is cleared whatever the earlier steps did.
        setFlag(voucher);
        
        return voucher;
    }

    /**
     * Marks the voucher as target-only: to true, from false, fromctrlid 0. toctrlid and toctrltype
     * are left as they are.
     */
    private void setFlag(VoucherDTO voucher) 
    {
        voucher.setTo(true);
        voucher.setFromctrlid(0);
        voucher.setFrom(false);
    }

    /**
     * This path sets only the flags, so any to IDs already on the voucher are kept.
     */
    @Override
    protected VoucherDTO doNotModify(VoucherDTO voucher) 
    {
        setFlag(voucher);
        return voucher;
    }

    // 供派生类使用的检查方法
    protected void check(VoucherDTO voucher) throws AppException {
    }

    /**
     * 按来源科目匹配控制记录
     * 
     * @param voucher
     * @param ctrlMap
     * @throws AppException 
     */
    private int findCtrlid(VoucherDTO voucher, Map ctrlMap) throws AppException 
    {
        // Without a template the method returns 0 at once, before any rule or account lookup.
        AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true, null);
        if ( tpl == null ) {            
            return 0;
        }
        String comFilter = null;
        List matchColl = null;
        PaginationDTO fPage = null;
        CtrlTypeDTO ctrltype = null;
        String errMsg = null;
        
        // getSrcAccount fails with IllegalArgumentException when the transaction type defines no
        // source account.
        FmAccountDTO srcAcct = getSrcAccount(voucher.getBctypeid());
        // 根据来源科目查找现金流规则
        List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
        AbstractRuleDTO irule = ruleService.isMatchingEx(voucher,comRules);
        
        // The control type is fetched before the rule check. If it is null, the record search
        // below is skipped even when a rule matches.
        ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
        // 没有现金流规则就抛异常
        if ( irule == null ) {
            ExpLog.requireRule(srcAcct);
        }
        VoucherDTO voucherCopy = new VoucherDTO();
        voucher.copyTo(voucherCopy);
        // The condition is built from a copy of the voucher and becomes the match criteria, with
        // MatchDTO.INCLUDE_SUPER, in the next steps.
        comFilter = comService.getMatchCondiction(irule.getComruleid(),voucherCopy,"t_glbdgctrl");
        errMsg = comFilter;
        matchColl = MatchDTO.toMatch(comFilter, MatchDTO.INCLUDE_SUPER);
        if (matchColl != null && ctrltype != null) {
            // The search is limited to control records on the source account through the extra "
            // ACCOUNT = <acctid>" clause.
            fPage = new PaginationDTO(); // 注意分页设置，确保一次取完
            fPage.setAllflag(1);
            String plusSQL = new StringBuilder(" ACCOUNT = ").append(srcAcct.getAcctid()).toString();
            errMsg = new StringBuilder(String.valueOf(errMsg)).append(plusSQL)
                .append( ",交易令=").append(voucher.getBctypeid()).toString();
            fPage =  bcServiceBO.findCtrlRecords(voucher.getBctypeid(),plusSQL,fPage,
                    matchColl,null);
        }
        // More than one hit throws; exactly one hit returns its ID; no hit falls through to return
        // 0.
        if ( fPage!=null && CollectionUtils.isNotEmpty(fPage.getResult())) {
            rejectIfRecordNotUnique(fPage);
            CtrlRecordDTO ctrlRec = (CtrlRecordDTO) fPage.getResult().get(0);
            voucher.setToctrltype(ctrlRec.getCtrltypeid());
            return ctrlRec.getCtrlid();
        }

        return 0;

    }   

    /**
     * Assert.notEmpty throws IllegalArgumentException with the given message when the list is null
     * or empty. Only the first entry's account is used.
     */
    private FmAccountDTO getSrcAccount(int bctypeid) {
        List accts = bctypeBO.findBcTypeDTO(bctypeid).getSrcAccountList();
        Assert.notEmpty(accts, "交易令未定义来源科目");
        CtrlAccountDTO acct = (CtrlAccountDTO)accts.get(0);
        return acct.getAccount();
    }
    
    /**
     * The caller checks that the result is not empty first, so only a size above 1 matters here.
     * Two or more hits raise AppException with code "0".
     */
    protected static void rejectIfRecordNotUnique(PaginationDTO fPage) throws AppException {
        if (fPage.getResult().size() > 1) {
            throw new AppException("0", "自动匹配来源控制记录不唯一。");
        }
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
