/*
 * Exposes the big-cash rule operations as an IBigCashService by passing every call unchanged to an
 * injected BigCashRuleBO. The class holds no other state, so setBigCashRuleBO must be called
 * before any service method.
 */
package gov.calridor.fasp.rule.bigcashrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IBigCashService;
import gov.calridor.fasp.rule.bigcashrule.bo.BigCashRuleBO;
import gov.calridor.fasp.rule.bigcashrule.dto.BigCashRuleDTO;

import java.util.List;

public class BigCashRuleBPO implements IBigCashService {
	private BigCashRuleBO bigCashRuleBO;



	public  BigCashRuleBPO(){
	}

	public List createBigCashRules(List bigCashRules)throws AppException {
		return bigCashRuleBO.createBigCashRules(bigCashRules);
	}

	public void deleteBigCashRules(List bigCashRules)throws AppException {
		bigCashRuleBO.deleteBigCashRules(bigCashRules);
	}

	public List findAllBigCashRules()throws AppException {
		 return bigCashRuleBO.findAllBigCashRules();
	}

	public List updateBigCashRules(List bigCashRules)throws AppException {
			return  bigCashRuleBO.updateBigCashRules(bigCashRules);
	}

	/**
	 * Returns the first stored rule whose scope matches the voucher for tableCode, with its scope
	 * SQL filled in, or null when none matches.
	 */
	public BigCashRuleDTO matchBigCashRules(Object voucher,String tableCode)
			throws AppException 
	{
		return bigCashRuleBO.matchBigCashRules(voucher,tableCode);
	}

	public BigCashRuleBO getBigCashRuleBO() {
		return bigCashRuleBO;
	}

	public void setBigCashRuleBO(BigCashRuleBO bigCashRuleBO) {
		this.bigCashRuleBO = bigCashRuleBO;
	}
}
