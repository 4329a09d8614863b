package gov.calridor.fasp2.busfw.ui.toolbutton;

import gov.calridor.fasp2.busfw.ui.config.IUIComponetconfig;

/**
 * 按钮区数据存储接口
 * 
 * */
public interface IFunctionUIconfig extends IUIComponetconfig{

	
}
