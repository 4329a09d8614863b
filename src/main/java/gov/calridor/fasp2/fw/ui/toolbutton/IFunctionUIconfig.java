package gov.calridor.fasp2.fw.ui.toolbutton;

import gov.calridor.fasp2.fw.ui.config.IUIComponetconfig;

/**
 * 按钮区数据处理服务接口
 */
public interface IFunctionUIconfig extends IUIComponetconfig{

}
