/*
 * Does the same delegation as the 2003 exporter, but on the 2007-format download component. Page
 * loading and file naming go to a private ExportBO fixed at construction, and the down methods are
 * inherited.
 */
package gov.calridor.fasp2.busfw.fileexport.bo;

import com.zenmelin.businessframework.common.reportexcel.ReportDown2007Component;

import java.util.List;
import java.util.Map;

/** 2007版本下载实现 */
public class Export2007 extends ReportDown2007Component implements
		IExcelExport {

	private final ExportBO bo;

	public Export2007() {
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
