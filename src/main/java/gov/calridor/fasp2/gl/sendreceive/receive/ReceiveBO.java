/*
 * Thin pass-through that forwards both receive queries unchanged to the injected ReceiveDAO.
 */
package gov.calridor.fasp2.gl.sendreceive.receive;

import java.util.List;

import javax.annotation.Resource;

public class ReceiveBO {
	@Resource(name = "fasp2.gl.sendreceive.receive.ReceiveDAO")
	private ReceiveDAO receiveDAO;

	public List getReceiveData(String provice) {
		return receiveDAO.getReceiveData(provice);
	}

	public List getReceiveLog(String taskguid) {
		return receiveDAO.getReceiveLog(taskguid);
	}

}
