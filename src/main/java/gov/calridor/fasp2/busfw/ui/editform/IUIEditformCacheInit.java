package gov.calridor.fasp2.busfw.ui.editform;

import gov.calridor.fasp2.busfw.ui.cache.IUICacheInit;

/**
 * 编辑区缓存初始化接口
 */
public interface IUIEditformCacheInit extends IUICacheInit {

}
