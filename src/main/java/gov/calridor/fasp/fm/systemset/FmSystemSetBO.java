/*
 * Passes system-set reads and saves straight through to an injected ISystemSetService, which must
 * be set before either call.
 */
package gov.calridor.fasp.fm.systemset;

import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;

import java.util.List;

public class FmSystemSetBO {
	private ISystemSetService theSystemSetService;
	
	public List findSystemSets(){
		return theSystemSetService.findAllSystemSet();
	}
	
	public void saveSystemSets(List systemsets){
		// A null or empty list returns before the service is reached, so nothing is written.
		if (ValidateFmVoucherUtil.isNullOrEmpty(systemsets)){
			return;
		}
		theSystemSetService.updateSystemSet(systemsets);
	}

	/**
	 * @param theSystemSetService The theSystemSetService to set.
	 */
	public void setTheSystemSetService(ISystemSetService theSystemSetService) {
		this.theSystemSetService = theSystemSetService;
	}
	
}
