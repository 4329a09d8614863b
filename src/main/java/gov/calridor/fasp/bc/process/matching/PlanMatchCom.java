/*
 * Resolves the source and target control records for a voucher and, when needed, splits the
 * voucher's amount across several target records. If no source is set, matchNewVoucher computes
 * the voucher's account, finds a matching rule for that account and queries control records using
 * the rule's filter. It then reads the source record's relations, loads each superior record and
 * allots the amount to them in sorted order, using balances kept in the caller's ctrlMap. That map
 * is shared state: each allotment writes back the reduced balance, so later calls with the same
 * map see earlier deductions.
 */
package gov.calridor.fasp.bc.process.matching;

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
	public PlanMatchCom()
	{
		super();
	}
	
	/**
	 * Returns the same voucher it was given, after changing it in place. The result holds either
	 * one target record directly or a list of child vouchers in details. ctrlMap maps a control
	 * record id, as a string, to its remaining BigDecimal balance, and this method both reads and
	 * updates it.
	 */
	public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap) throws AppException {

        CtrlRecordDTO planCtrlRec = null;
		String comFilter = null;
		List matchColl = null;
		PaginationDTO fPage = null;
		CtrlTypeDTO ctrltype = null;
		voucher.setFrom(true);
        
        // The source lookup runs only when no source id is set, so a caller that supplies
        // fromctrlid skips rule matching entirely.
        if(voucher.getFromctrlid()<=0){
	        // The account is cleared so that the check below sees only the value produced by the
	        // rule calculation, not a leftover one.
	        voucher.setAccount(0);
			bizVoucher.setValRuleCalculate(voucher);
			if(voucher.getAccount()<=0){
				ExpLog.exp("计划调减时，定值规则运算结果无效。请检查规则定义、要素值是否正确。");
			}
			List comRules = ctrlRuleService.findComRuleByAcctID(voucher.getAccount());
			AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher, comRules);
			if (matchRule != null) {
				VoucherDTO voucherCopy = new VoucherDTO();
				voucher.copyTo(voucherCopy);
				comFilter = comService.getMatchCondiction(matchRule.getComruleid(), voucherCopy, "t_glbdgctrl");
				matchColl = MatchDTO.toMatch(comFilter);
				ctrltype = ctrlService.getCtrlType(voucher.getAccount());
			} else {
				// With no matching rule, ExpLog.requireRule receives a placeholder account DTO
				// whose name is just the id as text. matchColl and ctrltype stay null, so the
				// query below is skipped.
				FmAccountDTO acct = new FmAccountDTO();
				acct.setAcctid(voucher.getAccount());
				acct.setAcctname(voucher.getAccount() + "");
				ExpLog.requireRule(acct);
			}
	
			if (matchColl != null && ctrltype != null) {
				fPage = new PaginationDTO();
				// Allflag 1 is set on the page before the query, and the extra condition limits
				// results to rows of the voucher's account.
				fPage.setAllflag(1);
				
				String plusSQL = new StringBuilder(" ACCOUNT = ")
						.append(voucher.getAccount()).toString();
				
				
				fPage = ctrlService.findCtrlRecords(ctrltype.getCtrltypeid(), plusSQL,
						fPage, matchColl, null);
			}
			if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {
				// More than one hit throws, so get(0) below only ever takes the single match.
				rejectIfRecordNotUnique(fPage);
				planCtrlRec = (CtrlRecordDTO) fPage.getResult().get(0);
				voucher.setFromctrlid(planCtrlRec.getCtrlid());
				voucher.setFromctrltype(planCtrlRec.getCtrltypeid());
				ctrlService.findCtrlRelationRecord(planCtrlRec, ctrltype);
				// The source tag becomes the account of the first relation's superior record, or 0
				// when the source record has no relations.
				if(CollectionUtils.isEmpty(planCtrlRec.getRelations())){
	                voucher.setSourcetag(0);
	            }else{
	                CtrlRelationDTO superCtrl = (CtrlRelationDTO)planCtrlRec.getRelations().get(0);
	                CtrlRecordDTO ctrlRec = ctrlService.getCtrlRecord(superCtrl.getSuperid(), superCtrl.getCtrltypeid(), false);
					voucher.setSourcetag(ctrlRec.getAccount());
	            }
			}
        }
		if(voucher.getToctrlid()<=0){
		    voucher.setTo(false);
			// When a source id is known, the record and its type are reloaded by id, replacing
			// anything found above.
			if(voucher.getFromctrlid()>0){
				planCtrlRec = ctrlService.getCtrlRecord(voucher.getFromctrlid(),
					voucher.getFromctrltype(),false);
	            ctrltype = ctrlService.findCtrltypeByID(voucher.getFromctrltype());
			}
	
			// A null record here means no source id was set and the lookup found nothing.
			if(planCtrlRec==null)	throw new AppException("0","找不到匹配的来源控制记录");
			ctrlService.findCtrlRelationRecord(planCtrlRec, ctrltype);
			List relations = planCtrlRec.getRelations();
			List bdgCtrlList = new ArrayList(); 
			

		    int idx=1;
	        String billids = voucher.getBillids();
			if(CollectionUtils.isNotEmpty(relations)){
				Iterator it = relations.iterator();
				while(it.hasNext())
				{
					CtrlRelationDTO relation = (CtrlRelationDTO)it.next();
					CtrlRecordDTO bdgCtrlRec = ctrlService.getCtrlRecord(relation.getSuperid(),relation.getCtrltypeid(),false);
					bdgCtrlList.add(bdgCtrlRec);
				}
				
				// The superior records are sorted by original balance before allotment, so this
				// order decides which records are drawn on first.
				SpComparator comparator = new SpComparator("originalbal", 2); 
				Collections.sort(bdgCtrlList,comparator);	
				ArrayList details = new ArrayList();

				BigDecimal zero = new BigDecimal("0");
				BigDecimal amtRemain = voucher.getAmt();

				// Spread the amount over the superior records; the last one takes whatever remains
				for (int i = 0; i < bdgCtrlList.size() && amtRemain.compareTo(zero)>0; i++) {
					CtrlRecordDTO bdgCtrlRec = (CtrlRecordDTO) bdgCtrlList.get(i);
					BigDecimal tmpBal = (BigDecimal) ctrlMap.get(bdgCtrlRec.getCtrlid()+ "");
					// A balance already in ctrlMap takes priority. Otherwise the available balance
					// is originalbal minus endbal.
					if(tmpBal==null){
						tmpBal = bdgCtrlRec.getOriginalbal().subtract(bdgCtrlRec.getEndbal());
					}
					BigDecimal thisAmt = null;
					// The last record takes whatever remains, even if its balance is zero or
					// negative, so the whole amount is always placed and its map entry can drop
					// below zero. Example: an amount of 100 over balances 60, 0 and 30 gives 60 to
					// the first, skips the second, and gives 40 to the third, leaving -10 in
					// ctrlMap.
					if (i == bdgCtrlList.size() - 1) {
						thisAmt = amtRemain;
					} else {
						if (tmpBal.compareTo(zero) <= 0)
							continue;
						thisAmt = tmpBal.compareTo(amtRemain) < 0 ? tmpBal	: amtRemain;
					}
					amtRemain = amtRemain.subtract(thisAmt);
					ctrlMap.put(bdgCtrlRec.getCtrlid() + "", tmpBal
							.subtract(thisAmt));

					VoucherDTO subVch = new VoucherDTO();
					bdgCtrlRec.copyTo(subVch);
					subVch.setBctypeid(voucher.getBctypeid());
					subVch.setAmt(thisAmt);
					subVch.setTo(true);
					subVch.setFrom(false);
					subVch.setToctrlid(bdgCtrlRec.getCtrlid());
					subVch.setToctrltype(bdgCtrlRec.getCtrltypeid());
					subVch.setBillcode(bdgCtrlRec.getBillcode());
				    // idx counts only the children actually created, so skipped records leave no
				    // gaps in the suffixes _1, _2 and so on.
				    subVch.setBillids(billids + "_" + idx++);
					subVch.setSourcetag(voucher.getSourcetag());
					details.add(subVch);
				}
				
				// A single allotment is folded back into the parent voucher instead of producing a
				// details list, and the amount and bill code come from that child.
				if(details.size()==1){
					VoucherDTO subv = (VoucherDTO) details.get(0);
					voucher.setTo(true);
					voucher.setToctrlid(subv.getToctrlid());
					voucher.setToctrltype(subv.getToctrltype());
					voucher.setAmt(subv.getAmt());
					voucher.setBillcode(subv.getBillcode());					
					return voucher;
				}
			    // With several children, the parent's amount stays as the total. If the amount was
			    // zero or less, the loop never ran, details is empty and the to flag stays false.
			    voucher.setDetails(details);
			}	
			else
			{
			    // No superior records means no split, so the voucher is marked as already having
			    // its target.
			    voucher.setTo(true);
			}
			
		}else{
		    voucher.setTo(true);  
		}
		
		return voucher;
	}

	/**
	 * Throws when the query returned more than one record. The caller checks for an empty result
	 * before calling this.
	 */
	private static void rejectIfRecordNotUnique(PaginationDTO fPage)
			throws AppException {
		if (fPage.getResult().size() > 1) {
			throw new AppException("0",
					"自动匹配来源控制记录不唯一。");
		}
	}
	
    /**
     * Getter and setter pairs for the collaborators. matchNewVoucher uses ctrlRuleService,
     * ruleService, comService and ctrlService, so those must be set before it runs.
     */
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

	/**
	 * bizVoucher has only a setter. matchNewVoucher calls it to compute the voucher's account, so
	 * it must be set first.
	 */
	public void setBizVoucher(IBusinessVoucher bizVoucher) {
		this.bizVoucher = bizVoucher;
	}
	

	
}
