package gov.calridor.fasp2.busfw.fileexport;

import com.zenmelin.businessframework.common.reportexcel.ReportDownComponent;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.server.ServerContext;

import gov.calridor.fasp2.busfw.fileexport.bo.Export2003;
import gov.calridor.fasp2.busfw.fileexport.bo.Export2007;

import java.util.HashMap;
import java.util.List;

/**
 * Excel export component: writes the columns and rows of the call to the browser as an .xls
 * file, or as .xlsx when the parameter "filetype" is "xlsx".
 */
@PageComponent(serviceid = "excelexport", viewid = "excelexport")
public class ExcelExportComponet extends AbstractComponentService {

	public void down(String code, HashMap params) throws Exception {
		exporter(params).down(code, params);
	}

	public void down(String code, HashMap params, List datalist) throws Exception {
		exporter(params).down(code, params, datalist);
	}

	/**
	 * The 2003 or 2007 writer, bound to this call's request and console.
	 */
	private ReportDownComponent exporter(HashMap params) {
		ReportDownComponent exp = "xlsx".equals(params.get("filetype")) ? new Export2007() : new Export2003();
		exp.setServerContext(new ServerContext(getRequest(), getResponse()));
		return exp;
	}
}
