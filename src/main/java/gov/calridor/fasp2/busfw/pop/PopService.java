/*
 * Declares a component service that adds nothing to AbstractComponentService.
 */
package gov.calridor.fasp2.busfw.pop;

import com.zenmelin.framework.component.AbstractComponentService;

public class PopService extends AbstractComponentService {
	
}
