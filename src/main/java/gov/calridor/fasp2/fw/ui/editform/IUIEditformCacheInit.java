/*
 * Marker type for the edit-form cache initializer, adding nothing to IUICacheInit.
 */
package gov.calridor.fasp2.fw.ui.editform;

import gov.calridor.fasp2.fw.ui.cache.IUICacheInit;

public abstract interface IUIEditformCacheInit extends IUICacheInit {

}
