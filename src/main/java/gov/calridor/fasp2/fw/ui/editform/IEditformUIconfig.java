/*
 * Marker type for edit-form configuration, adding no methods to IUIComponetconfig.
 */
package gov.calridor.fasp2.fw.ui.editform;

import gov.calridor.fasp2.fw.ui.config.IUIComponetconfig;

public abstract interface IEditformUIconfig extends IUIComponetconfig {
}
