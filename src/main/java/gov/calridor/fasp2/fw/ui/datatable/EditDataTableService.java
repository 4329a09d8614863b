package gov.calridor.fasp2.fw.ui.datatable;

import com.zenmelin.framework.annotation.PageComponent;

/**
 * 可编辑表格的页面服务类
 */
@PageComponent(serviceid="uieditdatatable",
    viewid="uieditdatatable",
    jsLib="/fasp/ltext/datatable3.0.js,/fasp/ltext/editdatatable.js,/fasp/public/ui_editdatatable.js",
    jsObjectName="Ext.lt.ui.editdatatable")
public class EditDataTableService extends DatatableService {
}
