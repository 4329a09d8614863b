/*
 * A page component registered as the "busexcelexport" service and view; it adds no code and
 * inherits all export behaviour from ExcelExportComponet.
 */
package gov.calridor.fasp2.buscommon.exportexcel;

import com.zenmelin.framework.annotation.PageComponent;

import gov.calridor.fasp2.busfw.fileexport.ExcelExportComponet;

@PageComponent(serviceid = "busexcelexport", viewid="busexcelexport"
		, jsLib="/busfw/common/busui/bus_export.js"
		, jsObjectName="Ext.lt.bus.ui.exports")
public class BUSExcelExportComponet extends ExcelExportComponet {

}
