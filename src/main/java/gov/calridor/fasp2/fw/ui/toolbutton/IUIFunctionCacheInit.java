package gov.calridor.fasp2.fw.ui.toolbutton;

import gov.calridor.fasp2.fw.ui.cache.IUICacheInit;

/**
 * 按钮UI缓存管理接口
 */
public interface IUIFunctionCacheInit extends IUICacheInit{

	
}
