/*
 * Page component that the receive screens call, registered as Ext.lt.gl.receiveService. Its one
 * action hands a task guid, together with the app id of the injected receive-file service, to
 * SendReceiveBO.receiveData.
 */
package gov.calridor.fasp2.gl.sendreceive.receive;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.gl.sendreceive.service.GLReceiveTaskFileServiceImp;
import gov.calridor.fasp2.gl.sendreceive.service.SendReceiveBO;

import java.util.List;

import javax.annotation.Resource;

@PageComponent(serviceid = "gl.service.ReceiveServive", jsObjectName = "Ext.lt.gl.receiveService")
public class ReceiveServive extends AbstractPageService {
	private SendReceiveBO sendReceiveBO;
	@Resource(name = "fasp2.gl.sendreceive.service.GLReceiveTaskFileServiceImp")
	private GLReceiveTaskFileServiceImp glReceiveTaskFileServiceImp;

	public SendReceiveBO getSendReceiveBO() {
		if (null == sendReceiveBO) {
			sendReceiveBO = (SendReceiveBO) ServiceFactory
					.getBean("fasp2.gl.sendreceive.service.SendReceiveBO");
		}
		return sendReceiveBO;
	}

	/**
	 * Always returns null; any failure reaches the caller as the exception thrown by
	 * SendReceiveBO.
	 */
	public List receiveData(String taskguid) throws Exception {
		getSendReceiveBO().receiveData(taskguid, glReceiveTaskFileServiceImp.getAppId());
		return null;
	}

}
