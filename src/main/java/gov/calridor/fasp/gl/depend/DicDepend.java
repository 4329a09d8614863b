/*
 * Holds an injected dictionary service and exposes it through a getter and setter.
 */
package gov.calridor.fasp.gl.depend;

import gov.calridor.fasp.IDictionary;

public class DicDepend {
	private IDictionary dicService;

	public IDictionary getDicService() {
		return dicService;
	}

	public void setDicService(IDictionary dicService) {
		this.dicService = dicService;
	}
	
	
}
