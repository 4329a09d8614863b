/*
 * Prints the received payload object to standard output and returns its string form with "returns"
 * appended.
 */
package gov.calridor.fasp2.xch.core.test;

import gov.calridor.fasp2.xch.core.bo.XCHRecieve;
import gov.calridor.fasp2.xch.core.handler.IXCHDataHandler;

import java.io.Serializable;

public class TestHandler implements IXCHDataHandler {

	@Override
	public Serializable handlerData(XCHRecieve data) throws Exception {
		System.out.println("handler收到数据" + data.getObject());
		
		return data.getObject()  + "returns";
	}

}
