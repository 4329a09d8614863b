/*
 * Marker type for query-form cache initializers.
 */
package gov.calridor.fasp2.busfw.ui.queryform;

import gov.calridor.fasp2.busfw.ui.cache.IUICacheInit;

public interface IUIQueryformCacheInit extends IUICacheInit {
}
