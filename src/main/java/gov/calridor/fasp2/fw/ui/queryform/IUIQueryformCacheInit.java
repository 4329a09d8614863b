package gov.calridor.fasp2.fw.ui.queryform;

import gov.calridor.fasp2.fw.ui.cache.IUICacheInit;

/**
 * 功能描述：查询区缓存管理域接口.
 */
public interface IUIQueryformCacheInit extends IUICacheInit{
	
}
