package gov.calridor.fasp.client.system.importmod.importlog.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.importlog.dto.ImportLogDTO;

/**
 * Service-facing contract for adding and removing import log entries.
 */
public interface IImportLogBPO {

	/** 
	 * 插入导入日志信息
	 * @param importLogDTO
	 * @throws AppException
	 */
	public void insertImportLog(ImportLogDTO importLogDTO) throws AppException;
	
	/** 
	 * 删除导入日志信息
	 * @param billidStr
	 * @throws AppException
	 */
	public void deleteImportLog(String[] billidStr) throws AppException;
	
}
