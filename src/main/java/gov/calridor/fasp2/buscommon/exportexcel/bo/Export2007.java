/*
 * An Excel 2007 download component whose data loading and file naming are all forwarded to an
 * ExportBO, matching Export2003 but built on the 2007 report base class.
 */
package gov.calridor.fasp2.buscommon.exportexcel.bo;

import com.zenmelin.businessframework.common.reportexcel.ReportDown2007Component;

import java.util.List;
import java.util.Map;

public class Export2007 extends ReportDown2007Component implements IExcelExport {
	
	/**
	 * Each instance gets its own ExportBO; nothing else reads this field.
	 */
	private final ExportBO bo = new ExportBO();
	public List<Map> loadData(int _sheetno, Map _params){
		return bo.loadData(_sheetno, _params);
	}

	public String getFileName(Map _params){
		return bo.getFileName( _params);
	}
	
	public List<Map> loadData(int _sheetno, Map _params,List _exceldatalist){
		return bo.loadData(_sheetno, _params, _exceldatalist);
	}
}
