/*
 * Adds and removes rows in the T_IMPORTLOG import log table through the injected DAO, which must
 * be set before either call. An insert takes a new id from the table's sequence and stamps the
 * table name on the DTO before flattening it into a map.
 */
package gov.calridor.fasp.client.system.importmod.importlog.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.importlog.dao.ImportLogDAO;
import gov.calridor.fasp.client.system.importmod.importlog.dto.ImportLogDTO;
import gov.calridor.framework.util.DTOUtil;

import java.util.HashMap;

public class ImportLogBO {

	private ImportLogDAO importLogDAO;
	private String tableName = "T_IMPORTLOG";
	
	public void setImportLogDAO(ImportLogDAO importLogDAO) {
		this.importLogDAO = importLogDAO;
	}
	
	/** 
	 * 插入导入日志信息
	 * @param importLogDTO
	 * @throws AppException
	 */
	public void insertImportLog(ImportLogDTO importLogDTO) throws AppException{
		importLogDTO.setItemid(importLogDAO.getSequence(tableName));
		// Set before conversion, because the DAO finds the target table in the map under the key
		// tableName.
		importLogDTO.setTableName(tableName);
		HashMap hm = DTOUtil.Object2HashMap(importLogDTO);
		importLogDAO.insertData(hm);
	}
	
	/** 
	 * 删除导入日志信息
	 * @param billidStr
	 * @throws AppException
	 */
	public void deleteImportLog(String[] billidStr) throws AppException{
		importLogDAO.deleteData(tableName,billidStr);
	}
	
}
