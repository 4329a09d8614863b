/*
 * Forwards each import call unchanged to an ImportFromTableBO. That object must be injected
 * through setImportFromTableBO before any call, since every method dereferences it. Results and
 * AppExceptions come back from it as they are; the class adds no state or checks of its own.
 */
package gov.calridor.fasp.client.system.importmod.importfromtable.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.importfromtable.bo.ImportFromTableBO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;

public class ImportFromTableBPO implements IImportFromTableBPO {
	protected ImportFromTableBO importFromTableBO;

	
	
	public PaginationDTO findVou(int year,List queryList,String strWhere,String tableName,PaginationDTO pageDTO) {
		return importFromTableBO.findVou(year,queryList,strWhere,tableName,pageDTO);
	}

	public void deleteImport(List mapList, String tableName)throws AppException{
		importFromTableBO.deleteImport(mapList, tableName);
	}

	public List updateImport(List mapList,String[] attrList, String tableName)throws AppException{
		return importFromTableBO.updateImport(mapList,attrList, tableName);
	}
	
	public Collection doImportVou(String tableName, int vouTypeID,int userID)throws AppException{
		return importFromTableBO.doImportVou(tableName, vouTypeID,userID);
	}

	public Collection doImportVou(List mapList, String tableName, int vouTypeID,int userID)throws AppException{
		// Supplies wrtBack as true, so this overload behaves like the five-argument one called
		// with true.
		return importFromTableBO.doImportVou(mapList, tableName, vouTypeID,userID,true);
	}
	
	public Collection doImportVou(List impDatas, String tableName, int vouTypeID,int userid,boolean wrtBack)throws AppException{
		return importFromTableBO.doImportVou(impDatas, tableName, vouTypeID,userid,wrtBack);
	}
	
	public ImportFromTableBO getImportFromTableBO() {
		return importFromTableBO;
	}

	public void setImportFromTableBO(ImportFromTableBO importFromTableBO) {
		this.importFromTableBO = importFromTableBO;
	}


}
