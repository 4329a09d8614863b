/*
 * Matches a new voucher against source balance records only and splits its amount across them. The
 * target control id is always set to 0. The source account comes from the template via the
 * template service. If there is none, the voucher is returned marked as having no source. A rule
 * is matched against a copy of the voucher's current control record that carries the source
 * account, which yields the filter for the balance query. The matching records are drawn down in
 * sorted order, and the caller's ctrlMap is updated with the simulated balances.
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
 * <p>Title: BdgAppendMatch.java</p>
 * 
 */
public class BdgAppendMatch extends PlanMatchAbstract {
	/**
	 * Each dependency is assigned only through a setter, and the ones matchNewVoucher dereferences
	 * must be set before it is called.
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
	public VoucherDTO matchNewVoucher(VoucherDTO voucher,Map ctrlMap) throws AppException {
		String errMsg = null;
		//获取科目流水模版
		AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true, null);
		// No template means the voucher is not handled, and null is returned rather than the
		// voucher.
		if (tpl == null)
			return null;
		
		//设置流水特征
		voucher.setTo(true);
		// The target flag is set, but control id 0 means no target record is matched on this path.
		voucher.setToctrlid(0);//不匹配目标控制记录

		String flexFilter=null;
		List matchColl = null;
		PaginationDTO fPage = null;
		CtrlTypeDTO ctrltype = null;

		
	//	--去查找来源控制记录(余额)
	//	获取来源科目信息
		FmAccountDTO srcAcct = null;
		CtrlAccountDTO ctrlAccount = acctSeqTPLBO.getSrcAccount(tpl);
		if(ctrlAccount==null){
			// With no source control account, the voucher leaves with from-id 0 and the from flag
			// cleared, and no balance is drawn.
			voucher.setFromctrlid(0);
			voucher.setFrom(false);
			return voucher;
		}
		else
		{
			srcAcct=ctrlAccount.getAccount();
		}
		
		// The rule is matched against the control record the voucher already points to, identified
		// by its from-id and type.
		CtrlRecordDTO ctrlRecord = ctrlService.getCtrlRecord(voucher.getFromctrlid(), voucher.getFromctrltype(), false);
		//通过组装一个新的对象来实现控制对象参数和流水对象参数的统一
		BaseDTO base = new BaseDTO();
		ctrlRecord.copyTo(base);
		// The record is copied into a BaseDTO so the source account can be set on it; the rule
		// matching and filter building then see the account together with the record's fields.
		base.setAccount(srcAcct.getAcctid());
		List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
		//动态匹配逻辑
		AbstractRuleDTO matchRule2 = ruleService.isMatchingExObj(base,comRules);
		if(matchRule2!=null)
		{
			flexFilter = comService.getMatchCondiction(matchRule2.getComruleid(),base,"t_glbdgctrl");
			// The filter text is kept so that, when the query finds nothing, the report below
			// shows which conditions were used.
			errMsg = flexFilter;
			matchColl = MatchDTO.toMatch(flexFilter,MatchDTO.INCLUDE_SUPER);
			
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
		if (fPage == null || !CollectionUtils.isNotEmpty(fPage.getResult())) {
			// An empty result is handed to ExpLog together with the filter text instead of being
			// thrown here.
			ExpLog.requireCtrlrecord(srcAcct,voucher,errMsg);
		}
		else
		{
			//流水赋值和扩展
			List result = fPage.getResult();

			//控制记录排序
			SpComparator comparator = new SpComparator("curbal",1);
			// Records are ordered by curbal with flag 1, which fixes which balances are consumed
			// first.
			Collections.sort(result,comparator);

			//控制居然是可以扩展的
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
			// Example: amount 80 and available amounts 50 and 10 give 50 from the first record;
			// the last record then takes the remaining 30, which drives its map entry to -20.
			amtRemain = voucher.getAmt();
			int idx = 1;
			String billids = voucher.getBillids();
			for(int i=0;i<result.size() && amtRemain.compareTo(zero) != 0;i++){
				CtrlRecordDTO ctrlRec = (CtrlRecordDTO) result.get(i);
				
				//记录供扣金额
				BigDecimal ctrlCurbal = (BigDecimal)(ctrlMap.get(new StringBuilder().append(ctrlRec.getCtrlid()).toString()));
				if (ctrlCurbal == null){
					ctrlCurbal = ctrlRec.getCurbal();
				}
				
				//记录本次需扣金额
				thisAmt = null;
				// The last record absorbs the whole remainder regardless of its balance.
				if (i==result.size()-1){
					thisAmt = amtRemain;
				}
				else{
					// Records with nothing available are skipped without using up an index suffix,
					// unless they come last.
					if (ctrlCurbal.compareTo(zero) <= 0)
						continue;
					else{
						if (ctrlCurbal.compareTo(amtRemain) < 0)
							thisAmt = ctrlCurbal;
						else
							thisAmt = amtRemain;
					}
				}
				amtRemain = amtRemain.subtract(thisAmt);
				
				// Writing back to the caller's map makes the next voucher in the same run see the
				// reduced amount.
				ctrlMap.put(new StringBuilder().append(ctrlRec.getCtrlid()).toString(), ctrlCurbal.subtract(thisAmt));
				
				VoucherDTO subVch = new VoucherDTO();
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
				
				//扩张类型
				subVch.setBillids(new StringBuilder(String.valueOf(billids)).append("_").append(idx++).toString());

				details.add(subVch);
			}
			
			//处理子流水为主流水情况
			if (details.size()==1)
			{
				//取唯一的子流水
				VoucherDTO subv = (VoucherDTO) details.get(0);

				// A single draw is folded into the parent voucher, which returns at once without a
				// details list.
				voucher.setFrom(subv.isFrom());
				voucher.setFromctrlid(subv.getFromctrlid());
				voucher.setFromctrltype(subv.getFromctrltype());
				voucher.setAmt(subv.getAmt());

				voucher.setBillcode(subv.getBillcode());
				
				return voucher;
			}
			else
			{
				// Two or more draws become the details list. A zero amount produces none, so the
				// list is empty.
				voucher.setDetails(details);
			}
			
		}
		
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
