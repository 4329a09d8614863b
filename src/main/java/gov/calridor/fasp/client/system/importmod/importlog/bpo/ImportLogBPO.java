/*
 * Implements the import-log service by passing each insert and delete straight to the injected
 * ImportLogBO, adding no logic of its own; setImportLogBO must be called before either method is
 * used.
 */
package gov.calridor.fasp.client.system.importmod.importlog.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.importlog.bo.ImportLogBO;
import gov.calridor.fasp.client.system.importmod.importlog.dto.ImportLogDTO;

public class ImportLogBPO implements IImportLogBPO {
	
	private ImportLogBO importLogBO;

	public void setImportLogBO(ImportLogBO importLogBO) {
		this.importLogBO = importLogBO;
	}

	@Override
	public void deleteImportLog(String[] billidStr) throws AppException {
		importLogBO.deleteImportLog(billidStr);
	}

	@Override
	public void insertImportLog(ImportLogDTO importLogDTO) throws AppException {
		importLogBO.insertImportLog(importLogDTO);
	}

}
