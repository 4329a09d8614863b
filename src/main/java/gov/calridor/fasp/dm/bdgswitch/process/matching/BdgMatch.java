/*
 * Matches a transfer voucher to budget control records. It first finds the voucher's source entry
 * and that entry's control record, and tags the receiving entries with the record's account. It
 * keeps the existing source only when that record belongs to the template's source account;
 * otherwise it matches again. Matching again applies the first matching rule to the voucher, loads
 * the source account's candidate records, and spreads the amount over them in curbal order. The
 * running balances are shared with the caller through ctrlMap. If getFromVoucher finds no source
 * entry, the whole call fails with an AppException.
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
 * Description: 调拨配比，匹配流程
 */
public class BdgMatch extends PlanMatchAbstract {
	
	private BctypeBO bctypeBO;

	private AcctSeqTPLBO acctSeqTPLBO;

	private ICtrlRuleCfgService ctrlRuleService;

	private IComRuleService comService;

	private ICtrlService ctrlService;
	
	private BcServiceBO bcServiceBO;

	private RuleService ruleService;

	private IControlTypeDAO ctrlTypeDAO;
	
	@Override
	public VoucherDTO preSetting(VoucherDTO voucher) {
		return voucher;
	}
	
	@Override
	public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap)
			throws AppException {
		// The source record lookup and the tagging happen before the template check, so the tags
		// remain even when null is returned for a missing template.
		VoucherDTO fromVch = getFromVoucher(voucher);
		CtrlRecordDTO fromCtrl = ctrlService.getCtrlRecord(fromVch.getFromctrlid(), fromVch.getFromctrltype(),
				false);
		setSourceTag(voucher, fromCtrl);

		AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher,
				true, null);
		if (tpl == null) {
			return null;
		}
		
		voucher.setTo(true);
		voucher.setToctrlid(0);
		
		String flexFilter = null;
		List matchColl = null;
		PaginationDTO fPage = null;
		CtrlTypeDTO ctrltype = null;
		FmAccountDTO srcAcct = null;
		
		/*获取源账户*/
		CtrlAccountDTO ctrlAccount = acctSeqTPLBO.getSrcAccount(tpl);
		if(ctrlAccount == null){
			voucher.setFromctrlid(0);
			voucher.setFrom(false);
			return voucher;
		}
		srcAcct = ctrlAccount.getAccount();
		// If the source record is absent or belongs to another account, the source ids on the
		// voucher and its details are zeroed, which sends the voucher into the matching block
		// below.
		if(fromCtrl == null || srcAcct.getAcctid() != fromCtrl.getAccount()){
			voucher.setFromctrlid(0);
			voucher.setFromctrltype(0);
			if(CollectionUtils.isNotEmpty(voucher.getDetails())){
				for(Iterator it = voucher.getDetails().iterator(); it.hasNext();){
					VoucherDTO v = (VoucherDTO)it.next();
					v.setFromctrlid(0);
					v.setFromctrltype(0);
				}
			}
		}
		
		// Only a voucher with no source control id is matched again; one that kept a valid source
		// falls through to the final return unchanged.
		if(voucher.getFromctrlid() <= 0){

			List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
			//控制规则匹配
			AbstractRuleDTO matchRule = ruleService.isMatchingExObj(voucher, comRules);
			if (matchRule != null) {
				flexFilter = comService.getMatchCondiction(matchRule.getComruleid(),
						voucher, "t_glbdgctrl");
				matchColl = MatchDTO.toMatch(flexFilter, MatchDTO.INCLUDE_SUPER);
				ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
			} else {
				ExpLog.requireRule(srcAcct);
			}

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
				// Allocation draws on each record up to its balance, taken from ctrlMap when
				// present so earlier vouchers in the batch count. Records at or below zero are
				// skipped, but the last record takes the whole remainder. Example: amount 50 and
				// balances 20, 10 take 20, then 30 from the last record, leaving -20 in ctrlMap.
				// The loop stops early once nothing is left.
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
					
					// Child ids are the parent's billids plus _1, _2, and so on in allocation
					// order; a null billids yields null_1.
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
			// The miss is logged with the filter text, which is null when no rule matched.
			ExpLog.requireCtrlrecord(srcAcct, voucher, flexFilter);
		}

		return voucher;
	}

	/**
	 * Copies the source record's account into sourcetag on the voucher and on each detail flagged
	 * as receiving. It reads the voucher's incoming to flag, because matchNewVoucher calls it
	 * before setting that flag. Nothing happens when no source record was found.
	 */
	private void setSourceTag(VoucherDTO voucher, CtrlRecordDTO fromCtrl) {
		if(fromCtrl == null) {
			return;
		}
		if(voucher.isTo()) {
			voucher.setSourcetag(fromCtrl.getAccount());
		}
		if (CollectionUtils.isNotEmpty(voucher.getDetails())) {
			for (Iterator it = voucher.getDetails().iterator(); it.hasNext();) {
				VoucherDTO tv = (VoucherDTO) it.next();
				if (tv.isTo()) {
					tv.setSourcetag(fromCtrl.getAccount());
				}
			}
		}
	}

	/**
	 * Takes the first entry from findObjectsEx(true) that is flagged as source and has a positive
	 * control id and control type. Entries missing either id are passed over, and AppException
	 * 30020 is thrown when none qualifies.
	 */
	private VoucherDTO getFromVoucher(VoucherDTO voucher) throws AppException {
		VoucherDTO fromVch = null;

		List fromVchs = voucher.findObjectsEx(true);
		for (Iterator it = fromVchs.iterator(); it.hasNext();) {
			VoucherDTO fv = (VoucherDTO) it.next();
			if (fv.isFrom() && fv.getFromctrlid() > 0
					&& fv.getFromctrltype() > 0) {
				fromVch = fv;
				break;
			}
		}

		if (fromVch == null) {
			throw new AppException("30020");
		}

		return fromVch;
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
