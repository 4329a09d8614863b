/*
 * Marker type for query-form configuration stores.
 */
package gov.calridor.fasp2.busfw.ui.queryform;

import gov.calridor.fasp2.busfw.ui.config.IUIComponetconfig;

public interface IQueryformUIconfig extends IUIComponetconfig{
	
}
