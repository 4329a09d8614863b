package gov.calridor.fasp2.busfw.ui.datatable;

import com.zenmelin.framework.annotation.PageComponent;

/**
 * 可编辑的数据表格
 */
@PageComponent(serviceid = "uieditdatatable",
		viewid = "uieditdatatable", 
		jsLib = "/ltext/datatable3.0.js,/ltext/editdatatable.js,/common/ui/ui_editdatatable.js", 
		jsObjectName = "Ext.lt.ui.editdatatable")
public class EditDataTableService extends DatatableService {
	
}
