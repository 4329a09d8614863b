/*
 * Prepares request attributes for the auto-bill pages. Each handler reads the UI key map from
 * getUiKey and fails at once if it is empty. It copies component keys into request attributes only
 * where none is set yet, marks the page with a pagetype code, binds the app id through SecureUtil
 * and exposes docID. addPage and queryPage also look up the voucher definition and store its
 * account-system type. AutoBillService.initComponent later reads pagetype to choose which table
 * key to use.
 */
package gov.calridor.fasp2.bcom.core.autobill;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.bcom.com.BcomPage;
import gov.calridor.fasp2.bcom.utils.BcomUtil;
import gov.calridor.fasp2.busfw.ui.UICacheFilterUtil;
import gov.calridor.fasp2.busfw.ui.dto.EditFormDTO;
import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherDTO;
import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * <p>
 * Description: 自动生单页面
 * </p>
 *
 */
public class AutoBillPage extends BcomPage {
	static Logger logger = Logger.getLogger(AutoBillPage.class);

	/**
	 * Builds the add page, which has a toolbar, a query form, an edit form and the sub-list table
	 * bcomuidatatable2.
	 */
	public Map addPage(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		Map uikey = null;
		uikey = getUiKey(request);
		// An empty key map means the page has no UI configuration, so rendering stops with an
		// AppException.
		if (uikey.isEmpty()) {
			throw new AppException("没有找到该页面配置信息,请在UI设置界面进行配置");
		}
		// Fills the attribute only when it is still unset, so a value already placed on the
		// request takes precedence over the configured key.
		if (request.getAttribute("bcomtoolbuttonbar1") == null) {
			request.setAttribute("bcomtoolbuttonbar1", uikey
					.get("bcomtoolbuttonbar1"));
		}
		// A missing key is only logged and the page still renders without that area.
		if (request.getAttribute("bcomtoolbuttonbar1") == null) {
			logger.error("\n>>>>>>没有找到该页面【按钮区】配置信息,请在UI设置界面进行配置");
		}

		if (request.getAttribute("bcomqueryform") == null) {
			request.setAttribute("bcomqueryform", uikey.get("bcomqueryform"));
		}
		if (request.getAttribute("bcomqueryform") == null) {
			logger.error("\n>>>>>>没有找到该页面【按钮区】配置信息,请在UI设置界面进行配置");
		}
		if (request.getAttribute("bcomeditform") == null) {
			request.setAttribute("bcomeditform", uikey.get("bcomeditform"));
		}
		if (request.getAttribute("bcomeditform") == null) {
			logger.error("\n>>>>>>没有找到该页面【按钮区】配置信息,请在UI设置界面进行配置");
		}
		if (request.getAttribute("bcomuidatatable2") == null) {
			request.setAttribute("bcomuidatatable2", uikey
					.get("bcomuidatatable2"));
		}
		if (request.getAttribute("bcomuidatatable2") == null) {
			logger.error("\n>>>>>>没有找到该页面【子列表区】配置信息,请在UI设置界面进行配置");
		}

		// Page type "0" makes initComponent use bcomuidatatable2 as the table key.
		request.setAttribute("pagetype", "0");

		String docID = BcomUtil.getDocID(request);
		String appid = request.getParameter("appid");
		// Binds the app id before any lookup that reads it through SecureUtil.
		SecureUtil.setApp(appid);
		String submenu = request.getParameter("submenu");
		String vchtypeid = request.getParameter("vchtypeid"); // 单据定义ID
		request.setAttribute("docID", docID);
		request.setAttribute("submenu", submenu);

		IBusinessVoucher businessVoucher = (IBusinessVoucher) ServiceFactory
				.getBean("pa.businessvoucher.businessVoucherBO");
		List<BusinessVoucherDTO> vchlist = businessVoucher
				.getBusinessVoucherByGuid(vchtypeid);
		// Uses the first voucher returned for vchtypeid, and an empty result makes get(0) throw
		// IndexOutOfBoundsException.
		BusinessVoucherDTO dto = vchlist.get(0);
		// The property key is the voucher's app id upper-cased plus a suffix, for example app id
		// "bgt" gives "BGT_ACCTSYSTYPE".
		SecureUtil.setProperty(dto.getAppid().toUpperCase() + "_ACCTSYSTYPE",
				dto.getAcctsystype());

		return config;
	}

	/**
	 * Builds the back page, which has an edit form and the main table bcomuidatatable.
	 */
	public Map backPage(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		Map uikey = null;
		uikey = getUiKey(request);
		if (uikey.isEmpty()) {
			throw new AppException("没有找到该页面配置信息,请在UI设置界面进行配置");
		}
		if (request.getAttribute("bcomeditform") == null) {
			// The cached edit-form field list for the configured key is extended in place and then
			// written back.
			UICacheFilterUtil ut = UICacheFilterUtil.getUICacherFilter(request,response);
			List uieditList = ut.getUIEditFormCache(uikey.get("bcomeditform").toString());

			EditFormDTO edit1 = new EditFormDTO();
			edit1.setName("发文日期");
			edit1.setColcode("sendodoctime");
			edit1.setType("s");
			// Visible (1) but not editable (0), so these two fields are display-only;
			// initComponent supplies their values as sendodoctime and creater.
			edit1.setIsvisiable(1);
			edit1.setIsedit(0);
			edit1.setKey((String) uikey.get("bcomeditform"));
			uieditList.add(edit1);

			EditFormDTO edit2 = new EditFormDTO();
			edit2.setName("制单人");
			edit2.setColcode("creater");
			edit2.setType("s");
			edit2.setIsvisiable(1);
			edit2.setIsedit(0);
			edit2.setKey((String) uikey.get("bcomeditform"));
			uieditList.add(edit2);

			ut.setUIEditFormCache(uieditList);
			request.setAttribute("bcomeditform", uikey.get("bcomeditform"));
		}
		if (request.getAttribute("bcomeditform") == null) {
			logger.error("\n>>>>>>没有找到该页面【编辑区】配置信息,请在UI设置界面进行配置");
		}
		if (request.getAttribute("bcomuidatatable") == null) {
			request.setAttribute("bcomuidatatable", uikey.get("bcomuidatatable"));
		}
		if (request.getAttribute("bcomuidatatable") == null) {
			logger.error("\n>>>>>>没有找到该页面【列表区】配置信息,请在UI设置界面进行配置");
		}

		// Page type "1" makes initComponent use bcomuidatatable as the table key.
		request.setAttribute("pagetype", "1");

		String docID = BcomUtil.getDocID(request);
		String appid = request.getParameter("appid");
		SecureUtil.setApp(appid);
		String vchtypeid = request.getParameter("vchtypeid"); // 单据定义ID
		request.setAttribute("docID", docID);

		return config;
	}

	/**
	 * Builds the query page, which has a toolbar, a query panel and two tables.
	 */
	public Map queryPage(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {

		Map uikey = null;
		uikey = getUiKey(request);
		if (uikey.isEmpty()) {
			throw new AppException("没有找到该页面配置信息,请在UI设置界面进行配置");
		}
		if (request.getAttribute("bcomtoolbuttonbar") == null) {
			request
					.setAttribute("bcomtoolbuttonbar", uikey
							.get("bcomtoolbuttonbar"));
		}
		if (request.getAttribute("bcomquerypanel") == null) {
			request.setAttribute("bcomquerypanel", uikey.get("bcomquerypanel"));
		}
		if (request.getAttribute("bcomuidatatable1") == null) {
			request.setAttribute("bcomuidatatable1", uikey
					.get("bcomuidatatable1"));
		}
		if (request.getAttribute("bcomuidatatable") == null) {
			request.setAttribute("bcomuidatatable", uikey.get("bcomuidatatable"));
		}

		String appid = request.getParameter("appid");
		SecureUtil.setApp(appid);
		String docID = BcomUtil.getDocID(request);
		request.setAttribute("pagetype", "4");
		request.setAttribute("docID", docID);
		String vchtypeid = request.getParameter("vchtypeid"); // 单据定义ID
		request.setAttribute("docID", docID);
		// The main-list filter from the request is passed through unchanged for the page to use.
		String wheresql = request.getParameter("wheresql");// 获取主列表查询条件
		request.setAttribute("wheresql", wheresql);

		// The page sends this key back as tableUiKey, and AutoBillService.getDataByfilter uses it
		// to find the datatable config.
		request.setAttribute("tableUiKey", uikey.get("bcomuidatatable"));

		IBusinessVoucher businessVoucher = (IBusinessVoucher) ServiceFactory
				.getBean("pa.businessvoucher.businessVoucherBO");
		List<BusinessVoucherDTO> vchlist = businessVoucher
				.getBusinessVoucherByGuid(vchtypeid);
		BusinessVoucherDTO dto = vchlist.get(0);
		SecureUtil.setProperty(dto.getAppid().toUpperCase() + "_ACCTSYSTYPE",
				dto.getAcctsystype());

		String systemStyle = GlobalConfig.getConfigData("SYSTEM_STYLE");
		request.setAttribute("SYSTEM_STYLE", systemStyle);

		return config;
	}

	/**
	 * Edit shares the query page setup, including page type "4".
	 */
	public Map editPage(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {

		return queryPage(request, response, config);
	}

}
