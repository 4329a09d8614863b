/*
 * Declares the import service contract: parse an uploaded stream, load rows into the staging
 * table, read, update and delete staged rows, and hand chosen rows to the configured import
 * method. Every operation takes the format DTO, whose from-table code names the staging table.
 */
package gov.calridor.fasp.client.system.importmod.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IImportBPO {

	/**
	 * Despite its name, filePath is an open stream; the map and type string tell the parser how to
	 * read it.
	 */
	public List doParser(InputStream filePath, Map tableColumnMap,String fireType)throws AppException;

	public List doFileImport(ImportFormatDTO importFormatDTO, List importList,List arrColumn) throws AppException;

	/**
	 * Hands the given rows, with the user id, to the method configured on the format.
	 */
	public List doImport(ImportFormatDTO importFormatDTO, int userID,List list) throws AppException;
	
	public List updateImport(ImportFormatDTO importFormatDTO,List importList,String[] columnList)throws AppException ;
	
	public List updateImportForBatch(ImportFormatDTO importFormatDTO, String fieldName,String fieldValue) throws AppException;
	
	public List deleteImport(ImportFormatDTO importFormatDTO) throws AppException;
	
	/**
	 * Reports success as a boolean rather than a list.
	 */
	public boolean deleteImportByCondition(ImportFormatDTO importFormatDTO, List importList,List arrColumn) throws AppException;
	
	public List findImport(ImportFormatDTO importFormatDTO) throws AppException;
	
	public List findAllByCondition(int menuID,Collection inCondition, ImportFormatDTO importFormatDTO)throws AppException ;
	
	/**
	 * The integer is the creator's id, used together with the format's target voucher type.
	 */
	public List findImportByVchtypeIdAndCreater(ImportFormatDTO importFormatDTO,  int CreaterBillID,List arrcolumn) throws AppException;

	public List findImportByBatch(ImportFormatDTO importFormatDTO,  int batchno )throws AppException; 
	/**
	 * Takes a batch number and returns the rows staged in that batch.
	 */
	public List findImportForObjListByBatch(ImportFormatDTO importFormatDTO,  int batchno )throws AppException;//根据批次号查询导入的数据
	 
	public List checkFieldDistinct(ImportFormatDTO importFormatDTO, String fieldName, int batchno) throws AppException;
}
