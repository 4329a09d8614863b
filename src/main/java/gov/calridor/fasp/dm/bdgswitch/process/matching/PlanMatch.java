/*
 * Matches a budget voucher to control records. matchNewVoucher first finds an account-sequence
 * template for the voucher, fills in the target control record when the voucher lacks a complete
 * one, and fills in the source side when the voucher has no source id. matchTo takes the
 * template's "to" detail accounts, applies a common rule and requires at most one matching record.
 * matchFrom tries flexible rules before common rules and hands every matching record to
 * buildFromObject, which sets one source record or splits the amount across several records by
 * balance. The services used are injected through the setters before any matching runs.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlanMatch extends PlanMatchAbstract {
	/**
	 * Compared only through compareTo, so an amount of 0.00 also counts as zero whatever its
	 * scale.
	 */
	private static final BigDecimal ZERO = new BigDecimal("0");
	private BctypeBO bctypeBO;
	private AcctSeqTPLBO acctSeqTPLBO;
	private ICtrlRuleCfgService ctrlRuleService;
	private IComRuleService comService;
	private ICtrlService ctrlService;
	private BcServiceBO bcServiceBO;
	private RuleService ruleService;
	private IControlTypeDAO ctrlTypeDAO;

	@Override
	public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap) throws AppException {
		// 找公式
		AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher,
				true , null);
		// A missing template is reported through ExpLog.requireTPL, keyed by the voucher's bill
		// type.
		if (tpl == null) {
			ExpLog.requireTPL(voucher.getBctypeid());
		}

		voucher.setTo(true);
		// Target matching is skipped only when both the target id and the target type are already
		// positive.
		if (voucher.getToctrlid() <= 0 || voucher.getToctrltype() <= 0) {
			matchTo(voucher, tpl);
		}

		// With no source id, the source side is matched from the template's source account; if the
		// template has none, the voucher returns with only the target side handled and its from
		// flag unchanged.
		if (voucher.getFromctrlid() <= 0) {
			FmAccountDTO srcAcct = tpl.getSrcAccount();
			if (srcAcct == null)
				return voucher;
			matchFrom(voucher, srcAcct);
		} else {
			// An already-set source id is kept as is and only flagged.
			voucher.setFrom(true);
		}
		return voucher;
	}

	private void matchTo(VoucherDTO voucher, AcctSeqTPLDTO tpl)
			throws AppException {
		FmAccountDTO tgAcct = null;
		// Stops at the first "to" detail whose account has a control account; if none has one,
		// tgAcct ends up holding the last "to" detail's account.
		for (Iterator it = tpl.getDetailcoll().iterator(); it.hasNext();) {
			AcctSeqTPLDetailDTO tplDetail = (AcctSeqTPLDetailDTO) it.next();
			if (!tplDetail.isTo())
				continue;
			tgAcct = tplDetail.getAccount();
			CtrlAccountDTO ctrlAccount = ctrlTypeDAO.findCtrlAccountByAcctid(tgAcct.getAcctid());
			if (ctrlAccount != null) {
				break;
			}
		}
		// Only common rules are tried for the target side, unlike the source side, which tries
		// flexible rules first.
		List comRules = ctrlRuleService.findComRuleByAcctID(tgAcct.getAcctid());
		AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher, comRules);
		List matchColl = null;
		CtrlTypeDTO ctrltype = null;
		if (matchRule != null) {
			VoucherDTO voucherCopy = new VoucherDTO();
			voucher.copyTo(voucherCopy);
			String comFilter = comService.getMatchCondiction(matchRule.getComruleid(), voucher, "t_glbdgctrl");
			// Target matching builds its match list with INCLUDE_SUPER, whereas source matching
			// uses INCLUDE_NULL.
			matchColl = MatchDTO.toMatch(comFilter, MatchDTO.INCLUDE_SUPER);
			ctrltype = ctrlService.getCtrlType(tgAcct
					.getAcctid());
		}
		if (matchColl != null && ctrltype != null) {

			PaginationDTO fPage = new PaginationDTO();
			fPage.setAllflag(1);
			// Limits the lookup to records of the chosen target account.
			String plusSQL = new StringBuilder(" ACCOUNT = ").append(tgAcct.getAcctid()).toString();
			fPage = ctrlService.findCtrlRecords(ctrltype.getCtrltypeid(), plusSQL, fPage, matchColl, null);
			if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {
				// Two or more matching records throw AppException "30050"; no match leaves the
				// target fields unset without an error.
				rejectIfRecordNotUnique(fPage);
				CtrlRecordDTO planCtrlRec = (CtrlRecordDTO) fPage.getResult().get(0);
				voucher.setToctrlid(planCtrlRec.getCtrlid());
				voucher.setToctrltype(planCtrlRec.getCtrltypeid());
			}
		}
	}

	private void matchFrom(VoucherDTO voucher, FmAccountDTO srcAcct)
			throws AppException {
		// 获取规则：先取弹性规则，再取通用规则
		String errMsg = null;
		List flexRules = ctrlRuleService.findFlexRuleByAcctID(srcAcct
				.getAcctid());
		AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher, flexRules);
		// Common rules are consulted only when no flexible rule matches the voucher.
		if (matchRule == null) {
			List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct
					.getAcctid());
			matchRule = ruleService.isMatchingEx(voucher, comRules);
		}
		if (matchRule == null) {
			ExpLog.requireRule(srcAcct);
		}

		VoucherDTO vcopy = new VoucherDTO();
		voucher.copyTo(vcopy);

		String flexFilter = comService.getMatchCondiction(matchRule.getComruleid(), vcopy, "t_glbdgctrl");
		// Keeps the filter text so it can be passed to the error report when no control record
		// matches.
		errMsg = flexFilter;

		List matchColl = MatchDTO.toMatch(flexFilter, MatchDTO.INCLUDE_NULL);
		CtrlTypeDTO ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
		if (matchColl != null && ctrltype != null) {

			PaginationDTO fPage = new PaginationDTO();
			fPage.setAllflag(1);
			// Source records are looked up through bcServiceBO by bill type, while target records
			// go through ctrlService by control type.
			fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(),
					new StringBuilder(" ACCOUNT = ").append(srcAcct.getAcctid()).toString(), fPage,
					matchColl, null);
			if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {
				buildFromObject(voucher, fPage.getResult());
			} else {
				ExpLog.requireCtrlrecord(srcAcct, voucher, errMsg);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void buildFromObject(VoucherDTO voucher, List ctrlRecords) {
		SpComparator comparator = new SpComparator("curbal", 1);
		// Records are sorted on curbal first, so the allocation below follows that order.
		Collections.sort(ctrlRecords, comparator);
		ArrayList details = new ArrayList();
		BigDecimal amtRemain = voucher.getAmt();
		// One record, or a zero amount, puts the whole voucher on the first sorted record without
		// splitting.
		if (ctrlRecords.size() == 1 || amtRemain.compareTo(ZERO) == 0) {
			CtrlRecordDTO ctrlRec = (CtrlRecordDTO) ctrlRecords.get(0);
			voucher.setFromctrlid(ctrlRec.getCtrlid());
			voucher.setFromctrltype(ctrlRec.getCtrltypeid());
			voucher.setFrom(true);
			return;
		} else {
			// 按余额将金额拆分到多张控制卡
			int idx = 1;
			String billids = voucher.getBillids();
			Map curBalMap = new HashMap();
			// Ends as soon as the full amount has been allocated, so later records get nothing.
			for (int i = 0; i < ctrlRecords.size() && amtRemain.compareTo(ZERO) != 0; i++) {
				CtrlRecordDTO ctrlRec = (CtrlRecordDTO) ctrlRecords.get(i);
				// curBalMap holds each record's balance left after earlier allocations, keyed by
				// ctrlid, so a record that appears twice in the list is not allocated its balance
				// twice.
				BigDecimal ctrlCurbal = (BigDecimal) curBalMap
						.get(new StringBuilder(String.valueOf(ctrlRec.getCtrlid())).toString());
				if (ctrlCurbal == null) {
					ctrlCurbal = ctrlRec.getCurbal();
				}
				BigDecimal thisAmt = null;
				// The last record takes whatever remains, even beyond its balance or when its
				// balance is not positive.
				if (i == ctrlRecords.size() - 1) {
					thisAmt = amtRemain;
				} else {
					if (ctrlCurbal.compareTo(ZERO) <= 0) {
						continue;
					} else {
						// Takes the smaller of balance and remainder. Example: amount 100 over
						// balances 30, 50, 40 gives 30, 50, then 20 to the last; with balances 30,
						// 0, 40 the zero is skipped and 70 goes to the last.
						thisAmt = ctrlCurbal.compareTo(amtRemain) < 0 ? ctrlCurbal
								: amtRemain;
					}
				}
				amtRemain = amtRemain.subtract(thisAmt);
				curBalMap.put(new StringBuilder(String.valueOf(ctrlRec.getCtrlid())).toString(),
						ctrlCurbal.subtract(thisAmt));

				VoucherDTO subVch = new VoucherDTO();
				ctrlRec.copyTo(subVch);
				subVch.setBctypeid(voucher.getBctypeid());
				subVch.setAmt(thisAmt);
				subVch.setFrom(true);
				subVch.setTo(false);
				subVch.setFromctrlid(ctrlRec.getCtrlid());
				subVch.setFromctrltype(ctrlRec.getCtrltypeid());
				subVch.setBillcode(ctrlRec.getBillcode());
				// Each detail's billids gets a suffix "_1", "_2" and so on, counting only the
				// details actually added.
				subVch.setBillids(new StringBuilder(String.valueOf(billids)).append("_").append(idx++).toString());
				details.add(subVch);
			}
			// A single detail is folded back into the voucher itself instead of being kept as a
			// detail list.
			if (details.size() == 1) {
				VoucherDTO subv = (VoucherDTO) details.get(0);
				voucher.setFrom(subv.isFrom());
				voucher.setFromctrlid(subv.getFromctrlid());
				voucher.setFromctrltype(subv.getFromctrltype());
				voucher.setAmt(subv.getAmt());
				voucher.setBillcode(subv.getBillcode());
				return;
			} else {
				// With several details, the voucher's own source fields stay as they were and the
				// split lives only in the details.
				voucher.setDetails(details);
				return;
			}
		}
	}

	private static void rejectIfRecordNotUnique(PaginationDTO fPage)
			throws AppException {
		// A single matching record passes; an empty result is never reached here because the
		// caller checks for it first.
		if (fPage.getResult().size() > 1) {
			throw new AppException("30050");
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

	public IControlTypeDAO getCtrlTypeDAO() {
		return ctrlTypeDAO;
	}

	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
		this.ctrlTypeDAO = ctrlTypeDAO;
	}

}
