package gov.calridor.fasp2.fw.ui.queryform;

import gov.calridor.fasp2.fw.ui.config.IUIComponetconfig;

/**
 * 功能描述：查询区配置接口.
 */
public interface IQueryformUIconfig extends IUIComponetconfig{
	
}
