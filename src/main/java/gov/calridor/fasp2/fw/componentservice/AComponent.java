/*
 * Component service whose only added behaviour is a readValue returning null.
 */
package gov.calridor.fasp2.fw.componentservice;

import com.zenmelin.framework.component.AbstractComponentService;

public class AComponent extends AbstractComponentService {

	public Object readValue() {
		return null;
	}
    
}
