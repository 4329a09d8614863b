package gov.calridor.fasp2.busfw.ui.toolbutton;

import gov.calridor.fasp2.busfw.ui.cache.IUICacheInit;

/**
 * 按钮区缓存初始化
 * 
 * */
public interface IUIFunctionCacheInit extends IUICacheInit{
	
}
