/*
 * Matches a new voucher against budget control records in two steps: it sets the voucher's target
 * control record, then splits its amount across source balance records. An account-sequence
 * template picks the accounts. For each side, a configured rule yields a filter over
 * "t_glbdgctrl", and records for the account that pass the filter are fetched. The source records
 * are drawn down one by one into sub-vouchers. The caller's ctrlMap holds the simulated remaining
 * balances and is updated in place, so later calls that pass the same map see the amounts already
 * used.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 
 * <p>Title: BdgAdjust.java</p>
 * <p>Description: 按科目流水模版匹配目标控制记录和来源控制记录，
 * 来源控制记录按余额拆分流水
 * 
 */
public class BdgAdjust extends PlanMatchAbstract {
	/**
	 * The collaborators are assigned only through the setters below, so the ones matchNewVoucher
	 * uses must be set before it is called.
	 */
	private BctypeBO bctypeBO;
	private AcctSeqTPLBO acctSeqTPLBO;
	private ICtrlRuleCfgService ctrlRuleService;
	private IComRuleService comService;
	private ICtrlService ctrlService;
	private BcServiceBO bcServiceBO;
	private RuleService ruleService;
	private IControlTypeDAO ctrlTypeDAO;


	/**自动匹配
	 * 
	 */
	@Override
	public VoucherDTO matchNewVoucher(VoucherDTO voucher,Map ctrlMap) throws AppException{
		// When no template fits, the method returns null rather than the voucher, so callers can
		// tell "not handled" apart from a matched result.
		AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true, null);
		if (tpl == null)
			return null;

		//设置流水特征
		voucher.setTo(true);

		//--去查找目标控制记录(计划数--支出类别)
		//获取目标科目信息
		CtrlAccountDTO ctrlAccount;
		String comFilter=null;
		List matchColl = null;
		PaginationDTO fPage = null;
		CtrlTypeDTO ctrltype = null;
		FmAccountDTO tgAcct = null;		
		// Takes the first target-side detail whose account has a control-account entry; if none
		// has one, tgAcct keeps the last target-side account seen.
		for(Iterator it = tpl.getDetailcoll().iterator();it.hasNext();){
			AcctSeqTPLDetailDTO tplDetail = (AcctSeqTPLDetailDTO)it.next();
			if(tplDetail.isTo()){
				tgAcct = tplDetail.getAccount();
				ctrlAccount = ctrlTypeDAO.findCtrlAccountByAcctid(tgAcct.getAcctid());
				if (ctrlAccount!= null)
					break;
			}
		}
		
		//获取所有的规则
		List comRules = ctrlRuleService.findComRuleByAcctID(tgAcct.getAcctid());
		
		//动态匹配逻辑
		AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher,comRules);
		// The rule is chosen by testing the voucher itself against the rules configured for the
		// target account.
		if(matchRule!=null)
		{
			//克隆流水，用于匹配
			VoucherDTO voucherCopy =new VoucherDTO();
			voucher.copyTo(voucherCopy);
			// The chosen rule and the voucher produce a filter string for the "t_glbdgctrl"
			// records, which MatchDTO turns into match conditions that include superior levels.
			comFilter = comService.getMatchCondiction(matchRule.getComruleid(),voucher,"t_glbdgctrl");
			matchColl = MatchDTO.toMatch(comFilter,MatchDTO.INCLUDE_SUPER);

			//获取计划数控制类型
			ctrltype = ctrlService.getCtrlType(tgAcct.getAcctid());
		}
		else
		{
			//抛异常，匹配规则为空
			ExpLog.requireRule(tgAcct);
		}
		if (matchColl != null && ctrltype != null) {
			fPage = new PaginationDTO();
			// Allflag 1 is set on a fresh page object before each query; the returned page
			// replaces it.
			fPage.setAllflag(1);

			// Limits the query to records of the target account, on top of the rule's match
			// conditions.
			String plusSQL = new StringBuilder(" ACCOUNT = ").append(tgAcct.getAcctid()).toString();
			
			//查询控制记录
			fPage = ctrlService.findCtrlRecords(ctrltype.getCtrltypeid(),plusSQL, fPage, matchColl, null);
		}
		
		// Target matching is optional: with no hit, the voucher's target control id and type are
		// left as they were.
		if (fPage == null || !CollectionUtils.isNotEmpty(fPage.getResult())) {
			//不进行目标匹配
		}
		else
		{
			//验证控制记录唯一
			rejectIfRecordNotUnique(fPage);

			//将目标控制记录设置到当前流水
			CtrlRecordDTO planCtrlRec = (CtrlRecordDTO)fPage.getResult().get(0);
			voucher.setToctrlid(planCtrlRec.getCtrlid());
			voucher.setToctrltype(planCtrlRec.getCtrltypeid());
		}
		
		//--去查找来源控制记录(余额--资金来源)
		//获取来源科目信息
		FmAccountDTO srcAcct = tpl.getSrcAccount();
		// A template without a source account ends after the target step, and the amount is not
		// split.
		if (srcAcct == null) {
			return voucher;
		}
		// The source rule is matched against the control record named by the voucher's current
		// from-id and type, not against the voucher.
		CtrlRecordDTO ctrlRecord = ctrlService.getCtrlRecord(voucher.getFromctrlid(), voucher.getFromctrltype(), false);
		List comRules2 = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
		
		//动态匹配逻辑
		AbstractRuleDTO matchRule2 = ruleService.isMatchingExObj(ctrlRecord,comRules2);
		if(matchRule2!=null)
		{
			comFilter = comService.getMatchCondiction(matchRule2.getComruleid(),ctrlRecord,"t_glbdgctrl");
			matchColl = MatchDTO.toMatch(comFilter,MatchDTO.INCLUDE_SUPER);
			
			//获取余额控制类型
			ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
		}
		else
		{
			//抛异常，来源，匹配规则为空
			ExpLog.requireRule(srcAcct);
		}
		if (matchColl != null && ctrltype != null) {
			fPage = new PaginationDTO();
			fPage.setAllflag(1);
			//查询余额
			fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(),new StringBuilder(" ACCOUNT = ").append(srcAcct.getAcctid()).toString(), fPage, matchColl, null);
		}

		//找不到来源控制记录时报错
		if (fPage == null || !CollectionUtils.isNotEmpty(fPage.getResult())) {
			// Unlike the target step, finding no source record is an error.
			throw new AppException("0", "找不到匹配的来源控制记录");
		}
		else
		{
			//流水赋值和扩展
			List result = fPage.getResult();

			//控制记录排序
			SpComparator comparator = new SpComparator("curbal",1);
			// Orders the records by curbal using flag 1; this order decides which records are
			// drawn down first.
			Collections.sort(result,comparator);

			//控制居然是可以扩展的
			//记录集合
			List details = new ArrayList();
			//--模拟余额递减处理
			/**
			 * 匹配到来源控制记录后，连续比较控制记录的余额，每个控制记录余额大于0的全部做递减
			 * 最后可能会出现记录余额足够过，也可能会出现递减到最后一个记录，还有剩余的情况。
			 * 后者情况，全部分摊到最后一条记录上。
			 */
			BigDecimal amtRemain;
			BigDecimal thisAmt;
			BigDecimal zero = new BigDecimal("0");
			// Example: amount 100 with available amounts 30, 0, 50, 40 in sorted order gives 30
			// from the first record, skips the second, takes 50 from the third and 20 from the
			// last, leaving 70, 20 and then 0 to allocate.
			amtRemain = voucher.getAmt();
			int idx = 1;
			String billids = voucher.getBillids();
			//循环所有控制记录，并复制成voucher子类的形式
			for(int i=0;i<result.size() && amtRemain.compareTo(zero) != 0;i++){
				CtrlRecordDTO ctrlRec = (CtrlRecordDTO) result.get(i);
				
				//本次控制记录可以使用的金额
				BigDecimal ctrlCurbal = (BigDecimal)(ctrlMap.get(new StringBuilder().append(ctrlRec.getCtrlid()).toString()));
				// A value already in ctrlMap, keyed by the ctrlid as text, comes from earlier
				// allocations and takes precedence over the stored curbal.
				if (ctrlCurbal == null){
					ctrlCurbal = ctrlRec.getCurbal();
				}
				//本次控制记录需要使用的金额
				thisAmt = null;
				//最后一条记录了，需要把所有的剩余金额都做递减处理
				if (i==result.size()-1){
					// The last record takes whatever remains, even beyond its balance. With amount
					// 100 and balances 30 and 20, the last record gets 70 and its map entry
					// becomes -50.
					thisAmt = amtRemain;
				}
				//不是最后一条记录
				else{
					//控制记录已无可用金额
					if (ctrlCurbal.compareTo(zero) <= 0)
						continue;
					else{
						//控制记录本次供扣金额少于本次需扣金额
						if (ctrlCurbal.compareTo(amtRemain) < 0)
							thisAmt = ctrlCurbal;
						//控制记录本次供扣金额足够本次需扣金额
						else
							thisAmt = amtRemain;
					}
				}
				// The loop condition stops as soon as this reaches zero, so the later records
				// produce no sub-voucher.
				amtRemain = amtRemain.subtract(thisAmt);

				//模拟递减控制记录供扣金额
				ctrlMap.put(new StringBuilder().append(ctrlRec.getCtrlid()).toString(), ctrlCurbal.subtract(thisAmt));

				VoucherDTO subVch = new VoucherDTO();
				// Copies the record's fields first, so that the settings below override whatever
				// copyTo brought over.
				ctrlRec.copyTo(subVch);

				subVch.setBctypeid(voucher.getBctypeid());
				subVch.setAmt(thisAmt);

				//设置流水特征
				subVch.setFrom(true);
				subVch.setTo(false);

				//重新设置控制信息
				subVch.setFromctrlid(ctrlRec.getCtrlid());
				subVch.setFromctrltype(ctrlRec.getCtrltypeid());

				//设置billcode, 为了显示
				subVch.setBillcode(ctrlRec.getBillcode());
				
				//增加索引类型
				subVch.setBillids(new StringBuilder(String.valueOf(billids)).append("_").append(idx++).toString());

				details.add(subVch);
			}

			//处理子流水为主流水情况
			if (details.size()==1)
			{
				//取唯一的子流水
				VoucherDTO subv = (VoucherDTO) details.get(0);

				// A single sub-voucher is folded back into the parent, which then carries no
				// details list. A zero amount yields no sub-vouchers and an empty details list.
				voucher.setFrom(subv.isFrom());
				voucher.setFromctrlid(subv.getFromctrlid());
				voucher.setFromctrltype(subv.getFromctrltype());
				voucher.setAmt(subv.getAmt());

				voucher.setBillcode(subv.getBillcode());
			}
			else
			{
				voucher.setDetails(details);
			}
		}
		
		return voucher;
	}

	/**
	 * Used only for the target query; a result with more than one record is rejected.
	 */
	private static void rejectIfRecordNotUnique(PaginationDTO fPage) throws AppException {
		if(fPage.getResult().size()>1){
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
	public IControlTypeDAO getCtrlTypeDAO() {
		return ctrlTypeDAO;
	}
	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
		this.ctrlTypeDAO = ctrlTypeDAO;
	}
	
}
