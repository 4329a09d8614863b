/*
 * Contract shared by the Excel exporters: supply a file name and paged row maps from a config,
 * then write the download under a given name.
 */
package gov.calridor.fasp2.fw.fileexport.bo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract interface IExcelExport{
	public abstract String getFileName(Map config);
	@SuppressWarnings("unchecked")
	public abstract List<Map> loadData(int page, Map config);
	public abstract void down(String fileName) throws Exception;
		@SuppressWarnings("unchecked")
	public abstract void down(String fileName,HashMap otherconfig) throws Exception;
}
