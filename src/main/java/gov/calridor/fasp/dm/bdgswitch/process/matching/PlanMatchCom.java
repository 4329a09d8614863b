/*
 * Matches a budget-plan reduction voucher to its source control record, then spreads its amount
 * over the budget control records linked to that record. On the source side, a voucher with no
 * source id gets its account from the value rule. A control rule for that account yields a filter,
 * and the single control record matching it becomes the source. On the target side, the amount is
 * split across the linked records, and the caller's ctrlMap keeps a running balance per control
 * id, so later calls on the same map see earlier deductions.
 */
package gov.calridor.fasp.dm.bdgswitch.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessVoucher;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.process.ExpLog;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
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

public class PlanMatchCom extends PlanMatchAbstract {
	private BctypeBO bctypeBO;
	private AcctSeqTPLBO acctSeqTPLBO;
	private ICtrlRuleCfgService ctrlRuleService;
	private RuleService ruleService;
	private IComRuleService comService;
	private ICtrlService ctrlService;
	private BcServiceBO bcServiceBO;
	private IBusinessVoucher bizVoucher;

	/**
	 * Returns the voucher it was given, changed in place: either one target control is set on it
	 * directly, or it gets a details list of sub-vouchers. ctrlMap maps a control id, as a string,
	 * to its remaining balance, and this method both reads and writes it.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap)
			throws AppException {
		CtrlRecordDTO planCtrlRec = null;
		String comFilter = null;
		List matchColl = null;
		PaginationDTO fPage = null;
		CtrlTypeDTO ctrltype = null;

		// 设置来源控制
		voucher.setFrom(true);
		// Source matching runs only when no source control id is set yet; otherwise the preset
		// source id and type are used in the target step.
		if (voucher.getFromctrlid() <= 0) {
			// The account is cleared first so the check below sees only what the value rule sets.
			voucher.setAccount(0);
			bizVoucher.setValRuleCalculate(voucher);
			if(voucher.getAccount() <= 0){
				ExpLog
						.exp("计划调减时，定值规则运算结果无效。请检查规则定义、要素值是否正确。");
			}
			// 找对应的来源 - 找到匹配的来源
			List comRules = ctrlRuleService.findComRuleByAcctID(voucher
					.getAccount());
			// A null result means none of the account's control rules fits the voucher.
			AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher,
					comRules);
			if (matchRule != null) {
				VoucherDTO voucherCopy = new VoucherDTO();
				voucher.copyTo(voucherCopy);
				// The condition is built from a copy, so anything the builder changes on the
				// voucher stays off the original.
				comFilter = comService.getMatchCondiction(matchRule
						.getComruleid(), voucherCopy, "t_glbdgctrl");
				matchColl = MatchDTO.toMatch(comFilter);
				ctrltype = ctrlService.getCtrlType(voucher.getAccount());
			} else {
				FmAccountDTO acct = new FmAccountDTO();
				acct.setAcctid(voucher.getAccount());
				// Only the id is known here, so it also serves as the account name in the message.
				acct.setAcctname("" + voucher.getAccount());

				// 科目未配置匹配的控制规则
				ExpLog.requireRule(acct);
			}

			if ((matchColl != null) && (ctrltype != null)) {
				fPage = new PaginationDTO();
				fPage.setAllflag(1);
				String plusSQL = " ACCOUNT = " + voucher.getAccount();

				fPage = ctrlService.findCtrlRecords(ctrltype.getCtrltypeid(),
						plusSQL, fPage, matchColl, null);
			}

			if ((fPage != null) && (CollectionUtils.isNotEmpty(fPage.getResult()))) {
				// More than one candidate aborts, so the first row is used only when it is the
				// sole match.
				rejectIfRecordNotUnique(fPage);
				planCtrlRec = (CtrlRecordDTO) fPage.getResult().get(0);

				voucher.setFromctrlid(planCtrlRec.getCtrlid());
				voucher.setFromctrltype(planCtrlRec.getCtrltypeid());

				ctrlService.findCtrlRelationRecord(planCtrlRec, ctrltype);
				// With no related record the source tag is 0; otherwise it takes the account of
				// the record named by the first relation's superid.
				if(CollectionUtils.isEmpty(planCtrlRec.getRelations())){
					// 没有对应的预算控制记录
					voucher.setSourcetag(0);
				}
				else{
					// 有对应的预算控制记录
					CtrlRelationDTO superCtrl = (CtrlRelationDTO) planCtrlRec
						.getRelations().get(0);
					CtrlRecordDTO ctrlRec = ctrlService.getCtrlRecord(superCtrl
						.getSuperid(), superCtrl.getCtrltypeid(), false);
					voucher.setSourcetag(ctrlRec.getAccount());
				}
			}
		}
		// Allocation runs only when no target id is set; a preset target only has its to flag set.
		if ((voucher.getToctrlid() <= 0)) {
			voucher.setTo(false);
			if (voucher.getFromctrlid() > 0) {
				// The source record and its type are reloaded by id, whether the id came from the
				// caller or from the match above.
				planCtrlRec = ctrlService.getCtrlRecord(voucher.getFromctrlid(),
						voucher.getFromctrltype(), false);
				ctrltype = ctrlService
						.findCtrltypeByID(voucher.getFromctrltype());
			}

			if (planCtrlRec == null) {
				throw new AppException("0", "找不到匹配的来源控制记录");
			}

			// 设置to控制，把子控制记录压入Voucher-》Details属性
			ctrlService.findCtrlRelationRecord(planCtrlRec, ctrltype);
			List relations = planCtrlRec.getRelations();
			List bdgCtrlList = new ArrayList();
			// idx counts only sub-vouchers actually added, so billids suffixes run _1, _2 and so
			// on without gaps when records are skipped.
			int idx = 1;
			String billids = voucher.getBillids();
			if (CollectionUtils.isNotEmpty(relations)) {
				Iterator it = relations.iterator();
				while (it.hasNext()) {
					CtrlRelationDTO relation = (CtrlRelationDTO) it.next();

					CtrlRecordDTO bdgCtrlRec = ctrlService.getCtrlRecord(
							relation.getSuperid(), relation.getCtrltypeid(),
							false);
					bdgCtrlList.add(bdgCtrlRec);
				}
				// 按原始金额排序，依次分摊
				SpComparator comparator = new SpComparator("originalbal",
						2);
				Collections.sort(bdgCtrlList, comparator);

				List details = new ArrayList();
				BigDecimal zero = new BigDecimal("0");

				// 减法要轧平
				BigDecimal amtRemain = voucher.getAmt();
				// Example: 100 over records with 60, 30 and 50 available gives 60, then 30, then
				// 10 from the last, leaving ctrlMap at 0, 0 and 40.
				for (int i = 0; i < bdgCtrlList.size()
						&& amtRemain.compareTo(zero) > 0; i++) {
					CtrlRecordDTO bdgCtrlRec = (CtrlRecordDTO) bdgCtrlList
							.get(i);

					// A balance left by an earlier call on the same ctrlMap takes priority over
					// the record's originalbal minus endbal.
					BigDecimal tmpBal = (BigDecimal) ctrlMap.get(""
							+ bdgCtrlRec.getCtrlid());
					if (tmpBal == null) {
						tmpBal = bdgCtrlRec.getOriginalbal().subtract(
								bdgCtrlRec.getEndbal());

					}

					BigDecimal thisAmt = null;
					// The last record takes all that remains, even beyond its balance, so a
					// positive amount is always fully split; available 5 with 10 remaining leaves
					// -5 in ctrlMap.
					if (i == bdgCtrlList.size() - 1) {
						thisAmt = amtRemain;
					} else {
						// Earlier records with no positive balance are skipped and their ctrlMap
						// entry is left untouched.
						if (tmpBal.compareTo(zero) <= 0)
							continue;
						if (tmpBal.compareTo(amtRemain) < 0) {
							thisAmt = tmpBal;
						} else {
							thisAmt = amtRemain;
						}
					}

					amtRemain = amtRemain.subtract(thisAmt);

					ctrlMap.put("" + bdgCtrlRec.getCtrlid(), tmpBal.subtract(thisAmt));
					VoucherDTO subVch = new VoucherDTO();
					// The sub-voucher starts as a copy of the budget record, then gets the
					// parent's bill type, its share of the amount and the target fields.
					bdgCtrlRec.copyTo(subVch);

					subVch.setBctypeid(voucher.getBctypeid());
					subVch.setAmt(thisAmt);
					subVch.setTo(true);
					subVch.setFrom(false);
					subVch.setToctrlid(bdgCtrlRec.getCtrlid());
					subVch.setToctrltype(bdgCtrlRec.getCtrltypeid());
					subVch.setBillcode(bdgCtrlRec.getBillcode());
					
					subVch.setBillids(billids + "_" + idx++);
					subVch.setSourcetag(voucher.getSourcetag());

					details.add(subVch);
				}
				// A single detail is folded back into the voucher, whose amount becomes that
				// detail's amount, instead of attaching a list.
				if (details.size() == 1) {
					VoucherDTO subv = (VoucherDTO) details.get(0);
					voucher.setTo(true);
					voucher.setToctrlid(subv.getToctrlid());
					voucher.setToctrltype(subv.getToctrltype());
					voucher.setAmt(subv.getAmt());
					voucher.setBillcode(subv.getBillcode());
					
					return voucher;
				} else {
					// Zero details happen only when the amount is not positive, since the loop
					// then never runs.
					voucher.setDetails(details);
				}
				
				return voucher;
			} else {
				voucher.setTo(true);
			}

		} else {
			voucher.setTo(true);
		}
		return voucher;
	}

	/**
	 * Called only after the result list is known to be non-empty.
	 */
	private static void rejectIfRecordNotUnique(PaginationDTO fPage)
			throws AppException {
		if (fPage.getResult().size() > 1)
			throw new AppException("0", "自动匹配来源控制记录不唯一。");
	}

	public BctypeBO getBctypeBO() {
		return bctypeBO;
	}

	public void setBctypeBO(BctypeBO bctypeBO) {
		this.bctypeBO = bctypeBO;
	}

	/**
	 * @return Returns the acctSeqTPLBO.
	 */
	public AcctSeqTPLBO getAcctSeqTPLBO() {
		return acctSeqTPLBO;
	}

	/**
	 * @param acctSeqTPLBO
	 *            The acctSeqTPLBO to set.
	 */
	public void setAcctSeqTPLBO(AcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}

	/**
	 * @return the ctrlRuleService
	 */
	public ICtrlRuleCfgService getCtrlRuleService() {
		return ctrlRuleService;
	}

	/**
	 * @param ctrlRuleService
	 *            the ctrlRuleService to set
	 */
	public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService) {
		this.ctrlRuleService = ctrlRuleService;
	}

	/**
	 * @return the comService
	 */
	public IComRuleService getComService() {
		return comService;
	}

	/**
	 * @param comService
	 *            the comService to set
	 */
	public void setComService(IComRuleService comService) {
		this.comService = comService;
	}

	/**
	 * @return the ctrlService
	 */
	public ICtrlService getCtrlService() {
		return ctrlService;
	}

	/**
	 * @param ctrlService
	 *            the ctrlService to set
	 */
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

	/**
	 * Supplies the value-rule calculation that sets the voucher's account during source matching.
	 */
	public void setBizVoucher(IBusinessVoucher bizVoucher) {
		this.bizVoucher = bizVoucher;
	}

}
