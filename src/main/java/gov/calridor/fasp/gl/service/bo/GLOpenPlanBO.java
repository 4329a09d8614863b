/*
 * When a control record is audited, this finds the general-ledger records of still-pending
 * vouchers linked to it and hands those vouchers to the plan service to update their source tag.
 * The record's account selects source-account configs. Each config adds one OR branch built from
 * its target account, its reference account and, when a common rule matches, that rule's extra
 * condition on t_glbdgctrl. The combined condition is limited to vouchers with status 0 and run
 * against current data of the budget account system type. Every collaborator is injected through a
 * setter and must be set before onAudit runs.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcPlan;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.service.dao.IGLSourceAccountDAO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GLOpenPlanBO {
	IGLSourceAccountDAO srcAcctDAO;
	IGLVoucherDAO glvoucherDAO;
	IFinanceManagerService fmService;
	ICtrlService ctrlService;
	private ICtrlRuleCfgService      ctrlRuleService;
	private RuleService ruleService;
	private IComRuleService  comService ;
	IBcPlan bcPlan;
	/**
	 * The account system type is fetched from the finance manager on each call rather than cached.
	 */
	private FmAccountSystemTypeDTO getAcctSysType(){
		return fmService.findBudgetAcctSystemType();
	}
	/**
	 * 处理审核事件
	 * @param ctrlid
	 * @param ctrltypeid
	 * @throws AppException
	 */
	public void onAudit(int ctrlid,int ctrltypeid) throws AppException{
		// The record's account picks the source-account configs, and its fields feed rule matching
		// below.
		CtrlRecordDTO ctrlRec = ctrlService.getCtrlRecord(ctrlid, ctrltypeid,false);
		List srcAcctList = srcAcctDAO.findBySrcAcct(ctrlRec.getAccount());
		List glrecList = null;
		if(CollectionUtils.isNotEmpty(srcAcctList)){
			//根据配置拼装sql语句
			String[] sqls = new String[srcAcctList.size()];
			int i=0;
			for(Iterator it=srcAcctList.iterator();it.hasNext();){
				GLSourceAccountDTO acctCfg = (GLSourceAccountDTO)it.next();
				int targetAcctid = acctCfg.getTargetAcctid();
				int  refAccount = acctCfg.getRefAccount();
				// 增加规控规则匹配
				VoucherDTO voucher = new VoucherDTO();
				String comFilter = null;
				// Rule matching works on vouchers, so the record's fields are copied into one;
				// rules are looked up by the config's target account.
				ctrlRec.copyTo(voucher);
				List comRules = ctrlRuleService.findComRuleByAcctID(acctCfg.getTargetAcctid());
				AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher, comRules);
				if(matchRule!=null){
					VoucherDTO voucherCopy = new VoucherDTO();
					// The condition builder gets its own copy rather than the voucher that was
					// just matched.
					voucher.copyTo(voucherCopy);
					comFilter = comService.getMatchCondiction(matchRule.getComruleid(), voucherCopy, "t_glbdgctrl");
				}
				// With no matching rule the branch has no extra filter; for example, target 501
				// and reference 601 give ( ACCOUNT =501 and REFACCOUNT = 601  ).
				comFilter=(comFilter!=null)? (" AND "+comFilter) : "" ;
				
				sqls[i++] = " ( ACCOUNT ="+targetAcctid+" and REFACCOUNT = "+refAccount+comFilter+"  ) ";
			}
			// The branches are OR-ed inside one pair of parentheses before the status test is
			// AND-ed, so that test applies to every branch; two configs give ( (A) OR (B) ) AND
			// vchid in (...).
			String sql = " ( ";
			sql += StringUtils.linkString(sqls, " OR ");
			sql += " ) AND ";
			sql += "  vchid in ( select vchid from t_glvoucher where status = 0) ";
			glrecList = glvoucherDAO.findGlRecordsByQuery(sql,getAcctSysType(),QueryType.CURRENT);

		}
		// glrecList stays null when the account has no config, so nothing is sent to the plan
		// service.
		if(CollectionUtils.isNotEmpty(glrecList)){
			//把查到的记录对应的凭证交给BC更新来源标记
			List voucherList = new ArrayList();
			for(Iterator it=glrecList.iterator();it.hasNext();){
				GLRecordDTO glrec = (GLRecordDTO)it.next();
				// Only bill id, bill ids and voucher type are carried over, one voucher per
				// record, with duplicates not merged.
				VoucherDTO voucher = new VoucherDTO();
				voucher.setBillid(glrec.getBillid());
				voucher.setBillids(glrec.getBillids());
				voucher.setVchtypeid(glrec.getVchtypeid());
				voucherList.add(voucher);
			}
			bcPlan.updateSourceTag(voucherList);
		}
		return;
	}

	public void setBcPlan(IBcPlan bcPlan) {
		this.bcPlan = bcPlan;
	}
	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}
	public void setGlvoucherDAO(IGLVoucherDAO glvoucherDAO) {
		this.glvoucherDAO = glvoucherDAO;
	}
	public void setSrcAcctDAO(IGLSourceAccountDAO srcAcctDAO) {
		this.srcAcctDAO = srcAcctDAO;
	}
	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	
	public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService) {
		this.ctrlRuleService = ctrlRuleService;
	}

	public void setRuleService(RuleService ruleService) {
		this.ruleService = ruleService;
	}
	public void setComService(IComRuleService comService) {
		this.comService = comService;
	}
	
}
