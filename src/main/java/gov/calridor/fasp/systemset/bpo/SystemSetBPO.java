/*
 * Implements the system-settings service by passing each call straight to the injected
 * SystemSetBO, which setSystemSetBO must provide first. Only changeZipLevel does its own work: it
 * validates the level and then writes it to a static field.
 */
package gov.calridor.fasp.systemset.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.systemset.bo.SystemSetBO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.bpo.ZipOutput;

import java.util.Date;
import java.util.List;

public class SystemSetBPO implements ISystemSetService {

	private SystemSetBO systemSetBO;

	public void setSystemSetBO(SystemSetBO systemSetBO) {
		this.systemSetBO = systemSetBO;
	}

	public List findAllSystemSet() {
		return this.systemSetBO.findAllSystemSet();
	}

	public SystemSetDTO findSystemSetByCode(String code) {
		return this.systemSetBO.findSystemSetByCode(code);
	}

	public void updateSystemSet(List systemSetList) {
		this.systemSetBO.updateSystemSet(systemSetList);
	}
	
	public String findNextYear() throws AppException{
		return this.systemSetBO.findNextYear();
	}

	public String findLastYear() throws AppException{
		return this.systemSetBO.findLastYear();
	}

	public Date getAcctdate() {
		return this.systemSetBO.getAcctdate();
	}

	public void updateOganDataRight(List systemSetList) throws AppException {
		this.systemSetBO.updateOganDataRight(systemSetList);
	}
    public void changeZipLevel(int level) throws AppException {
    	// Accepts 1 through 9 inclusive. For example, 0 or 10 throws and leaves the current level
    	// unchanged.
    	if(level>=1 && level<=9){
			// The level is assigned through the class name, so the new value is a single static
			// setting seen by every user of ZipOutput, not by one instance.
			ZipOutput.level=level;
    	}else{
			throw new AppException("0","压缩级别只能是1-9");
    	}
	}
	

}
