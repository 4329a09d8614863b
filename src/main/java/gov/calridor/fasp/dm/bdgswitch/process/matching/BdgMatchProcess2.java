/*
 * Re-matches the budget source of a voucher. It finds the entry that already holds a source
 * control record, copies that record's bdgagency onto a clone of the voucher, and tags to-side
 * lines with the record's account. It then resolves the source account from the
 * accounting-sequence template. Control records under that account that pass the matched rule's
 * filter are fetched in one unpaged query, sorted by curbal and drawn down until the voucher
 * amount is covered. The caller's ctrlMap holds running balances keyed by control id, so later
 * calls in the same batch see what earlier calls took.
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
 * 扣减来源匹配规则的匹配响应事件
 */
public class BdgMatchProcess2 extends PlanMatchAbstract{

	
	/**
	 * Collaborators are injected only through the setters below, so every one that matchNewVoucher
	 * uses must be set before it runs.
	 */
	private BctypeBO bctypeBO;
	private AcctSeqTPLBO acctSeqTPLBO;
	private ICtrlRuleCfgService ctrlRuleService;
	private IComRuleService comService;
	private ICtrlService ctrlService;
	private BcServiceBO bcServiceBO;

	private RuleService ruleService;
	private IControlTypeDAO ctrlTypeDAO;
	
	public VoucherDTO preSetting(VoucherDTO voucher)
	{
		return super.preSetting(voucher);
	}
	
	
	/**
	 * Returns null when no template fits, and the voucher with from cleared when the template has
	 * no source account. Otherwise it returns the same voucher, mutated in place, with its source
	 * fields rewritten. The clone only gets bdgagency and serves as the input for the filter
	 * condition.
	 */
	public VoucherDTO matchNewVoucher(VoucherDTO voucher,Map ctrlMap) throws AppException {
		VoucherDTO newvoucher = (VoucherDTO) voucher.clone();
		
		VoucherDTO fromVch = getFromVoucher(voucher);
		 
		// This lookup must come before the source ids are reset further down, since that reset
		// clears the ids it reads.
		CtrlRecordDTO fromCtrl = this.ctrlService.getCtrlRecord( fromVch.getFromctrlid(), fromVch.getFromctrltype(),false);
		setBdgagency(newvoucher, fromCtrl);
		
		setSourceTag(voucher, fromCtrl);

		//1-获取付款帐号
		AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true, null);
		if(tpl==null)
		{
			return null;
		}
		voucher.setTo(true);
		voucher.setToctrlid(0);
		
		//定义与过滤条件相关的变量
		String flexFilter = null;
		List matchColl = null;
		PaginationDTO fPage = null;
		CtrlTypeDTO ctrltype = null;

		FmAccountDTO srcAcct = null;
		CtrlAccountDTO ctrlAccount = acctSeqTPLBO.getSrcAccount(tpl);
		// 模板没有来源帐号时，不扣减来源
		if(ctrlAccount==null){
			voucher.setFromctrlid(0);
			voucher.setFrom(false);
			return voucher;
		}
		srcAcct = ctrlAccount.getAccount();

		//1.1, 把明细中的来源控制ID清空
		voucher.setFromctrlid(0);
		voucher.setFromctrltype(0);
		if (CollectionUtils.isNotEmpty(voucher.getDetails())) {
			Iterator it = voucher.getDetails().iterator();
			while (it.hasNext()) {
				VoucherDTO v = (VoucherDTO) it.next();
				v.setFromctrlid(0);
				v.setFromctrltype(0);
			}
		}
				
		//1.2, 根据付款帐号和交易信息，获取匹配的规则
		List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
		// Without a matching rule, ExpLog.requireRule reports the account and matchColl stays
		// null, which skips the query below.
		AbstractRuleDTO matchRule = this.ruleService.isMatchingExObj(voucher, comRules);
		if(matchRule!=null){
			flexFilter = this.comService.getMatchCondiction(matchRule.getComruleid(), newvoucher, "t_glbdgctrl");
			matchColl = MatchDTO.toMatch(flexFilter,MatchDTO.INCLUDE_SUPER);
			ctrltype = this.ctrlService.getCtrlType(srcAcct.getAcctid());
		}
		else {
			ExpLog.requireRule(srcAcct);
		}

		// The query needs both a filter and a control type, is limited to the source account, and
		// returns all rows at once.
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
			BigDecimal amtRemain = voucher.getAmt();
			int idx = 1;
			String billids = voucher.getBillids();
			// The loop stops once nothing remains. Example: amount 100 and sorted balances 30, 50,
			// 40 give 30 (70 left), then 50 (20 left), and the last record takes the 20 still
			// owed. With balances 30, 0, 20 the zero record is skipped and the last record takes
			// all 70, leaving -50 in ctrlMap.
			for(int i=0;i<result.size() && (amtRemain.compareTo(zero) != 0);i++)
			{
				CtrlRecordDTO ctrlRec = (CtrlRecordDTO)result.get(i);

				// A balance already reduced earlier in the batch takes precedence over the stored
				// curbal; keys are the control id as a string.
				BigDecimal ctrlCurbal = (BigDecimal)ctrlMap.get(""+ctrlRec.getCtrlid()); //可能已经被修改了
				if(ctrlCurbal==null)
					ctrlCurbal = ctrlRec.getCurbal();
				

				BigDecimal thisAmt = null;
				// The last record absorbs whatever is left, even beyond its balance, so the full
				// amount is assigned whenever the query returns records.
				if(i==result.size()-1) //最后一条，全部扣减
					thisAmt = amtRemain;
				else
				{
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
				// Split lines get a suffix numbered from 1 in the order the records were used, for
				// example x_1 and x_2.
				subVch.setBillids(billids+"_"+(idx++));
				details.add(subVch);
				
			}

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
				// Reached for several lines and also for none, which happens when the voucher
				// amount is zero; the earlier details are replaced either way.
				voucher.setDetails(details);
				return voucher;
			}
		} 
		else {
			// Reached when there is no rule, no control type or no records; flexFilter is null
			// when no rule matched.
			ExpLog.requireCtrlrecord(srcAcct,voucher,flexFilter);
		}

		return voucher;
	}
	
	/**
	 * A null record leaves the voucher and its details unchanged.
	 */
	private void setBdgagency(VoucherDTO voucher , CtrlRecordDTO fromCtrl) {
		if(fromCtrl!=null) {
			voucher.setBdgagency(fromCtrl.getBdgagency());
			if (CollectionUtils.isNotEmpty(voucher.getDetails())) {
				Iterator it = voucher.getDetails().iterator();
				while (it.hasNext()) {
					VoucherDTO v = (VoucherDTO) it.next();
					v.setBdgagency(fromCtrl.getBdgagency());
				}
			}
		}

		return;
	}
	
	/**
	 * Sets sourcetag only on the voucher or details whose to flag is already set when called; a
	 * null record changes nothing.
	 */
	private void setSourceTag(VoucherDTO voucher,CtrlRecordDTO fromCtrl) {
		
		if(fromCtrl!=null) {
			if(voucher.isTo()) {
				voucher.setSourcetag(fromCtrl.getAccount());
			}
			if (CollectionUtils.isNotEmpty(voucher.getDetails())) {
				Iterator it = voucher.getDetails().iterator();
				while (it.hasNext()) {
					VoucherDTO tv = (VoucherDTO) it.next();
					if(tv.isTo()) {
						tv.setSourcetag(fromCtrl.getAccount());
					}
				}
			}
		}
		return;
	}
	
	/**
	 * Takes the first object from findObjectsEx(true) that has from set and a positive source
	 * control id and type. If none qualifies it throws AppException 30020, so matching never
	 * proceeds without an existing source.
	 */
	private VoucherDTO getFromVoucher(VoucherDTO voucher) throws AppException
	{
		VoucherDTO fromVch = null;

		List fromVchs = voucher.findObjectsEx(true);
		Iterator it = fromVchs.iterator();
		while(it.hasNext())
		{
			VoucherDTO fv = ((VoucherDTO)it.next());
			if(fv.isFrom() && fv.getFromctrlid()>0 && fv.getFromctrltype()>0)
			{
				fromVch = fv;
				break;
			}
		}
		if(fromVch==null)
			throw new AppException("30020");
		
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
