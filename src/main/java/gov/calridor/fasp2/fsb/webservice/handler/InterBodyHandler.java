package gov.calridor.fasp2.fsb.webservice.handler;

import gov.calridor.fasp2.fsb.webservice.dto.InterBodyDTO;

/**
 * SAX handler of an interface call: keeps only the body (service, method, appid, gov, year and the
 * paramters fragment) of the request that InterXmlHandler splits.
 */
public class InterBodyHandler extends InterXmlHandler {

	/**
	 * Nothing to reset: the handler is made new for each request.
	 */
	public void init() {
	}

	public InterBodyDTO getValue() {
		return getBodyDTO();
	}
}
