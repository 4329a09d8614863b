/*
 * Serves the two receive screens. receivePage lists the tasks sent to the user's selected
 * province, plus the send/receive configuration list. logPage lists the receive log of one task
 * named by the "taskguid" request parameter. Both fetch data through ReceiveBO and return the
 * framework's config map with recordsets added. Buttons on the screens call ReceiveServive, which
 * is declared here as a page component.
 */
package gov.calridor.fasp2.gl.sendreceive.receive;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.gl.sendreceive.service.SendReceiveBO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReceivePage extends AbstractPageService {
	/**
	 * Both collaborators start null and are filled on first use from ServiceFactory, so code
	 * should go through the getters rather than the fields.
	 */
	private ReceiveBO receiveBO;
	private SendReceiveBO sendReceiveBO;

	public ReceiveBO getReceiveBO() {
		if (null == receiveBO) {
			receiveBO = (ReceiveBO) ServiceFactory.getBean("fasp2.gl.sendreceive.receive.ReceiveBO");
		}
		return receiveBO;
	}

	public SendReceiveBO getSendReceiveBO() {
		if (null == sendReceiveBO) {
			sendReceiveBO = (SendReceiveBO) ServiceFactory
					.getBean("fasp2.gl.sendreceive.service.SendReceiveBO");
		}
		return sendReceiveBO;
	}

	/**
	 * The task list goes into the request attribute "datalist", which the data table component
	 * reads through its datalist setting. sendModule goes into the returned config instead.
	 */
	@PageConsole(appid = "fasp", url = "/fasp/gl/sendreceive/receive", jslib = "/gl/sendreceive/receive/receive.js", page = "/gl/sendreceive/receive/receive.jsp", config = "{button:'buttondiv',table:'tablediv'}", pageTempltate = @PageTemplate(funcShow = "Ext.lt.gl.receiveView"), component = {
			@PageComponent(serviceid = "busfwtoolbutton", id = "button"),
			@PageComponent(serviceid = "busfwuidatatable", id = "table", config = "{pageid:'/fasp/gl/sendreceive/receive',datalist:'datalist',radio:true}"),
			@PageComponent(serviceid = "gl.service.ReceiveServive", id = "receiveServive") })
	public Map receivePage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// The task list follows the province the user currently has selected, not the user's own
		// province.
		String provice = SecureUtil.getUserSelectProvince();
		List<Map<String, Object>> list = getReceiveBO().getReceiveData(provice);
		request.setAttribute("datalist", JsonUtils.ListToRecordSet(list));
		// The empty string is passed straight to getSrconfig, and the result is exposed to the
		// page as sendModule.
		List sendModule = getSendReceiveBO().getSrconfig("");
		config.put("sendModule", JsonUtils.ListToRecordSet(sendModule));

		return config;
	}

	@PageConsole(appid = "fasp", url = "/fasp/gl/sendreceive/receive/receivelog", jslib = "/gl/sendreceive/receive/receivelog.js", page = "/gl/sendreceive/receive/receivelog.jsp", pageTempltate = @PageTemplate(funcShow = "Ext.lt.gl.receiveLogView"), component = @PageComponent(serviceid = "gl.service.ReceiveServive", id = "receiveLogService"))
	public Map logPage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// Appending to a StringBuilder turns a missing parameter into the text "null" instead of
		// null, so the DAO never receives null.
		String taskguid = new StringBuilder().append(request.getParameter("taskguid")).toString();
		List<Map<String, Object>> list = getReceiveBO().getReceiveLog(taskguid);
		config.put("datalist", JsonUtils.ListToRecordSet(list));
		return config;
	}

}
