/*
 * Adapts the 2003-format report download component to IExcelExport by forwarding page loading and
 * file naming to one ExportBO created in the constructor. The down methods are not declared here,
 * so they come from the inherited component.
 */
package gov.calridor.fasp2.busfw.fileexport.bo;

import com.zenmelin.businessframework.common.reportexcel.ReportDownComponent;

import java.util.List;
import java.util.Map;

/**2003版本下载实现*/
public class Export2003 extends ReportDownComponent implements
		IExcelExport {
	
	public ExportBO bo;

	public Export2003(){
		bo = new ExportBO();
	}

	@Override
	public List<Map> loadData(int page, Map config) {
		return bo.loadData(page, config);
	}

	@Override
	public String getFileName(Map config) {
		return bo.getFileName(config);
	}

	@Override
	public List<Map> loadData(int page, Map config, List dataList) {
		return bo.loadData(page, config, dataList);
	}

}
