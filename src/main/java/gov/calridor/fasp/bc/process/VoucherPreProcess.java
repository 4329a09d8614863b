/*
 * Binds a voucher to control records: first the target (to) record, then the source (from) record,
 * and splits the voucher's amount over several source records when it needs more than one.
 * matchToAndFrom runs the two steps in that order. Each step finds an account-sequence template
 * for the voucher, picks a rule for an account, turns the rule into a match filter, and queries
 * control records limited to that account. The caller's ctrlMap is a cache of remaining balance
 * keyed by the control id as a string. It is shared across calls, so later vouchers see amounts
 * already taken by earlier ones. Collaborators arrive through the setters and must be set before
 * any method runs.
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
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
 * 预处理凭证。将凭证分解为控制记录与控制分录对应的组合形式。
 */
public class VoucherPreProcess {
	private BctypeBO bctypeBO;
	private AcctSeqTPLBO acctSeqTPLBO;
	private ICtrlRuleCfgService ctrlRuleService;
	private IComRuleService comService;
	private ICtrlService ctrlService;
	private BcServiceBO bcServiceBO;
	private RuleService ruleService;
	/**
	 * Used only on the to side, to test whether a template detail's account is a control account.
	 */
	private IControlTypeDAO ctrlTypeDAO;

	/**
	 * 如凭证已有目标控制ID，则直接返回。
	 * 否则查找匹配的目标控制记录，并将其控制ID及控制类型设置到凭证上。
	 */
	public VoucherDTO appendVoucherToCtrlId(VoucherDTO voucher) throws AppException {
		// The flag is set before the early return, so a voucher that is already bound is still
		// marked as to-side.
		voucher.setTo(true);
		// An id of zero or less counts as unbound.
		if(voucher.getToctrlid() > 0 ) {
			return voucher;
		}
		
		//检查模板
		AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true, null);
		// A null here makes matchToAndFrom return null as well.
		if(tpl == null) return null;
		String comFilter = null;
		List matchColl = null;
		PaginationDTO fPage = null;
		CtrlTypeDTO ctrltype = null; 
		Iterator it = tpl.getDetailcoll().iterator();
		FmAccountDTO tgAcct = null;
		while(it.hasNext()) {
			AcctSeqTPLDetailDTO tplDetail = (AcctSeqTPLDetailDTO) it.next();
			if(!tplDetail.isTo()) continue;
			tgAcct = tplDetail.getAccount();
			//判断是不是控制主科目，如果不是，继续查找.
			CtrlAccountDTO ctrlAccount = ctrlTypeDAO.findCtrlAccountByAcctid(tgAcct.getAcctid());
			if(ctrlAccount == null) continue;
			// Stops at the first to-side detail whose account is a control account. If none
			// matches, tgAcct is the last to-side detail's account. If there are no to-side
			// details at all, tgAcct stays null and the voucher is returned without a target.
			break;
		}
		if(tgAcct == null) return voucher;

		//找可控匹配规则。
		List comRules = ctrlRuleService.findComRuleByAcctID(tgAcct.getAcctid());
		AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher, comRules);
		if(matchRule != null){
			VoucherDTO voucherCopy = new VoucherDTO();
			voucher.copyTo(voucherCopy);
			comFilter = comService.getMatchCondiction(matchRule.getComruleid(), voucher, "t_glbdgctrl");
			// The INCLUDE_SUPER (1) passed here differs from the INCLUDE_NULL (0) passed on the from side. Both values come
			// straight from the code.
			matchColl = MatchDTO.toMatch(comFilter, MatchDTO.INCLUDE_SUPER);
			ctrltype = ctrlService.getCtrlType(tgAcct.getAcctid());
		}
		// If no rule matched or the account has no control type, fPage stays null and the voucher
		// comes back unbound, without an error.
		if(matchColl !=  null && ctrltype != null) {
			fPage = new PaginationDTO();
			fPage.setAllflag(1);
			String plusSQL = " ACCOUNT = " + tgAcct.getAcctid();
			fPage = ctrlService.findCtrlRecords(ctrltype.getCtrltypeid(), plusSQL, fPage, matchColl, null);
		}
		if(fPage != null && 
				CollectionUtils.isNotEmpty(fPage.getResult())) {
			// Only the first record in the result is used, even when several match.
			CtrlRecordDTO planCtrlRec = (CtrlRecordDTO) fPage.getResult().get(0);
			voucher.setToctrlid(planCtrlRec.getCtrlid());
			voucher.setToctrltype(planCtrlRec.getCtrltypeid());
		}
		return voucher;
	}
	
	
	/*
	 * 将附属凭证的控制id加上。
	 * 如果具有多于一个源控制，增加相应的明细
	 */
	public VoucherDTO appendVoucherFromCtrlId(VoucherDTO voucher, Map ctrlMap) throws AppException {
		
		String flexFilter = null;
		List matchColl = null;
		PaginationDTO fPage = null;
		CtrlTypeDTO ctrltype = null; 
		// As on the to side, the flag is set before the bound check.
		voucher.setFrom(true);
		if(voucher.getFromctrlid() > 0 ) {
			return voucher;
		}
		//检查模板
		AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true, null);
		if(tpl == null) return null;
		//------------------------------------------------------------------------------
		//调减指标，固定规则
		//------------------------------------------------------------------------------
		FmAccountDTO srcAcct = tpl.getSrcAccount();
		// A template without a source account leaves the voucher as it is.
		if(srcAcct == null){
			return voucher;
		}
		//按匹配固定规则
		List flexRules = ctrlRuleService.findFlexRuleByAcctID(srcAcct.getAcctid());
		AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher, flexRules);
		//找不到匹配的固定规则，按可控匹配组合类型的规则
		if(matchRule == null) {
			List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
			matchRule = ruleService.isMatchingEx(voucher, comRules);
		}
		if(matchRule != null){
			VoucherDTO vcopy = new VoucherDTO();
			voucher.copyTo(vcopy);
			flexFilter = comService.getMatchCondiction(matchRule.getComruleid(), vcopy, "t_glbdgctrl");
			matchColl = MatchDTO.toMatch(flexFilter, MatchDTO.INCLUDE_NULL);
			ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
			if(matchColl !=  null && ctrltype != null) {
				fPage = new PaginationDTO();
				fPage.setAllflag(1);
				fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(), 
						  " ACCOUNT = " + srcAcct.getAcctid(), fPage, matchColl, null);
			}
			
			// Unlike the to side, a matched rule with no control records is an error.
			if(fPage ==null || CollectionUtils.isEmpty(fPage.getResult())) {
				throw new AppException("0", "找不到匹配的来源控制记录");
			}
			List result = fPage.getResult();
			// The split below walks the records in this curbal order.
			SpComparator comparator = new SpComparator("curbal", 1);
			Collections.sort(result, comparator);
			//附属凭证分解
			List details = new ArrayList(); 
			BigDecimal zero = new BigDecimal("0");

			BigDecimal amtRemain = voucher.getAmt();
			int idx = 1;
			String billids = voucher.getBillids();
			// The loop ends once the remainder reaches zero. Example: amount 100 and cached
			// balances 60, 30, 50 in sorted order. The first record takes 60, leaving 40. The
			// second takes 30, leaving 10. The third is last, so it takes the remaining 10.
			for(int i = 0; i< result.size() &&  amtRemain.compareTo(zero) != 0; i++) {
				CtrlRecordDTO ctrlRec = (CtrlRecordDTO ) result.get(i);
				//取配置数缓存
				BigDecimal ctrlCurbal = (BigDecimal) ctrlMap.get(ctrlRec.getCtrlid() + "");
				if(ctrlCurbal == null) {
					ctrlCurbal = ctrlRec.getCurbal();
				}
				BigDecimal thisAmt = null;
				// The last record absorbs the whole remainder, even beyond its balance, so its
				// cached balance can go negative.
				if(i == result.size() -1 ) //如果是最后一条
					thisAmt = amtRemain;
				else {  //如果中途遇到可配数为0的就跳过
					// Records with a zero or negative balance are skipped, but only when they are
					// not last.
					if(ctrlCurbal.compareTo(zero) > 0) 
						thisAmt = ctrlCurbal.compareTo(amtRemain) < 0 ? ctrlCurbal : amtRemain;
					else
						continue;
				}

				amtRemain = amtRemain.subtract(thisAmt);
				//更新缓存
				ctrlMap.put(ctrlRec.getCtrlid() + "", ctrlCurbal.subtract(thisAmt));

				
				VoucherDTO subVch = new VoucherDTO();
				// The record's fields are copied first; the lines below then overwrite the amount,
				// flags, ids and billcode.
				ctrlRec.copyTo(subVch);
				subVch.setBctypeid(voucher.getBctypeid());
				subVch.setAmt(thisAmt);
				subVch.setFrom(true);
				subVch.setTo(false);
				subVch.setFromctrlid(ctrlRec.getCtrlid());
				subVch.setFromctrltype(ctrlRec.getCtrltypeid());
				subVch.setBillcode(ctrlRec.getBillcode());
				//部分占用后新生成的billids=原billids_序号
				subVch.setBillids(billids + "_" + (idx++));
				details.add(subVch);
			}
			// With one detail, its source binding and amount are copied back onto the voucher
			// itself and no details list is set. An amount of zero makes the loop run no times, so
			// it falls to the else branch with an empty list.
			if(details.size() == 1)  //如果只有一条
			{
				VoucherDTO subv = (VoucherDTO) details.get(0);
				voucher.setFrom(subv.isFrom());
				voucher.setFromctrlid(subv.getFromctrlid());
				voucher.setFromctrltype(subv.getFromctrltype());
				voucher.setAmt(subv.getAmt());
				voucher.setBillcode(subv.getBillcode());
			} 
			else
			{
				// With several details, the parent is marked not-from, and each detail carries its
				// own source control id.
				voucher.setFrom(false);
				voucher.setDetails(details);
			}
			return voucher;
		}
		else{
			throw new AppException("0", "找不到需要的松紧度规则，请先设置松紧度规则。");
		}
	}

	
	/**
	 * 先绑定目标控制ID，再绑定来源控制ID。
	 */
	public VoucherDTO matchToAndFrom(VoucherDTO voucher, Map ctrlMap) throws AppException {

		// The to side must be bound first. If the to step returns null, null is returned and the
		// from step is skipped.
		voucher = this.appendVoucherToCtrlId(voucher);
		// A missing template on the to side skips the from step, so the from side's exceptions are
		// never raised for it.
		if(voucher == null) return null;
		voucher = this.appendVoucherFromCtrlId(voucher, ctrlMap);
		return voucher;
	}

	

	
	/**
	 * The setters below inject the collaborators.
	 */
	public void setAcctSeqTPLBO(AcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}

	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}

	public void setBctypeBO(BctypeBO bctypeBO) {
		this.bctypeBO = bctypeBO;
	}

	public void setComService(IComRuleService comService) {
		this.comService = comService;
	}

	public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService) {
		this.ctrlRuleService = ctrlRuleService;
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	public void setRuleService(RuleService ruleService) {
		this.ruleService = ruleService;
	}

	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
		this.ctrlTypeDAO = ctrlTypeDAO;
	}

}
