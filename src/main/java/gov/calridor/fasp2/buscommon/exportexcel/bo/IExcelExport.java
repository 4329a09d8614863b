/*
 * The contract for Excel exporters: download to a path, optionally with parameters, load each
 * sheet's rows by sheet number, and name the file.
 */
package gov.calridor.fasp2.buscommon.exportexcel.bo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IExcelExport{

	public void down (String path) throws Exception;
	
	public void down (String path,HashMap param) throws Exception;
	
	 public List<Map> loadData(int _sheetno, Map _params);
	 public  String  getFileName(Map _params);

}
