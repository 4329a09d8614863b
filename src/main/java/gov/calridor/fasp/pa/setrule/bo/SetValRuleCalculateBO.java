/*
 * Applies the set-value rules stored for a voucher's type to that voucher. Single-value rules are
 * evaluated together by handing their scope rule ids, the voucher and the type's cache key to
 * makeDecisionEx. Multi-value rules are checked one at a time with isMatchingEx, and each matching
 * rule yields its allowed element values. findElementCodeByVchTypeId gathers the element codes
 * referenced by a type's scope rules, and SetRuleBO supplies table codes and the cache key that
 * rule changes flush.
 */
package gov.calridor.fasp.pa.setrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.setrule.dao.ISetRuleDAO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValItemDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SetValRuleCalculateBO {

	private ISetRuleDAO setValRuleDAO;
	private IScopeRuleService scopeCalcBPO;
	private SetRuleBO setRuleBO;
	private IScopeRuleCfgService scopeRuleCfgService;
	
	public void setSetRuleBO(SetRuleBO setRuleBO) {
		this.setRuleBO = setRuleBO;
	}

	public void setSetValRuleDAO(ISetRuleDAO setValRuleDAO) {
		this.setValRuleDAO = setValRuleDAO;
	}

	public void setScopeCalcBPO(IScopeRuleService scopeCalcBPO) {
		this.scopeCalcBPO = scopeCalcBPO;
	}

	public void setScopeRuleCfgService(IScopeRuleCfgService scopeRuleCfgService) {
		this.scopeRuleCfgService = scopeRuleCfgService;
	}

	/**
	 * Collects scope element codes across all set values of the type and drops duplicates, keeping
	 * first-occurrence order; an empty list comes back when there are no rules or no codes.
	 */
	public List findElementCodeByVchTypeId(int vchTypeId) {
		
		List arrSetValRule = setValRuleDAO.findSetValByVchTypeID(vchTypeId);
		if (arrSetValRule == null || arrSetValRule.isEmpty()) {
			return new ArrayList();
		}
		
		List arrElementCode = new ArrayList();
		for (Iterator it = arrSetValRule.iterator(); it.hasNext();) {
			SetValDTO setval = (SetValDTO) it.next();
			List arrTmp = setValRuleDAO.findScopeElementCode(setval.getScoperuleid());
			arrElementCode.addAll(arrTmp);
		}
		
		List arrReturnElementCode = new ArrayList();
		if (arrElementCode.isEmpty()) {
			return new ArrayList();
		}
		for (Iterator ite = arrElementCode.iterator(); ite.hasNext();) {
			String elementCode = (String) ite.next();
			if (arrReturnElementCode.contains(elementCode)) {
				continue;
			} else {
				arrReturnElementCode.add(elementCode);
			}			
		}
		return arrReturnElementCode;
	}
	
	/**
	 * 根据凭证的当前属性取值，根据设值规则判断按照是否需要带
	 * @param voucher 被校验凭证
	 * @return
	 * @throws AppException 
	 */
	public Map calculateSetValRule(VoucherDTO voucher) throws AppException {
		
		// Returns an empty map when the type has no set-value rules; otherwise the map holds one
		// entry, the voucher under key VoucherDTO.
		int vchTypeId = voucher.getVchtypeid();
		List arrSetValRule = setValRuleDAO.findSetValByVchTypeID(vchTypeId);
		
		if (arrSetValRule == null || arrSetValRule.isEmpty()) {
			return new HashMap();
		}

		Map hmScopeElementCodeAndId = new HashMap();
		String tablecode = setRuleBO.findTableCodeByVchTypeId(vchTypeId);
		
		List arrSingleValRule = new ArrayList();
		// Only single-value rules are kept; the multi-value branch and any other value type fall
		// through without effect.
		for (int i = 0; i < arrSetValRule.size(); i++) {
			SetValDTO setval = (SetValDTO) arrSetValRule.get(i);
			int valType = setval.getValuetype();
			if (valType == SetValDTO.VALUE_SINGLE) {
				arrSingleValRule.add(setval);
			} else if (valType == SetValDTO.VALUE_MULTI) {
				continue;
			}
		}
		if (arrSingleValRule.size() > 0) {
			// Ids keep the order of the DAO's list, and makeDecisionEx receives them in that
			// order.
			int[] scopeRuleIds = new int[arrSingleValRule.size()];
			for (int i = 0; i < arrSingleValRule.size(); i++) {
				SetValDTO setval = (SetValDTO) arrSingleValRule.get(i);
				scopeRuleIds[i] = setval.getScoperuleid().intValue();
			}
			// The voucher goes in as a one-element list, and the same instance is returned in the
			// map below.
			List vouchers = new ArrayList();
			vouchers.add(voucher);
			String cacheKey = setRuleBO.generateCacheKey(vchTypeId);
			this.scopeCalcBPO.makeDecisionEx(scopeRuleIds, vouchers,
					tablecode,cacheKey);
		}
		
		hmScopeElementCodeAndId.put("VoucherDTO", voucher);
		return hmScopeElementCodeAndId;	
	}
	
	/**
	 * Maps the element code of each matching multi-value rule to its item values as Integers.
	 * Single-value rules are skipped, and a later match for the same element code replaces an
	 * earlier one.
	 */
	public Map calculateContextRule(VoucherDTO voucher) throws AppException {
	
		int vchTypeId = voucher.getVchtypeid();
		List arrSetValRule = setValRuleDAO.findSetValByVchTypeID(vchTypeId);
		
		if (arrSetValRule == null || arrSetValRule.isEmpty()) {
			return new HashMap();
		}
		Map hmScopeElementCodeAndId = new HashMap();
		for (int i = 0; i < arrSetValRule.size(); i++) {
			SetValDTO setval = (SetValDTO) arrSetValRule.get(i);
			int valType = setval.getValuetype();
			int ruleId = setval.getScoperuleid().intValue();			
			if (valType == SetValDTO.VALUE_SINGLE){
				continue;
			}else if(valType == SetValDTO.VALUE_MULTI){
				boolean isMatch = this.scopeCalcBPO.isMatchingEx(ruleId,
						voucher,setRuleBO.findTableCodeByVchTypeId(vchTypeId));
				
				if (isMatch){
					List arrElementVal = new ArrayList();
					Set hsElementVal = setval.getItemlist();
					for(Iterator it = hsElementVal.iterator(); it.hasNext();){
						SetValItemDTO item = (SetValItemDTO)it.next();
						arrElementVal.add(new Integer(item.getElementvalue()));
					}				
					hmScopeElementCodeAndId.put(setval.getElementcode(), arrElementVal);				
				}
			}
		}
		return hmScopeElementCodeAndId;
	}

	/**
	 * Like calculateContextRule, but only rules whose element code equals elementCode ignoring
	 * case are checked, and the table code comes straight from vchType. The result holds at most
	 * one entry, keyed by the caller's elementCode, and the last matching rule wins.
	 */
	public Map findFilterElementVal(VoucherTypeDTO vchType,
			String elementCode, VoucherDTO voucher)
			throws AppException {
		Map hm = new HashMap();
		int vchTypeId = vchType.getVchtypeid();
		List arrSetVal = setValRuleDAO.findSetValByVchTypeID(vchTypeId);
		if (arrSetVal == null || arrSetVal.isEmpty()) {
			return hm;
		}

		for (Iterator it = arrSetVal.iterator(); it.hasNext();) {
			SetValDTO val = (SetValDTO) it.next();
			if (val.getElementcode().equalsIgnoreCase(elementCode)) {
				List arrItemId = new ArrayList();
				boolean isMatch = this.scopeCalcBPO.isMatchingEx(val
						.getScoperuleid().intValue(), voucher, vchType
						.getTable().getTablecode());
				
				if (isMatch) {
					for (Iterator iter = val.getItemlist().iterator(); iter
							.hasNext();) {
						SetValItemDTO item = (SetValItemDTO) iter.next();
						arrItemId.add(new Integer(item.getElementvalue()));
					}
					hm.put(elementCode, arrItemId);				
				}				
			}
		}

		return hm;
	}	
}
