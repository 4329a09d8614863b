/*
 * Matches a voucher's source objects to budget control records and splits each source amount
 * across the matched records. onAction resets the from/to flags with preSetting. For modified
 * vouchers only, it then runs matchNewVoucher, which resolves one source account from an
 * accounting-sequence template and calls matchingFrom for each source object. matchingFrom picks a
 * common rule for that account, turns it into a filter, queries control records and allocates the
 * amount record by record. A ctrlMap created per onAction call carries each control record's
 * remaining balance between source objects, so later objects see what earlier ones already drew.
 */
package gov.calridor.fasp.bc.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BdgSourceMatch4LinkBCType extends PlanMatchAbstract {
	private BctypeBO bctypeBO;
	private AcctSeqTPLBO acctSeqTPLBO;
	private ICtrlRuleCfgService ctrlRuleService;
	private IComRuleService comService;
	private ICtrlService ctrlService;
	private BcServiceBO bcServiceBO;
	private RuleService ruleService;
	private IControlTypeDAO ctrlTypeDAO;

	/**
	 * Returns a one-element list holding only the given voucher.
	 */
	protected List getObjectsALL(VoucherDTO newSpecVch) {
		List vous = new ArrayList();
		vous.add(newSpecVch);
		return vous;
	}

	/**
	 * Clears the header's from/to flags and sets both control id/type pairs to 0. It then flags
	 * each detail as a source when it already carries a positive fromctrlid and as a target
	 * otherwise. details must be a non-null list, since its size is read directly.
	 */
	public VoucherDTO preSetting(VoucherDTO voucher) {
		List details = voucher.getDetails();
		voucher.setFrom(false);
		voucher.setTo(false);
		voucher.setFromctrlid(0);
		voucher.setFromctrltype(0);
		voucher.setToctrlid(0);
		voucher.setToctrltype(0);
		for (int i = 0; i < details.size(); i++) {
			VoucherDTO subVoucher = (VoucherDTO) details.get(i);
			if (subVoucher.getFromctrlid() > 0) {
				subVoucher.setFrom(true);
				subVoucher.setTo(false);
			} else {
				subVoucher.setFrom(false);
				subVoucher.setTo(true);
			}
		}
		return voucher;
	}

	/**
	 * Returns null when newVoucher is null. Otherwise it returns a one-element list wrapping the
	 * voucher, matched or not, in a BcVoucherDTO. oldVoucher is only normalised by preSetting,
	 * never matched.
	 */
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		if (newVoucher == null)
			return null;
		VoucherDTO voucher = null;
		if (oldVoucher != null)
			preSetting(oldVoucher);
		preSetting(newVoucher);
		// Created fresh per call, so balances drawn in one onAction call never carry into the
		// next.
		HashMap ctrlMap = new HashMap();
		// Unmodified vouchers pass through without any record matching.
		if (newVoucher.isModify()) {
			voucher = matchNewVoucher(newVoucher, ctrlMap);
		} else {
			voucher = newVoucher;
		}

		ArrayList vlist = new ArrayList();
		vlist.add(new BcVoucherDTO(voucher, 3));
		return vlist;
	}

	/**
	 * Logs and returns the voucher untouched when it has no source objects. Otherwise it matches
	 * each one in place and returns the same voucher.
	 */
	public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap) throws AppException {
		List frmVous = voucher.findObjects(true);
		if (CollectionUtils.isEmpty(frmVous)) {
			ExpLog.log("非法参数。需要一个包括来源对象的VoucherDTO。", this);
			return voucher;
		}

		FmAccountDTO srcAcct = null;

		for (Iterator it = frmVous.iterator(); it.hasNext();) {
			VoucherDTO vou = (VoucherDTO) it.next();
			// The template lookup is retried for each object until one succeeds, and that account
			// is then reused for every later object. Objects seen before a successful lookup are
			// skipped.
			srcAcct = findSourceAccountByTPL(vou, srcAcct);
			// Runs before the null-account skip, so an object with fromctrlid <= 0 throws even
			// when no account was found.
			rejectIfFromSettingInvalid(vou);
			if (srcAcct == null)
				continue;
			matchingFrom(vou, ctrlMap, srcAcct);
		}
		return voucher;

	}

	/**
	 * Returns srcAcct unchanged when it is already set. Otherwise it looks up a template for the
	 * voucher and returns the template's source account, or logs the voucher and a message and
	 * returns null when no template fits.
	 */
	public FmAccountDTO findSourceAccountByTPL(VoucherDTO voucher, FmAccountDTO srcAcct)
		throws AppException {
		if (srcAcct != null)
			return srcAcct;

		AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true, null);
		if (tpl == null) {
			ExpLog.log(voucher, this);
			ExpLog.log("找不到合适的会计分录模板，请检查交易令配置及交易凭证的信息项值。", this);
			return null;
		}
		CtrlAccountDTO tplSrcAccount = acctSeqTPLBO.getSrcAccount(tpl);
		return tplSrcAccount.getAccount();

	}

	/**
	 * Replaces the voucher's single source with allocations drawn from srcAcct's matching control
	 * records and writes the reduced balances into ctrlMap. Returns the voucher unchanged when no
	 * rule or no record matches.
	 */
	public VoucherDTO matchingFrom(
		VoucherDTO voucher,
		Map ctrlMap,
		FmAccountDTO srcAcct)
		throws AppException {
		final String TABLE_NAME = "t_glbdgctrl";

		String flexFilter = null;
		List matchColl = null;
		String filterStr = null;
		PaginationDTO fPage = null;
		CtrlTypeDTO ctrltype = null;
		// The record the object currently points to supplies the field values that the common rule
		// and the filter are evaluated against, with the account overridden to srcAcct.
		CtrlRecordDTO ctrlRecord = ctrlService.getCtrlRecord(voucher.getFromctrlid(), voucher.getFromctrltype(), false);
		BaseDTO base = new BaseDTO();
		ctrlRecord.copyTo(base);
		base.setAccount(srcAcct.getAcctid());
		List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
		AbstractRuleDTO matchRule = ruleService.isMatchingExObj(base, comRules);
		if (matchRule != null) {
			flexFilter = comService.getMatchCondiction(matchRule.getComruleid(), base, TABLE_NAME);
			filterStr = flexFilter;
			matchColl = MatchDTO.toMatch(flexFilter, MatchDTO.INCLUDE_SUPER);
			ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
		} else {
			VoucherDTO vtmp = new VoucherDTO();
			base.copyTo(vtmp);
			ExpLog.log(vtmp, this);
			ExpLog.log("找不到合适的会计分录模板，请检查交易令配置及交易凭证的信息项值。", this);
			// If requireRule returns, matchColl stays null, so the query is skipped and the
			// no-record branch below runs.
			ExpLog.requireRule(srcAcct);
		}

		// ctrltype serves only as a gate here: without a control type for the account, no query
		// runs.
		if (matchColl != null && ctrltype != null) {
			fPage = new PaginationDTO();
			fPage.setAllflag(1);

			// The rule-derived match list is combined with a fixed ACCOUNT clause for the source
			// account.
			fPage =
				bcServiceBO.findCtrlRecords(
					voucher.getBctypeid(),
					new StringBuilder(" ACCOUNT = ")
						.append(srcAcct.getAcctid())
						.toString(),
					fPage,
					matchColl,
					null);
		}

		if (fPage == null || CollectionUtils.isEmpty(fPage.getResult())) {
			ExpLog.log("找不到匹配的来源控制记录。过滤条件={0},srcAccount={1}", filterStr, String.valueOf(srcAcct.getAcctid()), this);
			ExpLog.requireCtrlrecord(srcAcct, voucher, filterStr);
			return voucher;
		}
		List result = fPage.getResult();
		// Records are ordered by current balance through SpComparator before allocating. That
		// order decides which records are drawn first and which one comes last.
		SpComparator comparator = new SpComparator("curbal", 1);
		Collections.sort(result, comparator);
		ArrayList details = new ArrayList();
		BigDecimal zero = new BigDecimal("0");
		// If the amount is zero, the loop never runs and the voucher ends up with an empty details
		// list.
		BigDecimal amtRemain = voucher.getAmt();
		int idx = 1;
		String billids = voucher.getBillids();

		// split the amount across the matched records, tracking each record's remaining balance in ctrlMap
		for (int i = 0;
			i < result.size() && amtRemain.compareTo(zero) != 0;
			i++) {
			CtrlRecordDTO ctrlRec = (CtrlRecordDTO) result.get(i);
			// A balance already reduced by an earlier source object in ctrlMap takes precedence
			// over the stored curbal.
			BigDecimal ctrlCurbal = (BigDecimal) ctrlMap.get(String.valueOf(ctrlRec.getCtrlid()));
			if (ctrlCurbal == null) {
				ctrlCurbal = ctrlRec.getCurbal();
			}
			BigDecimal thisAmt = null;
			// Example: amount 100 with sorted balances 30, 0, 50, 40 takes 30, skips 0, takes 50,
			// and then the last record takes the remaining 20. Had the last balance been 10, it
			// would still take 20, and ctrlMap would hold -10 for it.
			if (i == result.size() - 1) {
				thisAmt = amtRemain; //最后一条不判断资金够不够，剩多少处理多少
			} else {
				if (ctrlCurbal.compareTo(zero) <= 0) {
					continue;
				}

				// Takes the smaller of the record's balance and what is still unallocated.
				thisAmt = (ctrlCurbal.compareTo(amtRemain) < 0) ? ctrlCurbal : amtRemain;
			}
			amtRemain = amtRemain.subtract(thisAmt);

			ctrlMap.put(String.valueOf(ctrlRec.getCtrlid()), ctrlCurbal.subtract(thisAmt));
			VoucherDTO subVch = new VoucherDTO();
			ctrlRec.copyTo(subVch);
			subVch.setBctypeid(voucher.getBctypeid());
			subVch.setAmt(thisAmt);
			subVch.setFrom(true);
			subVch.setTo(false);
			subVch.setFromctrlid(ctrlRec.getCtrlid());
			subVch.setFromctrltype(ctrlRec.getCtrltypeid());
			subVch.setBillcode(ctrlRec.getBillcode());
			// Each piece gets the parent billids plus a running suffix counted only over records
			// actually used, e.g. B7 becomes B7_1, B7_2.
			subVch.setBillids(new StringBuilder().append(billids).append("_").append(idx++).toString());

			details.add(subVch);
		}

		// A single allocation is folded back into the voucher itself instead of a details list.
		// Its suffixed billids is dropped, and the voucher keeps its own.
		if (details.size() == 1) {
			VoucherDTO subv = (VoucherDTO) details.get(0);
			voucher.setFrom(subv.isFrom());
			voucher.setFromctrlid(subv.getFromctrlid());
			voucher.setFromctrltype(subv.getFromctrltype());
			voucher.setAmt(subv.getAmt());
			voucher.setBillcode(subv.getBillcode());
			return voucher;
		}

		voucher.setDetails(details);
		return voucher;

	}

	/**
	 * Throws AppException with code 30020 when the object has no positive fromctrlid.
	 */
	private static void rejectIfFromSettingInvalid(VoucherDTO voucherDTO)
		throws AppException {
		if (voucherDTO.getFromctrlid() <= 0)
			throw new AppException("30020");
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
