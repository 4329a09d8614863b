/*
 * Splits a budget voucher's amount across matching budget control records and always discards the
 * voucher's previous source before matching. matchNewVoucher clones the voucher and stamps the
 * clone with the source record's budget agency. The clone is used only to build the match
 * condition, so candidate records are filtered by that agency. The original voucher goes through
 * template lookup, rule matching and a greedy allocation ordered by curbal. The caller's ctrlMap
 * holds running balances keyed by control id, so several calls sharing one map draw from the same
 * remaining amounts.
 */
package gov.calridor.fasp.bc.process.matching;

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

public class BdgMatchProcess2 extends PlanMatchAbstract {

	/**
	 * Collaborators are injected through the setters below; the ones matchNewVoucher calls must be
	 * set before it runs.
	 */
	private BctypeBO bctypeBO;
	private AcctSeqTPLBO acctSeqTPLBO;
	private ICtrlRuleCfgService ctrlRuleService;
	private IComRuleService comService;
	private ICtrlService ctrlService;
	private BcServiceBO bcServiceBO;
	private RuleService ruleService;
	private IControlTypeDAO ctrlTypeDAO;
	
	public BdgMatchProcess2() {
		super();
	}

	/**
	 * Delegates to the superclass, unlike a plain pass-through.
	 */
	public VoucherDTO preSetting(VoucherDTO voucher) {
		return super.preSetting(voucher);
	}

	/**
	 * Returns the same voucher after mutating it, or null when no account sequence template fits;
	 * ctrlMap is read and written per control record.
	 */
	public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap) throws AppException {

		// 副本带上来源控制记录的预算单位，仅用于生成匹配条件
		VoucherDTO newvoucher = (VoucherDTO) voucher.clone();
		VoucherDTO fromVch = getFromVoucher(voucher);
		CtrlRecordDTO fromCtrl = this.ctrlService.getCtrlRecord(
				fromVch.getFromctrlid(), fromVch.getFromctrltype(), false);
		// Only the clone receives the agency, so the voucher that is returned keeps its own agency
		// value.
		setBdgagency(newvoucher, fromCtrl);
		// Tagging happens before setTo(true) below, so the top-level voucher is tagged only when
		// it was already a to entry.
		setSourceTag(voucher, fromCtrl);
		
		AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(
				voucher, true, null );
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
		CtrlAccountDTO ctrlAccount = this.acctSeqTPLBO
				.getSrcAccount(tpl);
		// Without a source account the voucher is returned as a non-from entry with no source.
		if (ctrlAccount == null) {
			voucher.setFromctrlid(0);
			voucher.setFrom(false);
			return voucher;
		}
		srcAcct = ctrlAccount.getAccount();
		
		// Unlike a check against the template's account, the source is cleared unconditionally
		// here, so every call re-matches against current records.
		voucher.setFromctrlid(0);
		voucher.setFromctrltype(0);
		if(CollectionUtils.isNotEmpty(voucher.getDetails())){
			Iterator it = voucher.getDetails().iterator();
			VoucherDTO v = null;
			while(it.hasNext()){
				v = (VoucherDTO) it.next();
				v.setFromctrlid(0);
				v.setFromctrltype(0);
				
			}
		}
		
		List comRules2 = this.ctrlRuleService.findComRuleByAcctID( srcAcct
				.getAcctid() );
		AbstractRuleDTO matchRule2 = this.ruleService.isMatchingExObj(voucher,
				comRules2);
		if (matchRule2 != null) {
			// The condition is built from the agency-stamped clone, which is what restricts
			// candidates to the source record's agency.
			flexFilter = comService.getMatchCondiction(matchRule2.getComruleid(),
					newvoucher, "t_glbdgctrl" );
			matchColl = MatchDTO.toMatch(flexFilter, MatchDTO.INCLUDE_SUPER);
			ctrltype = this.ctrlService.getCtrlType(srcAcct
					.getAcctid());
		} else { // 没有找到对应的controlrule
			// With no rule, matchColl stays null, the query is skipped and the missing records are
			// reported too.
			ExpLog.requireRule(srcAcct );
		}
		if (matchColl != null && ctrltype != null) {
			fPage = new PaginationDTO();
			fPage.setAllflag(1);
			fPage = this.bcServiceBO.findCtrlRecords(voucher.getBctypeid(),
					" ACCOUNT = " + srcAcct.getAcctid(),
					fPage, matchColl, null);
		}
		// Reached when the rule was missing or the filtered query returned nothing; the voucher
		// keeps its cleared source.
		if (fPage == null || !CollectionUtils.isNotEmpty(fPage.getResult())) {
			ExpLog.requireCtrlrecord(srcAcct,voucher, flexFilter );
		} else {
			List result = fPage.getResult();
			SpComparator comparator = new SpComparator("curbal", 1);
			Collections.sort(result, comparator);

			ArrayList details = new ArrayList();
			BigDecimal zero = new BigDecimal("0");
			BigDecimal amtRemain = voucher.getAmt();
			BigDecimal ctrlCurbal;
			CtrlRecordDTO ctrlRec;
			int idx = 1;
			String billids = voucher.getBillids();
			// Example: amount 150 over balances 100, 0, 80 yields shares of 100 and 50; the zero
			// record is skipped, and the map ends at 0 and 30.
			for (int i = 0; i < result.size(); i++) {
				if (amtRemain.compareTo(zero) == 0) { // 已经分完了
					break;
				}
				ctrlRec = (CtrlRecordDTO) result.get(i);
				// A balance left by an earlier call on the same map takes precedence over the
				// stored curbal.
				ctrlCurbal = (BigDecimal) ctrlMap.get(ctrlRec.getCtrlid() + "");
				if(ctrlCurbal==null){
					ctrlCurbal = ctrlRec.getCurbal();
				}
				BigDecimal thisAmt = null;
				
				//如果是最后一条记录，则将全部剩余金付值给当前
				if (i == result.size() - 1) {
					// The final record takes everything left even beyond its balance, so its map
					// entry can become negative.
					thisAmt = amtRemain;
				} else {
					//如果不是最后一条记录,检查格额余额，过滤掉小于或等于0的余额
					if (ctrlCurbal.compareTo(zero) <= 0) {
						// Only records before the last one are skipped for a balance of zero or
						// below.
						continue;
					}
					//如果格剩且余额小于分配余额的,则使用格式余额
					thisAmt = ctrlCurbal.compareTo(amtRemain) < 0 ? ctrlCurbal
							: amtRemain;
				}
				// 分配金额没有为全部分配出去
				amtRemain = amtRemain.subtract(thisAmt);
				
				ctrlMap.put(ctrlRec.getCtrlid() + "" , ctrlCurbal.subtract(thisAmt));
				
				VoucherDTO subVch = new VoucherDTO();
				
				// Record fields are copied first and then overridden, so the amount, flags and
				// source ids reflect this share.
				ctrlRec.copyTo(subVch);
				subVch.setBctypeid(voucher.getBctypeid());
				subVch.setAmt(thisAmt);
				subVch.setFrom(true);
				subVch.setTo(false);
				subVch.setFromctrlid(ctrlRec.getCtrlid());
				subVch.setFromctrltype(ctrlRec.getCtrltypeid());
				subVch.setBillcode(ctrlRec.getBillcode());
				// The index increases only for records that are actually used, giving contiguous
				// suffixes _1, _2 and so on.
				subVch.setBillids(billids + "_" + (idx++));
				details.add(subVch);
			}
			// One share replaces the voucher's own source fields and amount; zero shares fall into
			// the else branch and set an empty detail list.
			if (details.size() == 1) {
				VoucherDTO subv = (VoucherDTO) details.get(0);
				voucher.setFrom(subv.isFrom());
				voucher.setFromctrlid(subv.getFromctrlid());
				voucher.setFromctrltype(subv.getFromctrltype());
				voucher.setAmt(subv.getAmt());
				voucher.setBillcode(subv.getBillcode());
			} else {
				voucher.setDetails(details);
			}
		}
		return voucher;
	}
	
	
	/**
	 * Sets the agency on the given voucher and each of its details; a null record leaves
	 * everything as it was.
	 */
	private void setBdgagency(VoucherDTO voucher, CtrlRecordDTO fromCtrl){

		if(fromCtrl!=null){
			
			voucher.setBdgagency(fromCtrl.getBdgagency());
			if(CollectionUtils.isNotEmpty(voucher.getDetails())){

				Iterator it = voucher.getDetails().iterator();
				VoucherDTO v = null;
				while(it.hasNext()){
					v = (VoucherDTO) it.next();
					v.setBdgagency(fromCtrl.getBdgagency());
				}
			}
			
		}
		
	}
	
	/**
	 * Source tags go only to entries flagged as to entries, using the source record's account.
	 */
	private void setSourceTag(VoucherDTO voucher, CtrlRecordDTO fromCtrl){
		if(fromCtrl!=null){
			if(voucher.isTo()){
				voucher.setSourcetag(fromCtrl.getAccount());	
			}
			if(CollectionUtils.isNotEmpty(voucher.getDetails())){
				Iterator it = voucher.getDetails().iterator();
				VoucherDTO tv = null;
				while(it.hasNext()){
					tv = (VoucherDTO)it.next();
					if(tv.isTo()){
						tv.setSourcetag(fromCtrl.getAccount());	
					}
				}
			}
		}
	}

	
	
	/**
	 * Picks the first from entry carrying a positive source id and type; with none, AppException
	 * code 30020 stops the match before any service is called.
	 */
	private VoucherDTO getFromVoucher(VoucherDTO voucher) throws AppException{
		VoucherDTO fromVch = null;
		List fromVchs = voucher.findObjectsEx( true ); // / 取得from的分录
		Iterator it = fromVchs.iterator();
		VoucherDTO fv = null;
		while (it.hasNext()) {
			fv = (VoucherDTO) it.next();
			if (fv.isFrom()) {
				if (fv.getFromctrlid() > 0 && fv.getFromctrltype() > 0) {
					fromVch = fv;
					break;
				}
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
