/*
 * Service contract for loading tab-separated text rows into an element's code data.
 */
package gov.calridor.fasp.dic.importdata;

import gov.calridor.fasp.AppException;

public interface IImportDataService
{
	public void importFromText(String elementCode, String importData) throws AppException;
}
