/*
 * Implements IFmSystemSetBPO by passing both calls unchanged to an injected FmSystemSetBO, where
 * empty saves are skipped; the setter must run before use.
 */
package gov.calridor.fasp.fm.systemset;

import java.util.List;

public class FmSystemSetBPO implements IFmSystemSetBPO {
	private FmSystemSetBO theFmSystemSetBO;
	public List findSystemSets(){
		return theFmSystemSetBO.findSystemSets();
	}
	
	public void saveSystemSets(List systemsets){
		theFmSystemSetBO.saveSystemSets(systemsets);
	}

	/**
	 * @param theFmSystemSetBO The theFmSystemSetBO to set.
	 */
	public void setTheFmSystemSetBO(FmSystemSetBO theFmSystemSetBO) {
		this.theFmSystemSetBO = theFmSystemSetBO;
	}
}
