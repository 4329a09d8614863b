/*
 * Exposes the import service by forwarding importFromText unchanged to the injected ImportDataBO,
 * which does the table lookup, parsing and creation. The BO must be set through its setter before
 * the first call.
 */
package gov.calridor.fasp.dic.importdata;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.bpo.CommonBPO;

public class ImportDataBPO extends CommonBPO implements IImportDataService
{
    private ImportDataBO importDataBO;

    public ImportDataBO getImportDataBO()
    {
        return importDataBO;
    }

    public void setImportDataBO(ImportDataBO importDataBO)
    {
        this.importDataBO = importDataBO;
    }
    
    public void importFromText(String elementCode, String importData) throws AppException
    {
    	getImportDataBO().importFromText(elementCode, importData);
    }
}
