/*
 * An Excel 97-2003 download component that forwards data loading and file naming to a shared
 * ExportBO, so it produces the same rows and names as Export2007.
 */
package gov.calridor.fasp2.buscommon.exportexcel.bo;

import com.zenmelin.businessframework.common.reportexcel.ReportDownComponent;

import java.util.List;
import java.util.Map;

public class Export2003 extends ReportDownComponent implements IExcelExport{
	
	/**
	 * Each instance creates its own ExportBO, and all three methods delegate to it.
	 */
	public ExportBO bo = new ExportBO();
	
	public Export2003() {
		super();
	}
	public List<Map> loadData(int sheetno, Map params) {
		return bo.loadData(sheetno, params);
	}
	
	public String getFileName(Map paramvo){
		return bo.getFileName(paramvo);
	}
	
	public List<Map> loadData(int _sheetno, Map _params,List _exceldatalist){
		return bo.loadData(_sheetno,_params, _exceldatalist);
	}

}
