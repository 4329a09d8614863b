/*
 * Implements the import service contract by passing every call unchanged to the injected ImportBO,
 * which does all of the parsing, SQL building and reflective dispatch. The implementation holds no
 * other state, so behaviour, including null or empty results and which failures are swallowed, is
 * exactly that of the matching ImportBO method. setImportBO must be called before any other
 * method, since each one dereferences the business object.
 */
package gov.calridor.fasp.client.system.importmod.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.bo.ImportBO;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ImportBPO implements IImportBPO {
	/**
	 * The single collaborator every method forwards to.
	 */
	private ImportBO  importBO;

	public void setImportBO(ImportBO importBO) {
		this.importBO = importBO;
	}
	public List doParser(InputStream filePath,Map tableColumn,String fileType) throws AppException {

		return importBO.doParser(filePath,tableColumn,fileType);
	}


	public List doFileImport(ImportFormatDTO importFormatDTO,
			List importList,List arrColumn)  throws AppException {

		// Gets back the staged rows read after loading, even when loading failed and its error was
		// only printed.
		return importBO.doFileImport(importFormatDTO, importList, arrColumn);
	}

	public List doImport(ImportFormatDTO importFormatDTO, int userID,List list)  throws AppException {
		// Propagates the AppException or unchecked exception raised when the configured method
		// fails or cannot be reached.
		return importBO.doImport(importFormatDTO, userID,list);
	}
	public List updateImport(ImportFormatDTO importFormatDTO,
			List importList,String[] columnList)  throws AppException {

		return importBO.updateImport(importFormatDTO, importList,columnList);
	}
	public List updateImportForBatch(ImportFormatDTO importFormatDTO, String fieldName,String fieldValue) throws AppException {
		return importBO.updateImportForBatch(importFormatDTO,fieldName,fieldValue);
	}

	public List deleteImport(ImportFormatDTO importFormatDTO) throws AppException {

		// Clears the whole staging table; the result is always null.
		return importBO.deleteImport(importFormatDTO);
	}

	public boolean deleteImportByCondition(ImportFormatDTO importFormatDTO, List importList,List arrColumn) throws AppException {
		return importBO.deleteImportByCondition(importFormatDTO, importList,arrColumn);
	}

	public List findImport(ImportFormatDTO importFormatDTO)  throws AppException {

		return importBO.findImport(importFormatDTO);
	}
	/**
	 * Declares no checked exception, narrowing the interface's throws clause, because the business
	 * method throws none.
	 */
	public List findAllByCondition(int menuID,Collection inCondition, ImportFormatDTO importFormatDTO) {

		return importBO.findAllByCondition(menuID,inCondition, importFormatDTO);
	}
	public List findImportByVchtypeIdAndCreater(ImportFormatDTO importFormatDTO,  int CreaterBillID,List arrcolumn) {

		// Returns null when the format has no target voucher type.
		return importBO.findImportByVchtypeIdAndCreater(importFormatDTO, CreaterBillID,arrcolumn);
	}

	public List findImportByBatch(ImportFormatDTO importFormatDTO,  int batchno) {
		return importBO.findImportByBatch(importFormatDTO,batchno);
	}
	
	public List findImportForObjListByBatch(ImportFormatDTO importFormatDTO,  int batchno) throws AppException{
		return importBO.findImportForObjListByBatch(importFormatDTO,batchno);
	}
	public List checkFieldDistinct(ImportFormatDTO importFormatDTO, String fieldName, int batchno) throws AppException {
		return importBO.checkFieldDistinct(importFormatDTO,fieldName,batchno);
	}
}
