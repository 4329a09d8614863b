/*
 * Refines a budget adjustment voucher against control records using a matched account sequence
 * template. The template's target account must yield a single matching control record, which
 * becomes the voucher's destination. The voucher amount is then spread over the records matching
 * the source account. ctrlMap, supplied by the caller, holds a running balance per control id, so
 * later calls sharing the map see earlier deductions. One source yields a plain voucher; several
 * yield detail vouchers.
 */
package gov.calridor.fasp.dm.bdgswitch.process.matching;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 细化指标调剂
 *
 */
public class BdgAdjust extends PlanMatchAbstract{


	private BctypeBO bctypeBO;
	private AcctSeqTPLBO acctSeqTPLBO;
	private ICtrlRuleCfgService ctrlRuleService;
	private IComRuleService comService;
	private ICtrlService ctrlService;
	private BcServiceBO bcServiceBO;
	private RuleService ruleService;
	private IControlTypeDAO ctrlTypeDAO;
	
	@SuppressWarnings("rawtypes")
	@Override
	/**
	 *  1、找到预算调剂模板；
	 *  2、按模板将金额细化到来源控制记录；
	 * @param voucher
	 * @param ctrlMap
	 */
	public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap) throws AppException{
		
		// No applicable template means nothing to refine, and the caller gets null rather than the
		// voucher.
		AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true, null);
		if(tpl == null) return null;
		
    	voucher.setTo(true);
    	// 换成目标科目
    	String  flexFilter = null;
    	String comFilter = null;
    	List matchColl = null;
    	
    	PaginationDTO fPage = null;
    	CtrlTypeDTO ctrltype = null;
    	FmAccountDTO tgAcct = null;
    	
        // Picks the first target-side template detail whose account has a control account; other
        // details are passed over.
        for (Iterator it = tpl.getDetailcoll().iterator(); it.hasNext();) {
        	AcctSeqTPLDetailDTO tplDetail = (AcctSeqTPLDetailDTO) it.next();
        	if(!tplDetail.isTo()) continue;
        	tgAcct = tplDetail.getAccount();
        	CtrlAccountDTO ctrlAccount = ctrlTypeDAO.findCtrlAccountByAcctid(tgAcct.getAcctid());
        	if(ctrlAccount == null) continue;
        	break;
		}

		List comRules = ctrlRuleService.findComRuleByAcctID(tgAcct.getAcctid());
		// The voucher itself is tested against the target account's rules; with no match,
		// ExpLog.requireRule is called for that account.
		AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher, comRules);	// 由细化回指标
		if(matchRule != null){
			VoucherDTO voucherCopy = new VoucherDTO();
			voucher.copyTo(voucherCopy);
			comFilter = comService.getMatchCondiction(matchRule.getComruleid(), voucher, "t_glbdgctrl");
			matchColl = MatchDTO.toMatch(comFilter, MatchDTO.INCLUDE_SUPER);
			ctrltype = ctrlService.getCtrlType(tgAcct.getAcctid());
		}else
			ExpLog.requireRule(tgAcct);
		
		if(matchColl != null && ctrltype != null){
			fPage = new PaginationDTO();
			fPage.setAllflag(1);
	    	String plusSQL = new StringBuilder().append(" ACCOUNT = ").append(tgAcct.getAcctid()).toString();
			fPage = ctrlService.findCtrlRecords(ctrltype.getCtrltypeid(), plusSQL, fPage, matchColl, null);	// 查询目标控制记录
		}
		// Exactly one target record must match. More than one raises an error, and none leaves the
		// destination ids unset.
		if(fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())){
			rejectIfRecordNotUnique(fPage);
			CtrlRecordDTO planCtrlRec = (CtrlRecordDTO) fPage.getResult().get(0);
			voucher.setToctrlid(planCtrlRec.getCtrlid());
			voucher.setToctrltype(planCtrlRec.getCtrltypeid());
		}
		
		// 从科目
		FmAccountDTO srcAcct = tpl.getSrcAccount();
		if( srcAcct == null ){
			return voucher;
		}
		// Source matching starts from the control record the voucher already names as its source,
		// not from the voucher's own fields.
		CtrlRecordDTO ctrlRecord = ctrlService.getCtrlRecord(voucher.getFromctrlid(), voucher.getFromctrltype(), false);
		List comRules2 = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
		AbstractRuleDTO matchRule2 = ruleService.isMatchingExObj(ctrlRecord, comRules2);	// 由细化回指标
		if(matchRule2 != null){
			flexFilter = comService.getMatchCondiction(matchRule2.getComruleid(), ctrlRecord, "t_glbdgctrl");
			
			matchColl = MatchDTO.toMatch(flexFilter, MatchDTO.INCLUDE_SUPER);
			ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
		}else
			ExpLog.requireRule(srcAcct);
		
		if(matchColl != null && ctrltype != null){
			fPage = new PaginationDTO();
			fPage.setAllflag(1);
			// Source records are looked up through bcServiceBO by the voucher's bctype and
			// restricted to the source account. The target lookup went through ctrlService by
			// control type.
			fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(), new StringBuilder().append(" ACCOUNT = ").append(srcAcct.getAcctid()).toString(), fPage, matchColl, null);
	    }
		
		if(fPage != null &&  CollectionUtils.isNotEmpty(fPage.getResult())){

			List result = fPage.getResult();
			
			// 按剩余额排序
			SpComparator comparator = new SpComparator("curbal", 1);
			Collections.sort(result, comparator);
			
			ArrayList details = new ArrayList();
			BigDecimal zero = new BigDecimal("0");
			BigDecimal amtRemain = voucher.getAmt();
			int idx = 1;
			String billids = voucher.getBillids();
			// Stops when the records run out or the remaining amount is exactly zero. For example,
			// 100 over balances 30, 50 and 40 places 30, then 50, then the last record takes the
			// remaining 20.
			for (int i = 0; i < result.size() && amtRemain.compareTo(zero) != 0; i++) {
				CtrlRecordDTO ctrlRec = (CtrlRecordDTO) result.get(i);
				// A balance already reduced by an earlier allocation in ctrlMap takes precedence
				// over the record's stored curbal.
				BigDecimal ctrlCurbal = (BigDecimal)ctrlMap.get(new StringBuilder().append(ctrlRec.getCtrlid()).toString());
				if(ctrlCurbal == null) ctrlCurbal = ctrlRec.getCurbal();
				
				BigDecimal thisAmt = null;
				// The last record absorbs the whole remainder even when its balance is smaller or
				// not positive, so reaching it always places the full amount.
				if(i == (result.size() - 1)){	// 最后1个
					thisAmt = amtRemain;
				}else{
					// Earlier records with no positive balance are skipped and get no detail.
					if(ctrlCurbal.compareTo(zero) <= 0) continue;
					thisAmt = ctrlCurbal.compareTo(amtRemain) < 0 ? ctrlCurbal : amtRemain;	// 取剩余可用与待调剂最小值
				}
				amtRemain = amtRemain.subtract(thisAmt);
				// Writes the reduced balance back for later records and for later vouchers sharing
				// the map. It can go negative on the last record.
				ctrlMap.put(new StringBuilder().append(ctrlRec.getCtrlid()).toString(), ctrlCurbal.subtract(thisAmt));
				
				VoucherDTO subVch = new VoucherDTO();
				ctrlRec.copyTo(subVch);
				subVch.setBctypeid(voucher.getBctypeid());
				subVch.setAmt(thisAmt);
				subVch.setFrom(true);
				subVch.setTo(false);
				subVch.setFromctrlid(ctrlRec.getCtrlid());
				subVch.setFromctrltype(ctrlRec.getCtrltypeid());
				subVch.setBillcode(ctrlRec.getBillcode());
				// Each detail gets the parent's bill ids plus a running suffix such as _1 or _2,
				// counting only records actually used.
				subVch.setBillids(new StringBuilder().append(billids).append("_").append(idx++).toString());
				details.add(subVch);
			}
			// A single source, e.g. 100 fully covered by a first balance of 120, is folded into
			// the main voucher instead of a one-entry detail list.
			if(details.size() == 1){	// 只有一个来源时退化
				VoucherDTO subv = (VoucherDTO)details.get(0);
				voucher.setFrom(subv.isFrom());
				voucher.setFromctrlid(subv.getFromctrlid());
				voucher.setFromctrltype(subv.getFromctrltype());
				voucher.setAmt(subv.getAmt());
				voucher.setBillcode(subv.getBillcode());
			}else
				voucher.setDetails(details);
			return voucher;
		}
		// Reached when no source control record matched, so the voucher cannot be refined.
		throw new AppException("0", "找不到匹配的来源控制记录");
	}

	// 记录不唯一时报错
	private static void rejectIfRecordNotUnique(PaginationDTO fPage) throws AppException {
		// An empty or single-row page passes; any larger page is rejected.
		if(fPage.getResult().size() <= 1) return;
		throw new AppException("0", "自动匹配来源控制记录不唯一。");
	}

	
	/**
	 * The accessors below wire in the collaborating services, which matchNewVoucher dereferences
	 * without null checks.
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


	/**
	 * @return the ruleService
	 */
	public RuleService getRuleService() {
		return ruleService;
	}


	/**
	 * @param ruleService the ruleService to set
	 */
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
