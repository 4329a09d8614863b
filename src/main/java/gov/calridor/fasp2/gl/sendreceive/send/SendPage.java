/*
 * Serves the send screen and the send-log screen. addPage loads a province tree, the account
 * system types, the user's selected province and the send/receive configuration. logPage hands the
 * log built by SendBO.getSendLogData to the page as datalist. Actions on both screens go to the
 * "gl.service.sendService" component declared in the annotations.
 */
package gov.calridor.fasp2.gl.sendreceive.send;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService4MultiYear;
import gov.calridor.fasp2.gl.acctsystype.AcctsystypeBO;
import gov.calridor.fasp2.gl.sendreceive.service.SendReceiveBO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SendPage extends AbstractPageService {
	private SendBO sendBO;
	private SendReceiveBO sendReceiveBO;

	/**
	 * The getters below fill each field from ServiceFactory on first call and return the same
	 * instance afterwards.
	 */
	public SendBO getSendBO() {
		if (null == sendBO) {
			sendBO = (SendBO) ServiceFactory.getBean("fasp2.gl.sendreceive.send.SendBO");
		}
		return sendBO;
	}

	public SendReceiveBO getSendReceiveBO() {
		if (null == sendReceiveBO) {
			sendReceiveBO = (SendReceiveBO) ServiceFactory
					.getBean("fasp2.gl.sendreceive.service.SendReceiveBO");
		}
		return sendReceiveBO;
	}

	@PageConsole(appid = "fasp", url = "/fasp/gl/sendreceive/send", jslib = "/gl/sendreceive/send/send.js", page = "/gl/sendreceive/send/send.jsp", config = "{uifunction:'uifunction',table:'tablediv',lefttree:'lefttree'}", pageTempltate = @PageTemplate(funcShow = "Ext.lt.gl.sendView"), component = {
			@PageComponent(serviceid = "gl.service.sendService", id = "sendService"),
			@PageComponent(serviceid = "busfwtoolbutton", id = "uifunction"),
			@PageComponent(serviceid = "busfwuidatatable", id = "table", config = "{pageid:'/fasp/gl/sendreceive/send',datalist:'datalist',radio:true}"),
			@PageComponent(serviceid = "busfwlefttree", id = "lefttree") })
	public Map addPage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// The tree configuration goes into the request attribute "leftconfig", while the account
		// types become the table's "datalist" attribute.
		request.setAttribute("leftconfig", getTreeConfig());
		AcctsystypeBO acctBO = (AcctsystypeBO) ServiceFactory.getBean("fasp2.gl.acctsystype.AcctsystypeBO");
		// Passing null to queryAcctsystype; the returned list is shown in the table unchanged.
		List list = acctBO.queryAcctsystype(null);
		request.setAttribute("datalist", JsonUtils.ListToRecordSet(list));
		config.put("province", SecureUtil.getUserSelectProvince());
		List sendModule = getSendReceiveBO().getSrconfig("");
		config.put("sendModule", JsonUtils.ListToRecordSet(sendModule));
		return config;
	}

	@PageConsole(appid = "fasp", url = "/fasp/gl/sendreceive/send/sendlog", jslib = "/gl/sendreceive/send/sendlog.js", page = "/gl/sendreceive/send/sendlog.jsp", config = "{uifunction:'button'}", pageTempltate = @PageTemplate(funcShow = "Ext.lt.gl.sendLogView"), component = {
			@PageComponent(serviceid = "gl.service.sendService", id = "sendLogService"),
			@PageComponent(serviceid = "busfwtoolbutton", id = "button") })
	public Map logPage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		String acctsystype = request.getParameter("acctsystype");
		List list = getSendBO().getSendLogData(acctsystype);
		config.put("datalist", JsonUtils.ListToRecordSet(list));
		return config;
	}

	/**
	 * Builds the left tree settings: a visible root node, search off, selectmode "n", and a
	 * "datas" recordset of province nodes. The nodes depend on the selected province.
	 */
	private Map<String, Object> getTreeConfig() throws Exception {
		Map<String, Object> leftconfig = new HashMap<String, Object>();// 左树配置
		leftconfig.put("showRootNode", Boolean.TRUE);// 是否显示根节点
		leftconfig.put("dosearch", Boolean.FALSE);
		leftconfig.put("name", "财政区划信息");// 根节点名称
		leftconfig.put("selectmode", "n");
		UserDTO dto = SecureUtil.getCurrentUser();
		IDataSetService4MultiYear service = (IDataSetService4MultiYear) ServiceFactory
				.getBean("fasp2.dic.dataset.4MultiYear.service");
		service.getRangeByElementcode(null, "PROVINCE", dto.getProvince());
		String province = SecureUtil.getUserSelectProvince();
		List dataList = new ArrayList();
		// Selected provinces ending in "87" or "8700" see every two-character code, every code
		// containing "8700" and five fixed codes, shortest codes first.
		if (province.endsWith("87") || province.endsWith("8700")) {
			dataList = service.getRangesByWhereSql("PROVINCE",
					"length(code) =2  or code like  '%8700%' or code in ('3502','2102','4403','3702','3302') order by length(code)");
		} else {
			// Otherwise a code prefix is derived and every code starting with it is loaded. For
			// example, "11" gives "11", "1100" gives "11", "1102" gives "1102" and "110200" gives
			// "1102". The province must be at least two characters long, or substring throws.
			String code = "";
			if (province.length() != 2) {
				code = province.substring(0, (province.length() - 2));
			} else {
				code = province.substring(0, province.length());
			}
			if (province.length() == 4) {
				if (!"00".equals(province.substring(2))) {
					code = province;
				}
			}
			// Single quotes in the prefix are doubled so it stays inside the SQL literal.
			dataList = service.getRangesByWhereSql("PROVINCE", new StringBuilder().append("code like '").append(code.replace("'", "''")).append("%'").toString());
		}
		// Only guid, code, name, superguid and levelno are copied into each node; superguid and
		// levelno shape the tree.
		List qtreeList = new ArrayList();
		for (int i = 0; i < dataList.size(); i++) {
			Map map = (Map) dataList.get(i);
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("guid", map.get("guid"));
			m.put("code", map.get("code"));
			m.put("name", map.get("name"));
			m.put("superguid", map.get("superguid"));
			m.put("levelno", map.get("levelno"));
			qtreeList.add(m);
		}
		leftconfig.put("datas", JsonUtils.ListToRecordSet(qtreeList));
		return leftconfig;
	}
}
