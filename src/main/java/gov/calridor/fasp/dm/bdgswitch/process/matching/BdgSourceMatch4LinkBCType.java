/*
 * Matches budget sources entry by entry for a linked control type. Vouchers are first normalised:
 * details that already hold a source control id become from lines, and the rest become to lines.
 * On modification, the source account comes from the template of the first entry that has one and
 * is reused for every later entry. Each entry's own source record, re-pointed at that account,
 * selects the rule and the filter. Matched records are drawn down by balance, and the entry either
 * takes over a single record or is split into details. One ctrlMap per onAction call carries
 * running balances across all entries.
 */
package gov.calridor.fasp.dm.bdgswitch.process.matching;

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

/** 
 * 指定联动计划控制类型的来源匹配规则<br> 
 * 
 * 对交易的每个来源分录，按其来源控制记录的信息项匹配来源帐号下的控制记录，并按余额拆分扣减<br>
 * 
 */

public class BdgSourceMatch4LinkBCType extends PlanMatchAbstract {

    /**
     * Collaborators are set only through the setters below; the ones the matching methods use must
     * be injected before onAction runs.
     */
    private BctypeBO bctypeBO;
    private AcctSeqTPLBO acctSeqTPLBO;
    private ICtrlRuleCfgService ctrlRuleService;
    private IComRuleService comService;
    private ICtrlService ctrlService;

    private BcServiceBO bcServiceBO;

    
    private RuleService ruleService;

    private IControlTypeDAO ctrlTypeDAO;
    
    
    
    
    /** 
     * 重载获取交易的所有级次的方法，只返回明细自己本身。
     */
    protected List getObjectsALL(VoucherDTO newSpecVch) {
    	List vous = new ArrayList();
    	vous.add(newSpecVch);
    	
    	return vous;
    }
    
    public VoucherDTO preSetting(VoucherDTO voucher)
	{
    	// Header flags and ids are always cleared. A detail counts as a source line only when its
    	// source control id is positive; a zero id makes it a to line.
    	List details = voucher.getDetails();
    	voucher.setFrom(false);
    	voucher.setTo(false);
    	voucher.setFromctrlid(0);
    	voucher.setFromctrltype(0);
    	voucher.setToctrlid(0);
    	voucher.setToctrltype(0);
    	
    	for(int i=0;i<details.size();i++)
    	{
    		VoucherDTO subVoucher = (VoucherDTO)details.get(i);
    		if(subVoucher.getFromctrlid()>0)
    		{
    			subVoucher.setFrom(true);
    			subVoucher.setTo(false);
    		}
    		else
    		{
    			subVoucher.setFrom(false);
    			subVoucher.setTo(true);
    		}
    	}
    	return voucher;
	}
    

    public List onAction(VoucherDTO oldVoucher,VoucherDTO newVoucher)
      throws AppException
    {
        // A missing new voucher yields null instead of a list.
        if (newVoucher == null) {
            return null;
        }

        // Both vouchers (the old one when present) are normalised first, so the from and to flags
        // used by findObjects below are set.
        if (oldVoucher != null) {
            this.preSetting(oldVoucher);
        }
        this.preSetting(newVoucher);

		//收集来源控制记录在本组交易处理中的最新余额
		//key=ctrlID, value=curbal
		java.util.HashMap ctrlMap = new java.util.HashMap();

        //修改时,根据配置进行预算Match
        if (newVoucher.isModify()) {
            // Only modifications are matched; otherwise the normalised voucher passes through as
            // is. The fresh ctrlMap limits balance tracking to this call.
            newVoucher = matchNewVoucher(newVoucher,ctrlMap);
        }

      

        ArrayList vlist = new ArrayList();
        // The result always holds exactly one wrapper around the new voucher; the old voucher is
        // only normalised, never returned.
        vlist.add(new BcVoucherDTO(newVoucher, 3)); //为原文结构

        return vlist;
    }
    

	public VoucherDTO matchNewVoucher(VoucherDTO voucher,Map ctrlMap)
	throws AppException
  {
		//findObjects时变换了结构。
	    //传入的voucher是一张单子的对象表达，现在需要拆分结构来处理
		List frmVous = voucher.findObjects(true);
		// srcAcct stays null until some entry's template yields an account, and from then on
		// findSourceAccountByTPL hands it back untouched.
		if(CollectionUtils.isNotEmpty(frmVous)){
			FmAccountDTO srcAcct = null;
			Iterator it = frmVous.iterator();
			while(it.hasNext())
			{
				VoucherDTO vou = (VoucherDTO)it.next();//分录级的vou
				srcAcct = 	findSourceAccountByTPL(vou,srcAcct);
				// This check runs before the null-account test, so an entry without a positive
				// source control id throws AppException 30020 even if it would have been skipped.
				rejectIfFromSettingInvalid(vou);
				// Entries before the first one whose template resolves an account are left
				// unmatched.
				if(srcAcct==null) continue;
				matchingFrom(vou,ctrlMap,srcAcct);
			}
			return voucher;
		}else{
			// An empty or missing list of source entries is only logged; the voucher comes back
			// unchanged.
			ExpLog.log("非法参数。需要一个包括来源对象的VoucherDTO。",this);
			return voucher;
		}
  }


	/**
	 * Returns the given srcAcct unchanged when it is non-null. Returns null when no template fits,
	 * and the caller then retries with the next entry.
	 */
	public FmAccountDTO findSourceAccountByTPL(VoucherDTO voucher,FmAccountDTO srcAcct) throws AppException{
		// 已找到来源帐号时直接返回
		if(srcAcct!=null){
			return srcAcct;
		}
		AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true, null);
		if(tpl==null)
		{   
			ExpLog.log(voucher,this);//拼记账事务定位码日志
			
			ExpLog.log("找不到合适的会计分录模板，请检查交易令配置及交易凭证的信息项值。",this);
			
			return null;
		}
		CtrlAccountDTO tplSrcAccount = acctSeqTPLBO.getSrcAccount(tpl);
		return tplSrcAccount.getAccount();
	}

	/**
	 * Rewrites one source entry in place using the allocation below. Records are sorted by curbal,
	 * and each record before the last gives at most its positive balance. The last record takes
	 * the rest, and ctrlMap keeps the running balances.
	 */
	public VoucherDTO matchingFrom(VoucherDTO voucher,Map ctrlMap,FmAccountDTO srcAcct) throws AppException{
		String flexFilter = null;
		List matchColl = null;
		String filterStr = null;
		PaginationDTO fPage = null;
		CtrlTypeDTO ctrltype = null;
		
		// The rule and filter are evaluated against the entry's current source record, copied and
		// re-pointed at srcAcct. The new record is therefore chosen by the old record's
		// information items under the new account.
		CtrlRecordDTO ctrlRecord = this.ctrlService.getCtrlRecord(voucher.getFromctrlid(), voucher.getFromctrltype(),false);
		BaseDTO base = new BaseDTO();
		ctrlRecord.copyTo(base);
		base.setAccount(srcAcct.getAcctid());
		
		
		//1.2, 根据付款帐号和交易信息，获取匹配的规则
		List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
		AbstractRuleDTO matchRule = this.ruleService.isMatchingExObj(base,comRules);
		if(matchRule!=null){
			flexFilter = this.comService.getMatchCondiction(matchRule.getComruleid(), base, "t_glbdgctrl");
			filterStr = flexFilter;
			matchColl = MatchDTO.toMatch(flexFilter,MatchDTO.INCLUDE_SUPER);
			ctrltype = this.ctrlService.getCtrlType(srcAcct.getAcctid());
		}
		else {
			// The BaseDTO is copied into a throwaway voucher only so it can be logged. The query
			// below is then skipped because matchColl stays null.
			VoucherDTO vtmp = new VoucherDTO();
			base.copyTo(vtmp);
			ExpLog.log(vtmp,this);//拼记账事务定位码日志
			ExpLog.log("找不到合适的会计分录模板，请检查交易令配置及交易凭证的信息项值。",this);

			ExpLog.requireRule(srcAcct);
		}

		if (matchColl != null && ctrltype != null) {
			fPage = new PaginationDTO();
			fPage.setAllflag(1); // 不分页进行查找
			fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(), " ACCOUNT = " +srcAcct.getAcctid(), fPage, matchColl, null);
		}
		

		if ((fPage != null) && (CollectionUtils.isNotEmpty(fPage.getResult()))) {
			List result = fPage.getResult();
			SpComparator comparator = new SpComparator("curbal",1); //按curbal项排序
			Collections.sort(result, comparator);
			
			ArrayList details = new ArrayList();
			BigDecimal zero = new BigDecimal("0");
			// Example: an entry of 50 against sorted balances 20 and 40. The first record gives 20
			// (30 left), and the last gives 30, setting its ctrlMap value to 10. A later entry
			// that matches that record starts from 10, not from its stored curbal.
			BigDecimal amtRemain = voucher.getAmt();
			int idx = 1;
			String billids = voucher.getBillids();
			for(int i=0;i<result.size() && (amtRemain.compareTo(zero) != 0);i++)
			{
				CtrlRecordDTO ctrlRec = (CtrlRecordDTO)result.get(i);

				BigDecimal ctrlCurbal = (BigDecimal)ctrlMap.get(""+ctrlRec.getCtrlid()); //可能已经被修改了
				if(ctrlCurbal==null)
					ctrlCurbal = ctrlRec.getCurbal();
				

				BigDecimal thisAmt = null;
				if(i==result.size()-1) //最后一条，全部扣减
					thisAmt = amtRemain;
				else
				{
					// Records at or below zero are passed over unless they are last.
					if(ctrlCurbal.compareTo(zero)<=0)
						continue;

					if(ctrlCurbal.compareTo(amtRemain)<0)
						thisAmt = ctrlCurbal;
					else
						thisAmt = amtRemain;
				}

				amtRemain = amtRemain.subtract(thisAmt);
				ctrlMap.put(""+ctrlRec.getCtrlid(), ctrlCurbal.subtract(thisAmt)); //更核记录
				VoucherDTO subVch = new VoucherDTO();
				ctrlRec.copyTo(subVch);
				subVch.setBctypeid(voucher.getBctypeid());
				subVch.setAmt(thisAmt);
				subVch.setFrom(true);
				subVch.setTo(false);
				subVch.setFromctrlid(ctrlRec.getCtrlid());
				subVch.setFromctrltype(ctrlRec.getCtrltypeid());
				subVch.setBillcode(ctrlRec.getBillcode());
				// Numbering restarts at 1 for each entry and builds on that entry's own billids.
				subVch.setBillids(billids+"_"+(idx++));
				details.add(subVch);
				
			}

			// A single line is folded into the entry. Otherwise, including the empty list produced
			// by a zero amount, the entry's details are replaced.
			if(details.size()==1)
			{
				//数量为1时，不需要拆单，主表收到明细
				VoucherDTO subv = (VoucherDTO)details.get(0);
				voucher.setFrom(subv.isFrom());
				voucher.setFromctrlid(subv.getFromctrlid());
				voucher.setFromctrltype(subv.getFromctrltype());
				voucher.setAmt(subv.getAmt());
				voucher.setBillcode(subv.getBillcode());
				return voucher;
			}
			else
			{
				voucher.setDetails(details);
				return voucher;
			}
		} 
		else {

			// filterStr equals flexFilter and is null when no rule matched; the log and
			// requireCtrlrecord both receive it.
			ExpLog.log("找不到匹配的来源控制记录。过滤条件={0},srcAccount={1}",filterStr,""+srcAcct.getAcctid(),this);

			ExpLog.requireCtrlrecord(srcAcct,voucher,filterStr);
		}

		return voucher;

	}
	/**
	 * Only the source control id is checked; the source control type is not looked at.
	 */
	private static void rejectIfFromSettingInvalid(VoucherDTO voucherDTO) throws AppException {
		if (voucherDTO.getFromctrlid() <= 0) {
		    throw new AppException("30020");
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
