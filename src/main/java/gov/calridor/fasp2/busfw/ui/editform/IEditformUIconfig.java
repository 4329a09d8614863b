package gov.calridor.fasp2.busfw.ui.editform;

import gov.calridor.fasp2.busfw.ui.config.IUIComponetconfig;

/**
 * 编辑区配置
 */
public interface IEditformUIconfig extends IUIComponetconfig{

}
