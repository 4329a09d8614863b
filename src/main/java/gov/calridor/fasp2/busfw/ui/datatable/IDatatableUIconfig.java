package gov.calridor.fasp2.busfw.ui.datatable;

import gov.calridor.fasp2.busfw.ui.config.IUIComponetconfig;

/**
 * 列表界面配置操作
 */
public interface IDatatableUIconfig extends IUIComponetconfig{

}
