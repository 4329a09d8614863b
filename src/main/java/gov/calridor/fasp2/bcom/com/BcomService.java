/*
 * Base service for bill pages. loadComponent collects page keys from the request into the shared
 * config map, adds voucher details from the subclass's BcomBO, then hands the map to the
 * subclass's initComponent. The bill actions (delete, send for audit, audit, send back, print and
 * their reversals) each resolve a ParameterDTO and forward to batchDoBills with a fixed numeric
 * operation code. The remaining methods delegate to the BcomBO or to serial-rule beans to build
 * workflow where clauses, bill codes and document numbers.
 */
package gov.calridor.fasp2.bcom.com;

import com.zenmelin.businessframework.common.wf.appexception.WorkFlowAppException;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.bcom.utils.BcomUtil;
import gov.calridor.fasp2.busfw.fileimport.IFileImport;
import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherDTO;
import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.buspa.serialrule.SerialRuleImpl;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class BcomService extends AbstractComponentService implements IFileImport {

	@Resource(name = "fasp2.dic.dataset.service")
	IDataSetService dataSetService = null;

	public IDataSetService getDataSetService() {
		return dataSetService;
	}

	public void setDataSetService(IDataSetService dataSetService) {
		this.dataSetService = dataSetService;
	}

	/**
	 * Called again at every use rather than cached, so each delegate uses whatever instance the
	 * subclass returns at that moment. loadComponent tolerates null here, but the other delegating
	 * methods dereference it directly.
	 */
	public abstract BcomBO getBusinessBO();

	/**
	 * Resolved from the unmodified vchtypeid, before any batch handling clears it.
	 */
	protected ParameterDTO getParameter(String mouldId, String vchtypeid) throws AppException {
		return getBusinessBO().getParameter(mouldId, vchtypeid);
	}

	/**
	 * 加载组件
	 */
	@Override
	public Map<String, Object> loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {

		//获得变量的值，请求参数中没有时取请求属性
		String mouldid = request.getParameter("mouldid");
		// Each of these keys is read from request parameters first, then from request attributes.
		// Concatenating with "" turns a missing attribute into the string "null", so config never
		// holds a Java null for these keys.
		if (mouldid == null) {
			mouldid = request.getAttribute("mouldid") + "";
		}

		// 模块模板id
		String vchtypeid = request.getParameter("vchtypeid");
		if (vchtypeid == null) {
			vchtypeid = request.getAttribute("vchtypeid") + "";
		}

		String selectbillguid = request.getParameter("selectbillguid");
		if (selectbillguid == null) {
			selectbillguid = request.getAttribute("selectbillguid") + "";
		}

		String mainmenu = request.getParameter("mainmenu");
		if (mainmenu == null) {
			mainmenu = request.getAttribute("mainmenu") + "";
		}

		String submenu = request.getParameter("submenu");
		if (submenu == null) {
			submenu = request.getAttribute("submenu") + "";
		}

		String appid = request.getParameter("appid");
		if (appid == null) {
			appid = request.getAttribute("appid") + "";
		}

		// 单据主键值
		String docID = BcomUtil.getDocID(request);

		// Unlike the keys above, billcode falls back through a cast, so it stays null when neither
		// source has it.
		String billcode = request.getParameter("billcode");
		if (billcode == null) {
			billcode = (String) request.getAttribute("billcode");
		}

		// 报表参数
		String fromDeptID = request.getParameter("fromDeptID");
		// fromDeptID and docState come only from request parameters, with no attribute fallback,
		// so either may be null.
		String docState = request.getParameter("docState");
		String menuName = request.getParameter("menuName");
		if (menuName != null) {
			try {
				// If decoding throws, the stack trace is printed and menuName is left out of
				// config.
				menuName = URLDecoder.decode(menuName, "UTF-8");
				config.put("menuName", menuName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// pagetype comes only from request attributes; when it is absent it becomes the string
		// "null".
		String pagetype = request.getAttribute("pagetype") + "";

		//获得单据类型，赋值到config中
		config.put("bdtdocnodata", "");
		config.put("appid", appid);
		config.put("mouldid", mouldid);
		config.put("billcode", billcode);//单据编号
		config.put("vchtypeid", vchtypeid);//vch模板id
		config.put("selectbillguid", selectbillguid);
		config.put("mainmenu", mainmenu);
		config.put("submenu", submenu);
		config.put("batchdeal", "0"); // 默认为非批量处理方式
		config.put("pagetype", pagetype);
		config.put("docID", docID);

		// 报表
		config.put("fromDeptID", fromDeptID);
		config.put("docState", docState);

		// Without a BO, the voucher keys and the navigation attribute are skipped, but
		// initComponent still runs.
		if (getBusinessBO() != null) {
			List<BusinessVoucherDTO> blist = getBusinessBO().getBusinessVoucher().getBusinessVoucherByGuid(vchtypeid);
			// Requires at least one voucher for vchtypeid; an empty list throws
			// IndexOutOfBoundsException and aborts the load.
			BusinessVoucherDTO dto = blist.get(0);

			IBusinessVoucher businessVoucher = (IBusinessVoucher)ServiceFactory.getBean("pa.businessvoucher.businessVoucherBO");
			String bgtdocnotype = businessVoucher.getBgtDocnotypeByGuid(vchtypeid) + "";

			config.put("bgtdocnotype", bgtdocnotype);

			config.put("amtunit", dto.getAmtunit()); // 金额单位
			config.put("vchtype", dto.get("vchtype"));

			// 获得顶端导航条信息
			String navigationInfo = getBusinessBO().getNavigationInfo(submenu);
			request.setAttribute("navigationInfo", navigationInfo);

		}

		// Runs after all keys above are in config, so the subclass can read them and add to them.
		// Any system_style value it sets is overwritten by the lines that follow.
		initComponent(request, response, config);

		//获得系统的皮肤
		String systemStyle = GlobalConfig.getConfigData("SYSTEM_STYLE");
		request.setAttribute("SYSTEM_STYLE", systemStyle);
		config.put("system_style", systemStyle);

		return config;
	}

	/**
	 * 初始化组件
	 * 
	 * @param request
	 * @param response
	 * @param config
	 * @throws Exception
	 */
	public abstract void initComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception;
	
	
	
	/**
	 * 删除单据
	 * @Method_Name:deleteBill
	 * @param datas
	 * @return
	 * @throws AppException
	 */
	public Map deleteBill(ArrayList datas,String mouldId,String vchtypeid,String batchdeal,String appid) throws AppException {
		// The parameter is looked up with the real vchtypeid before batch mode ("1") replaces it
		// with null for batchDoBills. The other bill actions below follow the same order and
		// differ only in the operation code they pass (here 9). appid is accepted but not used.
		ParameterDTO parameter = getParameter(mouldId, vchtypeid);
		if ("1".equals(batchdeal)) {
			vchtypeid = null;
		}
		return getBusinessBO().batchDoBills(datas, 9, mouldId, vchtypeid, parameter);
	}
	
	
	/**
	 * 送审单据
	 * @Method_Name:sendAudit
	 * @param datas
	 * @return
	 * @throws AppException
	 */
	public Map sendAudit(ArrayList datas,String mouldId,String vchtypeid,String batchdeal,String appid) throws AppException {
		ParameterDTO parameter = getParameter(mouldId, vchtypeid);
		if ("1".equals(batchdeal)) {
			vchtypeid = null;
		}

		return getBusinessBO().batchDoBills(datas, 1, mouldId, vchtypeid, parameter);
	}
	
	/**
	 * 取消送审单据
	 * @Method_Name:cancelSendAudit
	 * @param datas
	 * @return
	 * @throws AppException
	 */
	public Map cancelSendAudit(ArrayList datas,String mouldId,String vchtypeid,String batchdeal,String appid) throws AppException {
		ParameterDTO parameter = getParameter(mouldId, vchtypeid);
		if ("1".equals(batchdeal)) {
			vchtypeid = null;
		}

		return getBusinessBO().batchDoBills(datas, 2, mouldId, vchtypeid, parameter);
	}

	/**
	 * 审核单据
	 * @Method_Name:audit
	 * @param datas
	 * @return
	 * @throws AppException
	 */
	public Map audit(ArrayList datas,String mouldId,String vchtypeid,String batchdeal,String appid) throws AppException {
		ParameterDTO parameter = getParameter(mouldId, vchtypeid);
		if ("1".equals(batchdeal)) {
			vchtypeid = null;
		}

		return getBusinessBO().batchDoBills(datas, 3, mouldId, vchtypeid, parameter);
	}

	/**
	 * 反审核
	 * @Method_Name:cancelAudit
	 * @param datas
	 * @return
	 * @throws AppException
	 */
	public Map cancelAudit(ArrayList datas,String mouldId,String vchtypeid,String batchdeal,String appid) throws AppException {
		ParameterDTO parameter = getParameter(mouldId, vchtypeid);
		if ("1".equals(batchdeal)) {
			vchtypeid = null;
		}

		return getBusinessBO().batchDoBills(datas, 4, mouldId, vchtypeid, parameter);
	}

	/**
	 * 退回单据
	 * @Method_Name:sendBack
	 * @param datas
	 * @return
	 * @throws AppException
	 */
	public Map sendBack(ArrayList datas,String mouldId,String vchtypeid,String batchdeal,String appid) throws AppException {
		ParameterDTO parameter = getParameter(mouldId, vchtypeid);
		if ("1".equals(batchdeal)) {
			vchtypeid = null;
		}

		return getBusinessBO().batchDoBills(datas, 5, mouldId, vchtypeid, parameter);
	}
	
	/**
	 * 取消退回单据
	 * @Method_Name:cancalSendBack
	 * @param datas
	 * @return
	 * @throws AppException
	 */
	public Map cancalSendBack(ArrayList datas,String mouldId,String vchtypeid,String batchdeal,String appid) throws AppException {
		ParameterDTO parameter = getParameter(mouldId, vchtypeid);
		if ("1".equals(batchdeal)) {
			vchtypeid = null;
		}

		return getBusinessBO().batchDoBills(datas, 6, mouldId, vchtypeid, parameter);
	}

	
	/**
	 * 打印单据
	 * @Method_Name:print
	 * @param datas
	 * @return
	 * @throws AppException
	 */
	public Map print(ArrayList datas,String mouldId,String vchtypeid,String batchdeal,String appid) throws AppException {
		ParameterDTO parameter = getParameter(mouldId, vchtypeid);
		if ("1".equals(batchdeal)) {
			vchtypeid = null;
		}

		return getBusinessBO().batchDoBills(datas, 7, mouldId, vchtypeid, parameter);
	}
	
	/**
	 * 取消打印
	 * @Method_Name:cancelPrint
	 * @param datas
	 * @return
	 * @throws AppException
	 */
	public Map cancelPrint(ArrayList datas,String mouldId,String vchtypeid,String batchdeal,String appid) throws AppException {
		ParameterDTO parameter = getParameter(mouldId, vchtypeid);
		if ("1".equals(batchdeal)) {
			vchtypeid = null;
		}

		return getBusinessBO().batchDoBills(datas, 8, mouldId, vchtypeid, parameter);
	}
	
	/**
	 * 解析工作流返回的TaskTable表中的where条件，获得where条件
	 * 
	 * @param voucherTypeid
	 * @throws WorkFlowAppException
	 */
	public String queryWaitingTasksByStatusToWhereSql(String voucherTypeid) throws WorkFlowAppException {
		// Line breaks in the returned clause are replaced by spaces, so "a=1\r\nand b=2" becomes
		// "a=1 and b=2". A null clause from the BO throws NullPointerException here.
		String sql = getBusinessBO().queryWaitingTasksByStatusToWhereSql(voucherTypeid);
		sql = sql.replaceAll("(\r\n|\r|\n|\n\r)"," ");
		return sql;
	}

	/**
	 * Same newline flattening as above, applied to the done-task clause.
	 */
	public String queryDoneTasksByStatusToWhereSql(String voucherTypeid) throws WorkFlowAppException {
		String sql = getBusinessBO().queryDoneTasksByStatusToWhereSql(voucherTypeid);
		sql = sql.replaceAll("(\r\n|\r|\n|\n\r)"," ");
		return sql;
	}

	/**
	 * Progress reporting required by IFileImport does nothing here.
	 */
	@Override
	public void setConsole(String guid, double progress, String info) {

	}

	public String getModMenuUrlByVchtypeid(String vchtypeid) throws Exception {
		return getBusinessBO().getModMenuUrlByVchtypeid(vchtypeid);
	}

	/**
	 * Always returns null, so callers polling progress get no data.
	 */
	@Override
	public Map getConsole(String guid) {

		return null;
	}

	/**
	 * 获取改变底单对应的billcode
	 * 
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public Object getbillcode(HashMap map) throws AppException {
		// docid is built by concatenation, so a missing key becomes "null"; the other values are
		// cast and may be null.
		String docid = map.get("docid") + "";
		String vchtypeid = (String) map.get("vchtypeid");
		String appid = (String) map.get("appid");
		String pagetype = (String) map.get("pagetype");

		List list = new ArrayList();
		// Only pagetype "0" gets a code; any other pagetype returns null. If a row exists, the
		// first row's billcode is reused. If no row exists, a new code is generated only when the
		// "billcode" serial rule reports isGUI; otherwise null is returned.
		if ("0".equals(pagetype)) { // 新建时
			list = getBusinessBO().getBcomCommonDAO().getBillcode(docid, vchtypeid, appid);
			if (list == null || list.size() == 0) { // 无底单
				boolean isgui = getBusinessBO().getSerialRule().isGUI(vchtypeid, "billcode");
				if (isgui) {
					return getNewbillcode(vchtypeid);
				}
			} else {
				Map temp = (Map) list.get(0);
				return temp.get("billcode") + "";
			}
		}

		return null;
	}

	/**
	 * 按编号规则生成新的billcode
	 * 
	 * @param vchtypeid
	 * @return
	 * @throws AppException
	 */
	public String getNewbillcode(String vchtypeid) throws AppException {
		Map tmpm = new HashMap();
		// The current user's division is passed as the organisation for numbering, along with an
		// empty map of extra values.
		String finintorgguid=SecureUtil.getCurrentUser().getDivision();
		return getBusinessBO().getSerialRule().getSerialNo(vchtypeid, "billcode", tmpm,
				finintorgguid);
	}

	/**
	 * Returns null when the type is "1", when the type is not "2" on a new page, when the rule is
	 * not isGUI, or when an AppException is caught. Returns "" when any "bgtdocno" rule has
	 * serialtype 6, 7 or 8. Otherwise returns the generated serial number.
	 */
	public Object getBgtdocno(String bdtdocnotype, String vchtypeid, String pagetype) {

		if ("1".equals(bdtdocnotype)) { // 不产生单号
			return null;
		} else if ("2".equals(bdtdocnotype) && "0".equals(pagetype)) { // 单据编号系统生成，并且是新建单据时
			SerialRuleImpl serialRuleImpl = (SerialRuleImpl) ServiceFactory.getBean("buspa.serialrule.serialRuleImpl");
			Map m = new HashMap();

			List list = getBusinessBO().getSerialRule().getPaserialRule(vchtypeid, "bgtdocno"); // 获取单据类型为"单据编号生成规则"的记录
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					Map temp = (Map) list.get(i);
					// Each serialtype must be a numeric string. For example, rows with "3" then
					// "7" return "" at the second row, while a non-numeric value throws
					// NumberFormatException.
					if (Integer.parseInt((String) temp.get("serialtype")) == 6 || Integer.parseInt((String) temp.get("serialtype")) == 7
							|| Integer.parseInt((String) temp.get("serialtype")) == 8) {
						return "";
					}
				}
			}

			try {
				String finintorgguid=SecureUtil.getCurrentUser().getDivision();
				boolean isgui = serialRuleImpl.isGUI(vchtypeid, "BGTDOCNO");
				if (! isgui) {// 不是自动生成
					return null;
				}
				return serialRuleImpl.getSerialNo(vchtypeid, "BGTDOCNO", new HashMap(), false,
						finintorgguid);
			} catch (AppException e) {
				// The failure is printed, and control falls through to the final return of null.
				e.printStackTrace();
			}
		}

		return null;
	}

}
