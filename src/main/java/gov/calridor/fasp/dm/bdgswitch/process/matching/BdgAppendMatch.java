/*
 * Allocates a voucher's amount across the budget control records that a matching rule selects for
 * the source account of the voucher's account-sequence template, and splits it into sub-vouchers
 * when one record cannot cover it. matchNewVoucher resolves the template and the source account,
 * then turns the first matching rule into a filter. It loads the candidate records and draws on
 * them in curbal order. ctrlMap is shared with the caller and carries running balances from one
 * call to the next, so a record drawn by an earlier voucher in the same batch shows its reduced
 * balance.
 */
package gov.calridor.fasp.dm.bdgswitch.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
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
import gov.calridor.fasp.gl.service.dto.BaseDTO;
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
import java.util.List;
import java.util.Map;

/**
 * Description: 配比
 */
public class BdgAppendMatch extends PlanMatchAbstract {
	
	private BctypeBO bctypeBO;

	private AcctSeqTPLBO acctSeqTPLBO;

	private ICtrlRuleCfgService ctrlRuleService;

	private IComRuleService comService;

	private ICtrlService ctrlService;
	
	private BcServiceBO bcServiceBO;

	private RuleService ruleService;

	private IControlTypeDAO ctrlTypeDAO;
		
	@Override
	public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap)
			throws AppException {
		// Keeps the generated filter text so the failure log at the end can show it; it stays null
		// when no rule matched.
		String errMsg = null;
		AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher,
				true, null);
		// With no template, null is returned before the voucher is touched.
		if (tpl == null) {
			return null;
		}

		// Every later return keeps these receiving-side flags.
		voucher.setTo(true);
		voucher.setToctrlid(0);
		
		String flexFilter = null;
		List matchColl = null;
		PaginationDTO fPage = null;
		CtrlTypeDTO ctrltype = null;
		FmAccountDTO srcAcct = null;
		
		/*获取源账户*/
		CtrlAccountDTO ctrlAccount = acctSeqTPLBO.getSrcAccount(tpl);
		// With no source account there is nothing to draw from, so the voucher returns with its
		// source cleared.
		if(ctrlAccount == null){
			voucher.setFromctrlid(0);
			voucher.setFrom(false);
			return voucher;
		}
		srcAcct = ctrlAccount.getAccount();
		
		/*根据来源控制ID，获得控制记录*/
		CtrlRecordDTO ctrlRecord = ctrlService.getCtrlRecord(
				voucher.getFromctrlid(), voucher.getFromctrltype(),false);
		
		// Rules run against a copy of the current source control record whose account is replaced
		// by the template's source account.
		BaseDTO base = new BaseDTO();
		ctrlRecord.copyTo(base);
		base.setAccount(srcAcct.getAcctid());
		
		List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
		//控制规则匹配
		AbstractRuleDTO matchRule = ruleService.isMatchingExObj(base, comRules);
		if (matchRule != null) {
			flexFilter = comService.getMatchCondiction(matchRule.getComruleid(),
					base, "t_glbdgctrl");
			errMsg = flexFilter; // 记录规则结果到错误信息里面
			matchColl = MatchDTO.toMatch(flexFilter, MatchDTO.INCLUDE_SUPER);
			ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
		} else {
			ExpLog.requireRule(srcAcct);
		}

		// Records are loaded only when both a filter and a control type were found; the ACCOUNT
		// clause keeps them to the source account.
		if (matchColl != null && ctrltype != null) {
			fPage = new PaginationDTO();
			fPage.setAllflag(1);
			fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(),
					new StringBuilder(" ACCOUNT = ").append(srcAcct.getAcctid()).toString(),
					fPage, matchColl, null);
		}
		
		if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {

			List result = fPage.getResult();
			SpComparator comparator = new SpComparator("curbal", 1);
			Collections.sort(result, comparator);
			ArrayList details = new ArrayList();
			
			BigDecimal zero = new BigDecimal("0");
			BigDecimal amtRemain = voucher.getAmt();
			int idx = 1;
			String billids = voucher.getBillids();
			// Each record gives the smaller of its balance and the amount left, reading the
			// balance from ctrlMap first. A record at or below zero is skipped, except the last
			// one, which takes all that remains. Example: amount 100 and balances 60, 0, 30 take
			// 60, skip the second record, then take 40 and leave -10 in ctrlMap. A zero amount
			// produces no details.
			for (int i = 0; i < result.size() && amtRemain.compareTo(zero) != 0; i++) {
				CtrlRecordDTO ctrlRec = (CtrlRecordDTO) result.get(i);
				BigDecimal ctrlCurbal = (BigDecimal) ctrlMap.get(ctrlRec.getCtrlid()+"");
				if(ctrlCurbal == null) {
					ctrlCurbal = ctrlRec.getCurbal();
				}
				BigDecimal thisAmt = null;
				if (i == result.size() - 1) {
					thisAmt = amtRemain;
				} else {
					// 当前控制点已经为零了
					if (ctrlCurbal.compareTo(zero) <= 0) {
						continue;
					}
					thisAmt = ctrlCurbal.compareTo(amtRemain) < 0 ? ctrlCurbal : amtRemain;
				}
				
				amtRemain = amtRemain.subtract(thisAmt);
				ctrlMap.put(ctrlRec.getCtrlid()+"", ctrlCurbal.subtract(thisAmt));
				VoucherDTO subVch = new VoucherDTO();
				ctrlRec.copyTo(subVch);
				
				subVch.setBctypeid(voucher.getBctypeid());
				subVch.setAmt(thisAmt);
				subVch.setFrom(true);
				subVch.setTo(false);
				subVch.setFromctrlid(ctrlRec.getCtrlid());
				subVch.setFromctrltype(ctrlRec.getCtrltypeid());
				subVch.setBillcode(ctrlRec.getBillcode());
				
				// A 1-based counter is appended, e.g. B7_1, B7_2; a null billids becomes the text
				// null.
				subVch.setBillids(new StringBuilder(String.valueOf(billids)).append("_").append(idx++).toString());
				
				details.add(subVch);
			}
			
			/*明细大于1不会走此步*/
			if (details.size() == 1) {
				VoucherDTO subv = (VoucherDTO) details.get(0);
				voucher.setFrom(subv.isFrom());
				voucher.setFromctrlid(subv.getFromctrlid());
				voucher.setFromctrltype(subv.getFromctrltype());
				voucher.setAmt(subv.getAmt());
				voucher.setBillcode(subv.getBillcode());
				return voucher;
			} else {
				voucher.setDetails(details);
				return voucher;
			}

		}
		
		// Reached when no records were loaded; the voucher keeps only its receiving flags.
		ExpLog.requireCtrlrecord(srcAcct, voucher, errMsg);
		return voucher;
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

	public IControlTypeDAO getCtrlTypeDAO() {
		return ctrlTypeDAO;
	}

	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
		this.ctrlTypeDAO = ctrlTypeDAO;
	}
}
