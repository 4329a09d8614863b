/*
 * Matches both sides of a new voucher against control records. A template is required: the to side
 * is matched only when toctrlid or toctrltype is not positive, and the from side only when
 * fromctrlid is not positive and the template has a source account. The to side must resolve to
 * one record. The from side may return several records; buildFromObject then either picks one or
 * splits the voucher amount across them as detail vouchers.
 */
package gov.calridor.fasp.bc.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.process.ExpLog;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用于按照指定的规则对报文中的来源和目标控制类型和控制记录ID进行匹配
 *
 *
 */
public class PlanMatch extends PlanMatchAbstract {

    /**
     * Used only through compareTo, so scale is ignored: 0.00 counts as equal to it.
     */
    private static final BigDecimal ZERO = new BigDecimal("0");

    private BctypeBO bctypeBO;
    
    // 以下用于匹配 目标规则
    private AcctSeqTPLBO acctSeqTPLBO;
    
    private ICtrlRuleCfgService ctrlRuleService;

    private IComRuleService comService;

    private ICtrlService ctrlService;

    private BcServiceBO bcServiceBO;
    
    // 以下用于匹配来源规则
    private RuleService ruleService;
    private IControlTypeDAO ctrlTypeDAO;


    @Override
    public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap)
            throws AppException {
    	// A null template goes to ExpLog.requireTPL; tpl.getSrcAccount() below is called on it.
    	AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true, null);
    	if ( tpl == null ) {
    		ExpLog.requireTPL(voucher.getBctypeid());
    	}

        voucher.setTo(true);
        // An existing to match is kept only when both the ID and the type are positive; if either
        // is 0 or less, both are matched again.
        if ( voucher.getToctrlid()<=0 || voucher.getToctrltype()<=0 ) {
            matchTo(voucher,tpl);
        }
        if (voucher.getFromctrlid() <= 0) {
        	FmAccountDTO srcAcct = tpl.getSrcAccount();
        	// Without a source account the voucher returns with its from fields untouched.
        	if ( srcAcct==null )
        		return voucher; // 无来源科目，不需要匹配
            matchFrom(voucher, srcAcct);
        } else {
        	// voucher已存在来源，则设定为来源
        	voucher.setFrom(true);
        }

        return voucher;
    }

    /*
     * 匹配目标控制记录
     */
    private void matchTo(VoucherDTO voucher, AcctSeqTPLDTO tpl)
			throws AppException {
        List matchColl = null;
        PaginationDTO fPage = null;
        CtrlTypeDTO ctrltype = null;

        // 1. 取目标控制记录
		FmAccountDTO tgAcct = null;
		// Takes the first target detail whose account has a control account. If none has one,
		// tgAcct is left at the account of the last target detail scanned.
		for (Iterator it=tpl.getDetailcoll().iterator(); it.hasNext();) {
			AcctSeqTPLDetailDTO tplDetail = (AcctSeqTPLDetailDTO)it.next();
			if ( !tplDetail.isTo() )
				continue;
			tgAcct = tplDetail.getAccount();
			CtrlAccountDTO ctrlAccount = ctrlTypeDAO.findCtrlAccountByAcctid(tgAcct.getAcctid());
			if ( ctrlAccount!=null )
				break;
		}
        //查找控制规则
        List comRules = ctrlRuleService.findComRuleByAcctID(tgAcct.getAcctid());
        AbstractRuleDTO irule = ruleService.isMatchingEx(voucher,comRules);
        if (irule!=null) {
            VoucherDTO voucherCopy = new VoucherDTO();
            voucher.copyTo(voucherCopy);
            String condiction = comService.getMatchCondiction(irule.getComruleid(),voucher,"t_glbdgctrl");
            matchColl = MatchDTO.toMatch(condiction, MatchDTO.INCLUDE_SUPER);
            ctrltype = ctrlService.getCtrlType(tgAcct.getAcctid());
        }

        if (matchColl != null && ctrltype != null) {
            fPage = new PaginationDTO(); // 注意分页设置，确保一次取完
            fPage.setAllflag(1);
            String plusSQL = new StringBuilder(" ACCOUNT = ").append(tgAcct.getAcctid())
            .toString();
            // Unlike matchFrom, this search is keyed by the control type ID through ctrlService
            // rather than by the transaction type.
            fPage = ctrlService.findCtrlRecords(ctrltype.getCtrltypeid(),
            		plusSQL, fPage, matchColl, null);
        }
        // No hit leaves the existing to ID and type unchanged; two or more hits throw.
        if (fPage!=null && CollectionUtils.isNotEmpty(fPage.getResult())) {
            rejectIfRecordNotUnique(fPage);
            CtrlRecordDTO planCtrlRec = (CtrlRecordDTO) fPage.getResult().get(0);
            voucher.setToctrlid(planCtrlRec.getCtrlid());
            voucher.setToctrltype(planCtrlRec.getCtrltypeid());
        } 
	}
	
    /*
     * 匹配来源控制记录
     */
	private void matchFrom(VoucherDTO voucher, FmAccountDTO srcAcct) throws AppException
	{
        List matchColl = null;
        PaginationDTO fPage = null;
        CtrlTypeDTO ctrltype = null;
        String errMsg = null;

        // 2. 取来源控制记录
            
                //查找现金流规则
                List matchRules1 = null;
                // Flex rules are tried first; the common rules are consulted only when no flex
                // rule fits.
                matchRules1 = ctrlRuleService.findFlexRuleByAcctID(srcAcct.getAcctid());
                AbstractRuleDTO irule1 = ruleService.isMatchingEx(voucher,matchRules1);
                if (irule1==null ) {
                	List matchRules2 = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
                    irule1 = ruleService.isMatchingEx(voucher,matchRules2);
                }
                // 没有现金流规则就抛异常
                if (irule1==null) {
                    ExpLog.requireRule(srcAcct);
                } 
                
                VoucherDTO vcopy = new VoucherDTO();
                voucher.copyTo(vcopy);
                String flexFilter =comService.getMatchCondiction(irule1.getComruleid(), vcopy, "t_glbdgctrl");
                errMsg = flexFilter;
                // INCLUDE_NULL here, while the to side uses INCLUDE_SUPER.
                matchColl = MatchDTO.toMatch(flexFilter, MatchDTO.INCLUDE_NULL);
                ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
        if (matchColl != null && ctrltype != null) {
            fPage = new PaginationDTO(); // 注意分页设置，确保一次取完
            fPage.setAllflag(1);
            fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(),
                    new StringBuilder(" ACCOUNT = ").append(srcAcct.getAcctid())
                    	.toString(),fPage,
                    matchColl, null);
            // Several hits are allowed on the from side; none goes to ExpLog.requireCtrlrecord,
            // with the condition text as its message.
            if ( fPage!=null && CollectionUtils.isNotEmpty(fPage.getResult())) {
                buildFromObject(voucher, fPage.getResult());
            } else {
                ExpLog.requireCtrlrecord(srcAcct, voucher, errMsg);
            }
        }
	}// end matchFrom

    /**
     * 根据来源控制记录构建真正的from「可能多个」
     *
     * @param voucher
     * @param ctrlRecords
     */
    private void buildFromObject(VoucherDTO voucher, List ctrlRecords) {
        // Records are ordered by curbal using SpComparator; the direction comes from its second
        // argument. The first record after sorting is used first.
        SpComparator comparator = new SpComparator("curbal", 1);
        Collections.sort(ctrlRecords, comparator);
        List details = new ArrayList();
        BigDecimal amtRemain = voucher.getAmt();
        // With one record, or a voucher amount of exactly zero, the whole voucher is charged to
        // the first sorted record and no details are built.
        if ((ctrlRecords.size()==1) || (amtRemain.compareTo(ZERO)==0)){//如果给定金额为零那么单笔处理
        	CtrlRecordDTO ctrlRec = (CtrlRecordDTO) ctrlRecords.get(0);
            voucher.setFromctrlid(ctrlRec.getCtrlid());
            voucher.setFromctrltype(ctrlRec.getCtrltypeid());
            voucher.setFrom(true);
            return ;
        }
        int idx = 1;
        String billids = voucher.getBillids();
        Map curBalMap = new HashMap();
        // The loop stops as soon as the remaining amount reaches zero, so later records get no
        // detail.
        for (int i = 0; i < ctrlRecords.size() && amtRemain.compareTo(ZERO)!=0; i++) {
            CtrlRecordDTO ctrlRec = (CtrlRecordDTO) ctrlRecords.get(i);
            // curBalMap holds each record's balance after earlier draws, keyed by the ctrlid
            // string, so a ctrlid listed twice sees the reduced balance.
            BigDecimal ctrlCurbal = (BigDecimal)curBalMap.get(new StringBuilder().append(ctrlRec.getCtrlid()).toString());
            if ( ctrlCurbal==null )
            	ctrlCurbal = ctrlRec.getCurbal();
            // 本次处理额初始化
            BigDecimal thisAmt = null;
            // 不是最后一笔
            if ( i != (ctrlRecords.size() - 1)) 
            {
            	// 控制金额为零或负的跳过
            	if ( ctrlCurbal.compareTo(ZERO) <= 0 )
            		continue;
            	// 取小的
                thisAmt = ctrlCurbal.compareTo(amtRemain) < 0 ? ctrlCurbal : amtRemain;
            }
            // 是最后一笔的，处理金额=amtRemain
            else
            {
            	// The last record takes everything left, even beyond its balance. For example,
            	// with amt 200 and balances 100 then 50, the first draws 100 and the last takes
            	// 100, leaving -50 in curBalMap. The detail amounts therefore always add up to the
            	// voucher amount.
            	thisAmt = amtRemain;
            }
            amtRemain = amtRemain.subtract(thisAmt);
            curBalMap.put(new StringBuilder().append(ctrlRec.getCtrlid()).toString(), ctrlCurbal.subtract(thisAmt));
            VoucherDTO subVch = new VoucherDTO();
			ctrlRec.copyTo(subVch);
			subVch.setBctypeid(voucher.getBctypeid());
            subVch.setAmt(thisAmt);
            subVch.setFrom(true);
            subVch.setTo(false);
            subVch.setFromctrlid(ctrlRec.getCtrlid());
            subVch.setFromctrltype(ctrlRec.getCtrltypeid());
            subVch.setBillcode(ctrlRec.getBillcode());
            // Each detail gets the voucher's billids plus "_1", "_2", and so on, counting only
            // records that actually draw.
            subVch.setBillids(new StringBuilder().append(billids).append("_")
                    .append(idx++).toString());
            details.add(subVch);
         }
        // A single draw is folded back into the voucher itself; two or more become the voucher's
        // details list, each detail carrying its own from fields.
        if ( details.size()==1 ) {
        	// 如只有一条处理，转为单笔交易令
        	VoucherDTO subv = (VoucherDTO)details.get(0);
            voucher.setFrom(subv.isFrom());
            voucher.setFromctrlid(subv.getFromctrlid());
            voucher.setFromctrltype(subv.getFromctrltype());
            voucher.setAmt(subv.getAmt());
            voucher.setBillcode(subv.getBillcode());
        } else {
        	voucher.setDetails(details);
        }
    }

    /**
     * Two or more hits raise AppException with code "30050".
     */
    private static void rejectIfRecordNotUnique(PaginationDTO fPage) throws AppException {
        if (fPage.getResult().size() > 1) {
            throw new AppException("30050");
        }
    }
    
    
    /**
     * Plain bean accessors. Every collaborator must be set before matchNewVoucher runs, because
     * none is created in this class.
     */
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

    public IControlTypeDAO getCtrlTypeDAO() {
        return ctrlTypeDAO;
    }

    public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
        this.ctrlTypeDAO = ctrlTypeDAO;
    }
}
