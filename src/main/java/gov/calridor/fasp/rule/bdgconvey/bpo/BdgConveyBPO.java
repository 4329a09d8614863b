/*
 * Implements IBdgConveyService by forwarding each call unchanged to a BdgConveyBO, with no checks,
 * conversions or logic of its own. The single field can be set by either setBdhconvey or
 * setBdgconvey, since both assign it, so wiring under either property name works. If neither
 * setter is called, every method throws a NullPointerException.
 */
package gov.calridor.fasp.rule.bdgconvey.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IBdgConveyService;
import gov.calridor.fasp.rule.bdgconvey.bo.BdgConveyBO;

import java.util.List;

public class BdgConveyBPO implements IBdgConveyService{
	BdgConveyBO bdgconvey;
	
	public void setBdhconvey(BdgConveyBO bdhconvey) {
		this.bdgconvey = bdhconvey;
	}
   
	public List createTiggerRule(List tiggerRules) throws AppException{
		return bdgconvey.createTiggerRule(tiggerRules);
	}
    
	public void deleteTiggerRule(List tiggerRules) throws AppException{
		bdgconvey.deleteTiggerRule(tiggerRules);
	}
	
	public List findAllTiggerRule() throws AppException{
		return bdgconvey.findAllTiggerRule();
	}
	
	public List updateTiggerRule(List tiggerRules) throws AppException{
		
		 return bdgconvey.updateTiggerRule(tiggerRules);
		
	}
	
	/**
	 * Passes the setting code through; the BO turns it into a numeric sort id, so a non-numeric
	 * setting shows up here as a NumberFormatException.
	 */
	public List findScopeRuleBySort(String sParameter) throws AppException{		
		return bdgconvey.findScopeRuleBySort(sParameter);
	}
	
    /**
     * Returns SimplenessTriggerDTO objects built from the scheduler table, not TiggerRuleDTO
     * entities.
     */
    public List findTriggers() throws AppException{
		return bdgconvey.findTriggers();
	}

	
	public List createConveyAmtRules(List conveyAmtRules) throws AppException{
		
		return bdgconvey.createConveyAmtRules(conveyAmtRules);
		
	}
	public List createVerifyAmtRules(List verifyAmtRules) throws AppException{
		return bdgconvey.createVerifyAmtRules(verifyAmtRules);
	}	
	public void deleteConveyAmtRules(List conveyAmtRules) throws AppException{
		bdgconvey.deleteConveyAmtRules(conveyAmtRules);
	}
	public void deleteVerifyAmtRules(List verifyAmtRules) throws AppException{
		bdgconvey.deleteVerifyAmtRules(verifyAmtRules);
	}
	public List findAllConveyAmtRules() throws AppException{
		return bdgconvey.findAllConveyAmtRules();
	}
	
	public List findAllVerifyAmtRules() throws AppException{
		return bdgconvey.findAllVerifyAmtRules();
	}
	
	public List updateConveyAmtRules(List conveyAmtRules) throws AppException{
		return bdgconvey.updateConveyAmtRules(conveyAmtRules);
	}

	public List updateVerifyAmtRules(List verifyAmtRules) throws AppException{
		return bdgconvey.updateVerifyAmtRules(verifyAmtRules);
	}
	public void setBdgconvey(BdgConveyBO bdgconvey) {
		this.bdgconvey = bdgconvey;
	}
	
	
}
