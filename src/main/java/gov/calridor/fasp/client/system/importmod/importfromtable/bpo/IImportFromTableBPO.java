/*
 * Declares the import service that pages through rows of a named import table, updates or deletes
 * them, and turns them into vouchers of a given type for a user.
 */
package gov.calridor.fasp.client.system.importmod.importfromtable.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;

public interface IImportFromTableBPO {

	public PaginationDTO findVou(int year,List queryList,String strWhere,String tableName,PaginationDTO pageDTO);

	public List updateImport(List mapList,String[] attrList, String tableName)throws AppException;

	public void deleteImport(List mapList,String tableName)throws AppException;
	
	public Collection doImportVou(String tableName, int vouTypeID,int userID)throws AppException;
	
	public Collection doImportVou(List mapList, String tableName, int vouTypeID,int userID)throws AppException;
	
	/**
	 * The wrtBack flag passes through unchanged; the four-argument overload in ImportFromTableBPO
	 * fixes it to true.
	 */
	public Collection doImportVou(List impDatas, String tableName, int vouTypeID,int userid,boolean wrtBack)throws AppException;
}
