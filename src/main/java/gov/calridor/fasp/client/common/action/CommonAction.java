package gov.calridor.fasp.client.common.action;

import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.bo.AuditInfoBO;
import gov.calridor.fasp.client.common.bo.CommonBo;
import gov.calridor.fasp.client.common.bo.VoucherUtil;
import gov.calridor.fasp.client.common.dao.VouDAO;
import gov.calridor.fasp.client.common.dto.VouDTO;
import gov.calridor.fasp.client.common.utils.AjaxStrUtil;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.client.common.utils.WebUtils;
import gov.calridor.fasp.client.system.configspace.ConfigElement;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.SQLUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;

/**
 * Every handler works on the request and response fields it gets from BaseActionSupport, and keeps
 * no per-call state in instance fields of its own.
 */
public class CommonAction extends BaseActionSupport {
	private static final long serialVersionUID = -8250958422585236619L;

	/**
	 * Written to only by refreshCacheAction, and only when debug logging is enabled.
	 */
	private static Log log = LogFactory.getLog(CommonAction.class);

	// 转义 SQL 字符串字面量中的单引号
	private static String escapeSql(Object value) {
		// String.valueOf turns a null value into the text null, so a null parameter becomes the
		// literal 'null' in the SQL. Each quote is doubled, so O'Neil becomes O''Neil and stays
		// inside its surrounding single quotes.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Clears the cache from CommonHibernateDAOSupport.getCache() and answers with a GBK text
	 * message. Catching Throwable means errors while clearing also end in a failure message
	 * carrying the exception text instead of propagating. Returns null because the body has
	 * already been written here.
	 */
	public String flushCache() throws IOException {
		response.setContentType("text/html;charset=GBK");
		PrintWriter pw = response.getWriter();
		// The no-cache headers are set before any text is printed, so they are sent with this
		// response.
		WebUtils.clearBrowerCache(response);
		try {
			CommonHibernateDAOSupport.getCache().clear();
			pw.print("刷新缓存成功");
			pw.flush();
		} catch (Throwable e) {
			pw
					.print("刷新缓存失败，出现异常：" + e.getMessage() + "，详细错误请看后台日志");
			pw.flush();
		}
		
		return null;
	}

	/**
	 * 显示凭证审核信息
	 * 
	 * @return
	 */
	public String showAuditInfoAction() {
		// The empty VouDTO is the object JsonUtils fills from the maindata JSON, and the result is
		// then used as a VoucherDTO.
		VouDTO object = new VouDTO();
		String json = request.getParameter("maindata");
		try {
			VoucherDTO voucherDTO = (VoucherDTO) JsonUtils.JsonToObject(json,
					object);
			AuditInfoBO auditInfoBO = ServiceFactory.getAuditInfoBO();
			// The audit list reaches the page as a JSON string in the auditInfos attribute. If
			// anything fails, the stack trace is printed, the attribute stays unset, and the view
			// is still rendered.
			List showList = auditInfoBO.findAuditInfo(voucherDTO);
			request.setAttribute("auditInfos", JsonUtils.ObjectToJson(showList));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}

	/**
	 * 根据要素显示为树形数
	 * 
	 * @return
	 * @throws Exception
	 */
	public String showElementTreeWithOnlyCode() throws Exception {
		// The incoming selvalue is handed back to the view as an attribute of the same name.
		String selvalue = request.getParameter("selvalue");
		if (selvalue != null && selvalue != "") {
			request.setAttribute("selvalue", selvalue);
		}

		String allField = request.getParameter("AllField");
		// Only AllField equal to 1 (any case) gives showAll 1, and absence gives 0. This is the
		// opposite default from showElementTreeWithFieldCTRLAction, which shows everything unless
		// AllField is 0.
		int showAll = 0;
		if (allField != null && allField.equalsIgnoreCase("1")) {
			showAll = 1;
		} else {
			showAll = 0;
		}

		CommonBo commonBo = ServiceFactory.getCommonBo();
		// 获取要素名称
		String elementcode = request.getParameter("elementcode");
		String elementname = "";
		// The element's display name is fetched once here and used only in the non-ajax branch.
		elementname = commonBo.getElementName(elementcode);
		
		// maxlevel and OnlySelectBottom are read from the referring input config under keys
		// prefixed by elementcode. onlyselectbottom starts as "false" and becomes "true" whenever
		// the OnlySelectBottom key yields any non-null value.
		ConfigElement RefererConfigElement = (ConfigElement) request.getAttribute("RefererInputConfigContext");
		String maxlevel = null;
		request.setAttribute("onlyselectbottom", "false");
		if (RefererConfigElement != null) {
			maxlevel = (String) RefererConfigElement
					.get(elementcode + ".SHOWRULE.maxlevel");
			if (RefererConfigElement.get(elementcode+".INPUTRULE.OnlySelectBottom") != null) {
				request.setAttribute("onlyselectbottom", "true");
			}
		}
		String limitcode = request.getParameter("limitcode");
		if (limitcode != null) {
			// Turns the prefix into a LIKE clause, so limitcode 0102 becomes " code like '0102%'",
			// which matches every code starting with 0102.
			limitcode = " code like '" + escapeSql(limitcode) + "%'";
		}
		String elementfilter = request.getParameter("elementfilter");
		if (elementfilter != null && !elementfilter.equals("")) {
			// The checked filter is parenthesised so it stays one term when joined. With
			// elementfilter x and limitcode 01 the result is "(x) and  code like '01%'".
			elementfilter = "(" + SQLUtil.checkCondition(elementfilter) + ")";
			if (limitcode == null) {
				limitcode = elementfilter;
			} else {
				limitcode = elementfilter + " and " + limitcode;
			}
		} else {
			elementfilter = "";
		}
		// When limitcode is null, elementfilter has already been set to "" above, so codeFilter is
		// never null here.
		String codeFilter = limitcode != null ? limitcode : elementfilter;
		
		List elements = null;
		int start = 0; // SQL 偏移位置
		int step = 5000; // 预取每页行数
		// The full matching list is fetched first so that allCount reflects every row, not only
		// the first page.
		elements = commonBo.getElementCodeWithOnlyCode(elementcode,
				codeFilter, maxlevel, showAll);
		int allCount = elements.size();
		request.setAttribute("allCount", new Integer(allCount));
		if (elements.size() > 0) {
			start = elements.size(); // 根据记录个数求offset
			// getDisElements returns a two-item list with the next start offset at index 0 and the
			// page of elements at index 1. Only the page is kept for the first render.
			elements =  (ArrayList)commonBo.getDisElements(elements, start, step).get(1);
		}
		String ajaxflag = request.getParameter("flag");
		// Any flag value marks a follow-up paging request, which answers with JSON instead of
		// rendering the view.
		if (ajaxflag != null) {
			// start and step must be present and numeric here, or the Integer constructor throws
			// and the exception propagates.
			start = new Integer(request.getParameter("start")).intValue();
			step = new Integer(request.getParameter("step")).intValue();
			// The same query is run again with the same filters, so the follow-up page is cut from
			// the same full list the first request counted.
			elements = commonBo.getElementCodeWithOnlyCode(elementcode,
					codeFilter, maxlevel, showAll);
			List list = (ArrayList) commonBo.getDisElements(elements, start, step);
			elements = (List) list.get(1);
			Integer nextStart = (Integer) list.get(0);
			start = nextStart.intValue();
			// The reply array holds the page at index 0, the next start at index 1 and the step at
			// index 2, which is the shape the caller pages with.
			List retList = new ArrayList();
			retList.add(0, elements);
			retList.add(1, new Integer(start));
			retList.add(2, new Integer(step));
			response.setContentType("text/html;charset=GBK");
			response.getWriter().print(JsonUtils.ObjectToJson(retList));
			response.getWriter().flush();
			return null;
		} else {
			// The element list is exposed both as a Java list and as a JSON string for the view,
			// together with the paging position to continue from.
			request.setAttribute("elements", elements);
			request
					.setAttribute("jsonelements", JsonUtils
							.ObjectToJson(elements));
			request.setAttribute("elementname", elementname);
			request.setAttribute("start", new Integer(start));
			request.setAttribute("step", new Integer(step));
		}
		return "success";
	}

	/**
	 * 凭证录入的“选择”按钮所触发的方法 根据”会计科目“等要素显示为树形数
	 * 
	 * @return
	 * @throws Exception
	 */
	public String showElementTreeWithFieldCTRLAction() throws Exception {
		String allField = request.getParameter("AllField");

		// AllField equal to 0 restricts the tree with showAll 0, and every other value, including
		// absence, shows all elements.
		if (allField != null && allField.equalsIgnoreCase("0"))
		{
			return getElementValues(0);
		} else // 默认状态下显示全部要素
		{
			return getElementValues(1);
		}
	}

	/**
	 * 根据要素显示为树形数
	 * 
	 * @return
	 * @throws Exception
	 */
	public String showElementTreeForEditWithFieldCTRLAction() throws Exception {
		String allField = request.getParameter("AllField");

		// Uses the same AllField rule as showElementTreeWithFieldCTRLAction, but goes through the
		// edit-form variant with its ET rules and larger page size.
		if (allField != null && allField.equalsIgnoreCase("0"))
		{
			return getElementValuesForEdit(0);
		} else // 默认状态下显示全部要素
		{
			return getElementValuesForEdit(1);
		}
	}

	public String showElementTreeForEditAction() throws Exception {
		// The edit tree with showAll fixed at 0, whatever AllField says.
		return getElementValuesForEdit(0);
	}

	/**
	 * 根据要素显示为树形数
	 * 
	 * @return
	 * @throws Exception
	 */
	public String showElementTreeAction() throws Exception {
		// Delegates with showAll fixed at 0.
		return getElementValues(0);
	}

	/**
	 * 凭证录入的“选择”按钮所触发的方法 根据要素显示为树形数
	 * 
	 * @return
	 * @throws Exception
	 */
	public String showElementTreeInitAction() throws Exception {
		// Unlike getElementValues, this handler finds the column by the tableCode parameter rather
		// than vchtypecode, and fixes showAll at 0 in every query, including the fallback tree.
		String selvalue = request.getParameter("selvalue");
		if (selvalue != null && selvalue != "") {
			request.setAttribute("selvalue", selvalue);
		}

		String voucherTypeCode = request.getParameter("vchtypecode");
		String tableCode = request.getParameter("tableCode");
		String voucherFieldCode = request.getParameter("vchfieldcode");
		String menucode = request.getParameter("submenu");
		ConfigElement RefererConfigElement = (ConfigElement) request
				.getAttribute("RefererInputConfigContext");
		String voucher = request.getParameter("voucher");
		List tem = new ArrayList();
		Map voucherDTO = new HashMap();
		List vouList = new ArrayList();
		// A voucher with no '[' is decoded as a single JSON object into one map. This map also
		// becomes voucherDTO, which the fallback below reuses.
		if (voucher != null && voucher.indexOf("[") == -1) {
			voucherDTO = JsonUtils.ObjectToHashMap(voucher);
			vouList.add(voucherDTO);
		}

		// A voucher containing '[' is decoded as an array of maps. In that case voucherDTO stays
		// an empty HashMap.
		if (voucher != null && voucher.indexOf("[") > -1) {
			tem.add(voucherDTO);
			vouList = JsonUtils.ObjectToHashMapList(voucher);
		}
		// This guarantees at least one map, so vouList.get(0) below cannot fail. With no voucher,
		// or an empty array, the context is an empty map.
		if (vouList == null || vouList.size() < 1) {
			vouList = new ArrayList();
			vouList.add(voucherDTO);
		}

		CommonBo commonBo = ServiceFactory.getCommonBo();

		// A null column means the field has no definition for this table, and the request falls
		// through to the plain SQL tree at the end.
		ColumnDTO elementcolumn = commonBo.getVoucherTypeField(tableCode, voucherFieldCode);

		if (elementcolumn != null) {
			String maxlevel = null;
			request.setAttribute("onlyselectbottom", "false");
			if (RefererConfigElement != null) {
				// Rule keys here are prefixed by the voucher field code, not by an element code.
				maxlevel = (String) RefererConfigElement.get(
						voucherFieldCode + ".SHOWRULE.maxlevel");
				if (RefererConfigElement.get(voucherFieldCode
						+ ".INPUTRULE.OnlySelectBottom") != null) {
					request.setAttribute("onlyselectbottom", "true");
				}
			}
			String limitcode = request.getParameter("limitcode");
			if (limitcode != null) {
				limitcode = " code like '" + escapeSql(limitcode) + "%'";
			}
			String elementfilter = request.getParameter("elementfilter");
			if (elementfilter != null && !elementfilter.equals("")) {
				elementfilter = "(" + SQLUtil.checkCondition(elementfilter) + ")";
				if (limitcode == null) {
					limitcode = elementfilter;
				} else {
					limitcode = elementfilter + " and " + limitcode;
				}
			}

			/**
			 * 使用分页读取要素
			 */
			List elements = null;
			// The text undefined is treated like an absent fundtypeforspecial, and an absent value
			// selects the overload without it.
			String fundtypeforspecial = request.getParameter("fundtypeforspecial");
			int start = 0; // SQL 偏移位置
			int step = 5000; // 预取每页行数
			if (fundtypeforspecial == null || "".equals(fundtypeforspecial)
					|| "undefined".equals(fundtypeforspecial)) {
				elements = commonBo.getElementCode(elementcolumn, menucode,
						(Map) vouList.get(0), voucherTypeCode, maxlevel,
						limitcode, 0);
			} else {
				elements = commonBo.getElementCode(elementcolumn, menucode,
						(Map) vouList.get(0), voucherTypeCode, maxlevel,
						limitcode, fundtypeforspecial, 0);
			}

			int allCount = elements.size();
			request.setAttribute("allCount", new Integer(allCount));
			// isOnlyData=1 returns the full unpaged list as JSON before any paging, and skips the
			// view and the flag handling.
			if (request.getParameter("isOnlyData") != null
					&& request.getParameter("isOnlyData").equals("1")) {
				response.setContentType("text/html;charset=GBK");
				response.getWriter().print(JsonUtils.ObjectToJson(elements));
				response.getWriter().flush();
				return null;
			}
			if (elements.size() > 0) {
				start = elements.size(); // 根据记录个数求offset
				// The first render keeps only the page from getDisElements and discards its
				// next-start value.
				elements =  (ArrayList)commonBo.getDisElements(elements, start, step).get(1);
			}
			String ajaxflag = request.getParameter("flag");
			if (ajaxflag != null) {
				// A follow-up request must carry submenu and vchtypecode again. toString on an
				// absent parameter throws.
				menucode = request.getParameter("submenu").toString();
				voucherTypeCode = request.getParameter("vchtypecode").toString();
				start = new Integer(request.getParameter("start")).intValue();
				step = new Integer(request.getParameter("step")).intValue();

				// The follow-up query always uses the overload without fundtypeforspecial, even
				// when the first request passed one.
				elements = commonBo.getElementCode(elementcolumn, menucode,
						(Map) vouList.get(0), voucherTypeCode, maxlevel,
						limitcode, 0);
				List list = (ArrayList) commonBo.getDisElements(elements,
						start, step);
				elements = (List) list.get(1);
				Integer nextStart = (Integer) list.get(0);
				start = nextStart.intValue();
				List retList = new ArrayList();
				retList.add(0, elements);
				retList.add(1, new Integer(start));
				retList.add(2, new Integer(step));
				response.setContentType("text/html;charset=GBK");
				response.getWriter().print(JsonUtils.ObjectToJson(retList));
				response.getWriter().flush();
				return null;
			} else {
				request.setAttribute("elements", elements);
				request.setAttribute("jsonelements", JsonUtils.ObjectToJson(elements));
				request.setAttribute("elementcolumn", elementcolumn);
				request.setAttribute("start", new Integer(start));
				request.setAttribute("step", new Integer(step));
			}
			return "success";
			// ===== 获取基表树型数据 ===========================
		} else {
			// Without a column definition the tree comes from getTreeElementsBySQL with showAll 0.
			// It is neither paged nor counted, so no allCount, start or step attributes are set.
			List elements = commonBo.getTreeElementsBySQL(0, voucherFieldCode);
			request.setAttribute("elements", elements);
			request.setAttribute("jsonelements", JsonUtils.ObjectToJson(elements));
			return "success";
		}
	}

	/**
	 * 根据要素显示为树形数据
	 * 
	 * @param showAll
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private String getElementValues(int showAll) throws Exception {
		// Same pipeline as showElementTreeInitAction, but the column is looked up by vchtypecode
		// and the caller's showAll goes into every query.
		String selvalue = request.getParameter("selvalue");
		if (selvalue != null && selvalue != "") {
			request.setAttribute("selvalue", selvalue);
		}

		String voucherTypeCode = request.getParameter("vchtypecode");
		String voucherFieldCode = request.getParameter("vchfieldcode");
		String menucode = request.getParameter("submenu");
		ConfigElement RefererConfigElement = (ConfigElement) request
				.getAttribute("RefererInputConfigContext");
		String voucher = request.getParameter("voucher");
		List tem = new ArrayList();
		Map voucherDTO = new HashMap();
		List vouList = new ArrayList();
		if (voucher != null && voucher.indexOf("[") == -1) {
			voucherDTO = JsonUtils.ObjectToHashMap(voucher);
			vouList.add(voucherDTO);
		}

		if (voucher != null && voucher.indexOf("[") > -1) {
			tem.add(voucherDTO);
			vouList = JsonUtils.ObjectToHashMapList(voucher);
		}
		// Ensures vouList.get(0) exists even when the voucher is absent or decodes to nothing.
		if (vouList == null || vouList.size() < 1) {
			vouList = new ArrayList();
			vouList.add(voucherDTO);
		}

		CommonBo commonBo = ServiceFactory.getCommonBo();

		// The column lookup key here is the voucher type code plus the field code.
		ColumnDTO elementcolumn = commonBo.getVoucherTypeField(voucherTypeCode, voucherFieldCode);

		if (elementcolumn != null) {
			String maxlevel = null;
			request.setAttribute("onlyselectbottom", "false");
			if (RefererConfigElement != null) {
				maxlevel = (String) RefererConfigElement.get(
						voucherFieldCode + ".SHOWRULE.maxlevel");
				if (RefererConfigElement.get(voucherFieldCode
						+ ".INPUTRULE.OnlySelectBottom") != null) {
					request.setAttribute("onlyselectbottom", "true");
				}
			}
			String limitcode = request.getParameter("limitcode");
			if (limitcode != null) {
				limitcode = " code like '" + escapeSql(limitcode) + "%'";
			}
			String elementfilter = request.getParameter("elementfilter");
			if (elementfilter != null && !elementfilter.equals("")) {
				elementfilter = "(" + SQLUtil.checkCondition(elementfilter) + ")";
				if (limitcode == null) {
					limitcode = elementfilter;
				} else {
					limitcode = elementfilter + " and " + limitcode;
				}
			}
			/**
			 * 使用分页读取要素
			 */
			List elements = null;

			String fundtypeforspecial = request
					.getParameter("fundtypeforspecial");
			int start = 0; // SQL 偏移位置
			int step = 5000; // 预取每页行数
			// The text undefined counts as no fundtypeforspecial, which selects the overload
			// without it.
			if (fundtypeforspecial == null || "".equals(fundtypeforspecial)
					|| "undefined".equals(fundtypeforspecial)) {
				elements = commonBo.getElementCode(elementcolumn, menucode,
						(Map) vouList.get(0), voucherTypeCode, maxlevel,
						limitcode, showAll);
			} else {
				elements = commonBo.getElementCode(elementcolumn, menucode,
						(Map) vouList.get(0), voucherTypeCode, maxlevel,
						limitcode, fundtypeforspecial, showAll);
			}

			int allCount = elements.size();
			request.setAttribute("allCount", new Integer(allCount));
			// isOnlyData=1 writes the complete list before paging, so the caller receives every
			// row at once.
			if (request.getParameter("isOnlyData") != null
					&& request.getParameter("isOnlyData").equals("1")) {
				response.setContentType("text/html;charset=GBK");
				response.getWriter().print(JsonUtils.ObjectToJson(elements));
				response.getWriter().flush();
				return null;
			}
			if (elements.size() > 0) {
				start = elements.size(); // 根据记录个数求offset
				elements =  (ArrayList)commonBo.getDisElements(elements, start, step).get(1);
			}
			String ajaxflag = request.getParameter("flag");
			// Paging follow-ups require the submenu, vchtypecode, start and step parameters. A
			// non-numeric start or step throws.
			if (ajaxflag != null) {
				menucode = request.getParameter("submenu").toString();
				voucherTypeCode = request.getParameter("vchtypecode")
						.toString();
				start = new Integer(request.getParameter("start")).intValue();
				step = new Integer(request.getParameter("step")).intValue();

				// The re-query drops fundtypeforspecial, so follow-up pages come from the overload
				// without it.
				elements = commonBo.getElementCode(elementcolumn, menucode,
						(Map) vouList.get(0), voucherTypeCode, maxlevel,
						limitcode, showAll);
				List list = (ArrayList) commonBo.getDisElements(elements,
						start, step);
				elements = (List) list.get(1);
				Integer nextStart = (Integer) list.get(0);
				start = nextStart.intValue();
				List retList = new ArrayList();
				retList.add(0, elements);
				retList.add(1, new Integer(start));
				retList.add(2, new Integer(step));
				response.setContentType("text/html;charset=GBK");
				response.getWriter().print(JsonUtils.ObjectToJson(retList));
				response.getWriter().flush();
				return null;
			} else {
				request.setAttribute("elements", elements);
				request.setAttribute("jsonelements", JsonUtils.ObjectToJson(elements));
				request.setAttribute("elementcolumn", elementcolumn);
				request.setAttribute("start", new Integer(start));
				request.setAttribute("step", new Integer(step));
			}
			return "success";
		} else {
			// The fallback tree gets the caller's showAll and is rendered without paging
			// attributes.
			List elements = commonBo.getTreeElementsBySQL(showAll,voucherFieldCode);
			request.setAttribute("elements", elements);
			request.setAttribute("jsonelements", JsonUtils.ObjectToJson(elements));
			return "success";
		}
	}

	/**
	 * 根据要素显示为树形数
	 * 
	 * @return
	 * @throws Exception
	 */
	public String showReportElementTreeAction() throws Exception {
		// Builds a report tree from elementcode and submenu through the four-argument
		// getElementCode, with an empty string and null for the other two arguments. It carries no
		// paging and no level rules.
		String menucode = request.getParameter("submenu");

		String elementcode = request.getParameter("elementcode");

		CommonBo commonBo = ServiceFactory.getCommonBo();
		List elements = commonBo.getElementCode(elementcode, menucode, "",null);
		request.setAttribute("elements", elements);
		request.setAttribute("jsonelements", JsonUtils.ObjectToJson(elements));
		request.setAttribute("elementcode", elementcode);
		return "success";

	}

	/**
	 * 获得收款人信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public String showPayeesAction() throws Exception {
		// Puts the payee list for the agency parameter on the request for the view.
		String agencyid = request.getParameter("agency");
		CommonBo commonBo = ServiceFactory.getCommonBo();
		List payees = commonBo.getPayee(agencyid);
		request.setAttribute("payees", payees);
		return "success";
	}

	/**
	 * 删除收款人信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public String deletePayeesAction() throws Exception {
		String agencyid = request.getParameter("agency");
		String gatheringbankacctname = request
				.getParameter("gatheringbankacctname");
		String gatheringbankacctcode = request
				.getParameter("gatheringbankacctcode");
		String gatheringbankname = request.getParameter("gatheringbankname");
		CommonBo commonBo = ServiceFactory.getCommonBo();
		// Deletes the payee identified by agency, bank name, account name and account code. It
		// then reads the agency's remaining payees and returns them as JSON, so the caller can
		// redraw without a second request.
		commonBo.deletePayee(agencyid, gatheringbankname,
				gatheringbankacctname, gatheringbankacctcode);
		List payees = commonBo.getPayee(agencyid);
		String json = JsonUtils.ObjectToJson(payees);
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		
		WebUtils.clearBrowerCache(response);
		
		return null;
	}

	/**
	 * 凭证编辑的“选择”按钮所触发的方法 根据要素显示为树形数据
	 * 
	 * @param showAll
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public String getElementValuesForEdit(int showAll) throws Exception {

		// Edit-form variant of getElementValues. Its rules come from a parsetype-selected
		// edit-form config and ET codes rather than RefererInputConfigContext, and it pages 15000
		// rows at a time.
		String selvalue = request.getParameter("selvalue");
		if (selvalue != null && selvalue != "") {
			request.setAttribute("selvalue", selvalue);
		}

		String voucherTypeCode = request.getParameter("vchtypecode");

		String voucherFieldCode = request.getParameter("vchfieldcode");
		String menucode = request.getParameter("submenu");
		String anyvaluetag = request.getParameter("anyvaluetag");
		String elementcode = request.getParameter("defaultvalue");
		String parsetype = request.getParameter("parsetype");// vchcode、link、mainvchcode、mainlink 或 ET 开头的编号

		// A new empty ConfigElement stays in place when parsetype is null or unrecognised, leaving
		// a non-null context with no rules. vchcode and mainvchcode read from
		// RefererEditFormContextElement, link and mainlink from RefererUIConfigElement.
		ConfigElement EditFormContextElement = new ConfigElement();
		if (parsetype != null) {
			if (parsetype.equalsIgnoreCase("vchcode")) {
				ConfigElement configElement = (ConfigElement) request
						.getAttribute("RefererEditFormContextElement");
				EditFormContextElement = (ConfigElement) configElement.get("EditFormListForVchCode");
			} else if (parsetype.equalsIgnoreCase("link")) {
				ConfigElement configElement = (ConfigElement) request
						.getAttribute("RefererUIConfigElement");
				EditFormContextElement = (ConfigElement) configElement
						.get("EditFormListForLink");

			}

			if (parsetype.equalsIgnoreCase("mainvchcode")) {
				ConfigElement configElement = (ConfigElement) request
						.getAttribute("RefererEditFormContextElement");
				EditFormContextElement = (ConfigElement) configElement.get("MainEditFormListForVchCode");
			} else if (parsetype.equalsIgnoreCase("mainlink")) {
				ConfigElement configElement = (ConfigElement) request
						.getAttribute("RefererUIConfigElement");
				EditFormContextElement = (ConfigElement) configElement.get("MainEditFormListForLink");
			}
			// Runs after the four name checks, none of which starts with ET. An ET code therefore
			// leaves the context null, and only the ET rules below set levels.
			if(parsetype != null && parsetype.startsWith("ET")) {
				EditFormContextElement = null;
			}
		}		
		
		String voucher = request.getParameter("voucher");
		
		List tem = new ArrayList();
		Map voucherDTO = new HashMap();
		List vouList = new ArrayList();
		if (voucher != null && voucher.indexOf("[") == -1) {
			voucherDTO = JsonUtils.ObjectToHashMap(voucher);
			vouList.add(voucherDTO);
		}
		if (voucher != null && voucher.indexOf("[") > -1) {
			tem.add(voucherDTO);
			vouList = JsonUtils.ObjectToHashMapList(voucher);
		}

		if (vouList == null || vouList.size() < 1) {
			vouList = new ArrayList();
			vouList.add(voucherDTO);
		}

		CommonBo commonBo = ServiceFactory.getCommonBo();

		// Unlike the non-edit handlers, a null column here does not end the method. It only
		// selects the other getElementCode overload further down.
		ColumnDTO elementcolumn = commonBo.getVoucherTypeField(voucherTypeCode, voucherFieldCode);

		String maxlevel = null;
		request.setAttribute("onlyselectbottom", "false");
		if (EditFormContextElement != null) {
			// The edit-form context uses the key suffix .SHOWLEVEL.show.maxlevel, unlike the
			// .SHOWRULE.maxlevel key read from RefererInputConfigContext.
			maxlevel = (String) EditFormContextElement.get( voucherFieldCode + ".SHOWLEVEL.show.maxlevel");
			if (EditFormContextElement.get(voucherFieldCode + ".INPUTRULE.OnlySelectBottom") != null) {
				request.setAttribute("onlyselectbottom", "true");
			}
		}
		
		// parsetype 为"ET"开头的编号时，记入摘要并按编号设置层级限制
		if(parsetype != null && parsetype.startsWith("ET")) {
			((Map)vouList.get(0)).put("digest", parsetype);
			// These comparisons ignore case, but the startsWith test above does not, so et3 never
			// reaches this chain. ET codes other than ET2 to ET6, ET9 and ET10 only add the digest
			// and leave the level rules as they are.
			if(parsetype.equalsIgnoreCase("ET2") || parsetype.equalsIgnoreCase("ET9") || parsetype.equalsIgnoreCase("ET10")) {
				request.setAttribute("onlyselectbottom", "true");
			}else if(parsetype.equalsIgnoreCase("ET3")) {			// 最大一级
				maxlevel = "1";
			}else if(parsetype.equalsIgnoreCase("ET4")) {	// 最大二级
				maxlevel = "2";
			// 只选末级，最大一级
			}else if(parsetype.equalsIgnoreCase("ET5")) {	
				request.setAttribute("onlyselectbottom", "true");
				maxlevel = "1";
			// 只选末级，最大二级
			}else if(parsetype.equalsIgnoreCase("ET6")) {	
				request.setAttribute("onlyselectbottom", "true");
				maxlevel = "2";
			}
		}
		String elementfilter = request.getParameter("elementfilter");
		String sql = "";
		// The text undefined counts as no filter. When a filter exists, the column-based query
		// receives it twice, as elementfilter and as sql. Otherwise both are "".
		if (elementfilter != null && !elementfilter.equals("") && !elementfilter.equalsIgnoreCase("undefined")) {
			elementfilter = "(" + SQLUtil.checkCondition(elementfilter) + ")";
			sql = elementfilter;
		} else {
			elementfilter = "";
		}
		List elements = null;

		int start = 0; // SQL 偏移位置
		// Edit pages prefetch 15000 rows per page, three times the 5000 used by the other tree
		// handlers.
		int step = 15000; // 预取每页行数
		if (elementcolumn != null) {
			// The column overload also gets the any-value tag, the defaultvalue code and the
			// edit-form context. The field-code overload gets only the basic filter arguments.
			elements = commonBo.getElementCode(elementcolumn, menucode, voucherTypeCode, maxlevel, elementfilter, (Map)vouList.get(0), sql, anyvaluetag, elementcode, EditFormContextElement, showAll);
		}else {
			elements = commonBo.getElementCode(voucherFieldCode, menucode, voucherTypeCode, maxlevel, elementfilter, (Map)vouList.get(0),showAll);
		}

		int allCount = elements.size();
		request.setAttribute("allCount", new Integer(allCount));
		if (elements.size() > 0) {
			start = elements.size(); // 根据记录个数求offset
			elements =  (ArrayList)commonBo.getDisElements(elements, start, step).get(1);
		}
		String ajaxflag = request.getParameter("flag");
		if (ajaxflag != null) {
			menucode = request.getParameter("submenu").toString();
			voucherTypeCode = request.getParameter("vchtypecode").toString();
			start = new Integer(request.getParameter("start")).intValue();
			step = new Integer(request.getParameter("step")).intValue();
			if (elementcolumn != null) {
				elements = commonBo.getElementCode(elementcolumn, menucode,
						voucherTypeCode, maxlevel, elementfilter, (Map)vouList.get(0),
						sql, anyvaluetag, elementcode, EditFormContextElement, showAll);
			}else {
				// When no column exists, the follow-up query passes showAll 1 whatever showAll was
				// given, while the first query used the argument.
				elements =  commonBo.getElementCode(voucherFieldCode, menucode, voucherTypeCode, 
						maxlevel, elementfilter, (Map)vouList.get(0), 1);
			}
			
			List list = (ArrayList) commonBo.getDisElements(elements, start,
					step);
			elements =  (List) list.get(1);
			Integer nextStart = (Integer) list.get(0);
			start = nextStart.intValue();
			List retList = new ArrayList();
			retList.add(0, elements);
			retList.add(1, new Integer(start));
			retList.add(2, new Integer(step));
			response.setContentType("text/html;charset=GBK");
			response.getWriter().print(JsonUtils.ObjectToJson(retList));
			response.getWriter().flush();
			return null;
		} else {
			// Here isOnlyData is tested after paging, so it returns the current page rather than
			// the full list returned by getElementValues.
			if (request.getParameter("isOnlyData") != null
					&& request.getParameter("isOnlyData").equals("1")) {
				response.setContentType("text/html;charset=GBK");
				response.getWriter().print(JsonUtils.ObjectToJson(elements));
				response.getWriter().flush();
				return null;
			}
			request.setAttribute("elements", elements);
			request.setAttribute("jsonelements", JsonUtils.ObjectToJson(elements));
			request.setAttribute("elementcolumn", elementcolumn);
			request.setAttribute("start", new Integer(start));
			request.setAttribute("step", new Integer(step));
		}

		return "success";
	}

	public String refreshCacheAction() throws Exception {
		// Clears the server configuration cache first, then refreshes the UI configuration cache,
		// and finally clears VoucherUtil with no element argument. The element-specific
		// clear(code) calls elsewhere are narrower.
		if (log.isDebugEnabled())
			log.debug("开始更新服务器配置缓存！");
		ServiceFactory.getCacheManagerDAO().clearCache();

		if (log.isDebugEnabled())
			log.debug("开始更新ui配置缓存!");
		ServiceFactory.getUIConfigCacheDAO().refreshCache();

		VoucherUtil.clear();
		// This handler answers in gb2312, while the other handlers use GBK.
		response.setContentType("text/html; charset=gb2312");
		PrintWriter out = response.getWriter();
		out.println("<html>");
		out
				.println("<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\"/></head>");
		// The page shows a success alert, then history.go(-1) sends the browser back to the page
		// it came from.
		out.println("<body><script>alert('更新缓存成功');history.go(-1);</script></body>");
		out.println("</html>");

		if (log.isDebugEnabled())
			log.debug("结束更新服务器缓存！");
		WebUtils.clearBrowerCache(response);
		return null;

	}

	
	/**
	 * 得到要素默认值
	 * @throws Exception
	 */
	
	public String getInputRuleDefaultValue() throws Exception{
		// Decodes the voucher context the same way as the tree handlers and asks
		// getDeaultValueByInputRule for the default element values of this menu and voucher type.
		String voucherTypeCode = request.getParameter("vchtypecode");
		String menucode = request.getParameter("submenu");
		
		String voucher = request.getParameter("voucher");
		List tem =  new ArrayList();
		Map voucherDTO = new HashMap();
		List vouList = new ArrayList();
		if(voucher != null && voucher.indexOf("[") == -1){
			voucherDTO = JsonUtils.ObjectToHashMap(voucher);
			vouList.add(voucherDTO);
		}
		
		if(voucher != null && voucher.indexOf("[")>-1){
			tem.add(voucherDTO);
			vouList = JsonUtils.ObjectToHashMapList(voucher);
		}		
		if(vouList == null || vouList.size()<1){
			vouList = new ArrayList();
			vouList.add(voucherDTO);
		}
		
		CommonBo commonBo = ServiceFactory.getCommonBo();
		// The map goes from key to CommonElementDTO. Null entries are skipped, and every other
		// entry becomes an object with id, code and name under its own key in one JSON object.
		Map elementV = commonBo.getDeaultValueByInputRule((Map)vouList.get(0),menucode,voucherTypeCode);		
		Set  keySet = elementV.keySet();
		JSONObject json = new JSONObject();
		Iterator it = keySet.iterator();
		while(it.hasNext()){
			String key =(String) it.next();
			if(elementV.get(key) == null){
				continue;
			}
			CommonElementDTO element =(CommonElementDTO) elementV.get(key);
			Map elemap = new HashMap();
			elemap.put("id",element.getItemid());
			elemap.put("code", element.getCode());
			elemap.put("name", element.getName());
			json.put(key, JsonUtils.MapToJSONObject(elemap));			
		}
		
		// The JSON text is handed to forWrite, and null is returned, so no view is rendered.
		forWrite(json.toString());
		return null;
	}
	
	
	@SuppressWarnings("unchecked")
	public String getInputValueAction() throws Exception {
		try{
			// jsonstr goes through AjaxStrUtil.repalceRequestStr before parsing, and only the
			// first decoded map is read. An absent elementcode or itemid throws later, and the
			// catch below turns that into an empty reply.
			String jsonstr = AjaxStrUtil.repalceRequestStr(request.getParameter("jsonstr"));
			List list = JsonUtils.JsonToMap(jsonstr);
			Map jsonMap = (Map) list.get(0);
			String elementcode = (String) jsonMap.get("elementcode");
			String itemid = (String) jsonMap.get("itemid");
			String menucode = (String) jsonMap.get("submenu");
			String vchtypecode = (String) jsonMap.get("vchtypecode");
			String elementfilter = (String) jsonMap.get("elementfilter");
			if (elementfilter != null && !elementfilter.equals("")) {
				elementfilter = "(" + SQLUtil.checkCondition(elementfilter) + ")";
			}
			// A non-empty onlyselectbottom sent with the request replaces the default "true". It
			// only takes effect when the config actually carries the OnlySelectBottom rule.
			String onlyselectbottomAjax = (String) jsonMap.get("onlyselectbottom");
			ConfigElement RefererConfigElement = (ConfigElement) request.getAttribute("RefererInputConfigContext");
			String voucher = request.getParameter("voucher");
			List tem =  new ArrayList();
			Map voucherDTO = new HashMap();
			List vouList = new ArrayList();
			if(voucher != null && voucher.indexOf("[") == -1){
				voucherDTO = JsonUtils.ObjectToHashMap(voucher);
				vouList.add(voucherDTO);
			}
			
			if(voucher != null && voucher.indexOf("[")>-1){
				tem.add(voucherDTO);
				vouList =JsonUtils.ObjectToHashMapList(voucher);
			}
			if(vouList == null || vouList.size()<1){
				vouList = new ArrayList();
				vouList.add(voucherDTO);
			}
	
			CommonBo commonBo = ServiceFactory.getCommonBo();
			ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vchtypecode, elementcode);
			
			String onlyselectbottom = "false";
			// Bottom-only selection needs all of these: a column definition, a referring input
			// config, and the OnlySelectBottom key in that config.
			if (elementcolumn != null) {
				if (RefererConfigElement != null) {
					if (RefererConfigElement.get(elementcode + ".INPUTRULE.OnlySelectBottom") != null) {
						if (onlyselectbottomAjax != null && !"".equals(onlyselectbottomAjax)) {
							onlyselectbottom = onlyselectbottomAjax;
						}else {
							onlyselectbottom = "true";
						}
					}
				}else{// 基表直接指定元素key
					elementcode = "";
				}
			}
			
			String limitcode = request.getParameter("limitcode");
			if (limitcode != null) {
				// The prefix becomes a LIKE clause and is appended after any elementfilter. For
				// example, (x) with prefix 01 gives "(x) and  code like '01%'".
				limitcode = " code like '" + escapeSql(limitcode) + "%'";
			}
			
			if(limitcode !=null && !limitcode.equals("")){
				if(elementfilter != null && !elementfilter.equals("")){
					elementfilter = elementfilter + " and " + limitcode;
				}else{
					elementfilter = limitcode;
				}
			}
			
			// Keeps the part before the first hyphen, so 1024-3 becomes 1024, and an itemid
			// without a hyphen is used as it is.
			if (itemid.indexOf("-") != -1) {
				itemid = itemid.substring(0, itemid.indexOf("-"));
			}
			
			response.setContentType("text/html;charset=GBK");
			
			// A session acctsystype of 0 or no attribute leaves acctsystypeid at 0. The
			// Integer.parseInt call throws on non-numeric text.
			int acctsystypeid = 0;
			if (request.getSession().getAttribute("acctsystype") != null) {
				acctsystypeid = Integer.parseInt(request.getSession()
						.getAttribute("acctsystype").toString());
			}
			// 1=1 keeps the final filter valid when no account-system restriction applies. Only
			// remark and account get the acctsystypeid condition.
			String filter="1=1";
			if(elementcode.equalsIgnoreCase("remark") && acctsystypeid !=0){
				filter=" acctsystypeid="+acctsystypeid;
			}
			if(elementcode.equalsIgnoreCase("account") && acctsystypeid !=0){
				filter=" acctsystypeid="+acctsystypeid;
			}
			// The account-system term always ends the filter. For example, "(x)" with acctsystype
			// 5 for account gives "(x) and  acctsystypeid=5".
			if(elementfilter != null && ! elementfilter.equals("")){
				elementfilter = elementfilter + " and " + filter;
				
			}else{
				elementfilter = filter; 
			}
			if (elementcode!=null && elementcode!="") {
				// The value is resolved against the column's source element. A null column throws
				// here, and the catch turns that into an empty reply.
				String[] retValue = commonBo.getInputValue2(menucode,
						(Map)vouList.get(0), elementfilter,onlyselectbottom,vchtypecode, elementcolumn.getSourceelement(), itemid, acctsystypeid);
	
				if (retValue == null) {
					response.getWriter().print("");
				}
				else {
					// A null result, or an empty first part, gives an empty body. Otherwise the
					// three parts are joined with semicolons.
					if (retValue[0] == null || retValue[0].length() == 0) {													
						response.getWriter().print("");
					} else {
						response.getWriter().print(retValue[0] + ";" + retValue[1] + ";"+ retValue[2]);
					}
				}
				response.getWriter().flush();
				return null;
	 
			} 
		}catch(Exception e ){
			// Any failure, such as unparsable jsonstr, an absent key or a lookup error, gives an
			// empty GBK body instead of an error page.
			response.setContentType("text/html;charset=GBK");
			response.getWriter().print("");
			response.getWriter().flush();
		}
		return null;
	}
	
	/**
	 * 根据要素代码为表达式类型的要素项赋值，如果要素项为文本框时，则显示模糊查找的要素项
	 */
	@SuppressWarnings("unchecked")
	public String getFuzzyTextElementAction() throws Exception{
		try{
			String voucherTypeCode = request.getParameter("vchtypecode");
			String voucherFieldCode = request.getParameter("vchfieldcode");
			String menucode = request.getParameter("submenu");
			String itemValue = request.getParameter("formatcode");
			String elementfilter =  request.getParameter("elementfilter");
			// The default 1=1 lets the acctsystypeid terms below be appended with " and " whether
			// or not a filter was sent.
			if(elementfilter == null || elementfilter.equals("")){
				elementfilter = "1=1";
			} else {
				elementfilter = "(" + SQLUtil.checkCondition(elementfilter) + ")";
			}
			
			// 带“所有”选项
			String anyvaluetag = request.getParameter("anyvaluetag");
			// 基表元素（部门，项目，人员,....,）
			String elementcode = request.getParameter("defaultvalue");
			String parsetype = request.getParameter("parsetype");// vchcode、link、mainvchcode、mainlink 或 ET 开头的编号
	
			// Resolves the edit-form context by parsetype with the same rules as
			// getElementValuesForEdit. An ET code clears the context so that only the ET level
			// rules apply.
			ConfigElement EditFormContextElement = new ConfigElement();
			if (parsetype != null) {
				if (parsetype.equalsIgnoreCase("vchcode")) {
					ConfigElement configElement = (ConfigElement) request
							.getAttribute("RefererEditFormContextElement");
					EditFormContextElement = (ConfigElement) configElement.get("EditFormListForVchCode");
				} else if (parsetype.equalsIgnoreCase("link")) {
					ConfigElement configElement = (ConfigElement) request
							.getAttribute("RefererUIConfigElement");
					EditFormContextElement = (ConfigElement) configElement
							.get("EditFormListForLink");
	
				}

				if (parsetype.equalsIgnoreCase("mainvchcode")) {
					ConfigElement configElement = (ConfigElement) request
							.getAttribute("RefererEditFormContextElement");
					EditFormContextElement = (ConfigElement) configElement.get("MainEditFormListForVchCode");
				} else if (parsetype.equalsIgnoreCase("mainlink")) {
					ConfigElement configElement = (ConfigElement) request
							.getAttribute("RefererUIConfigElement");
					EditFormContextElement = (ConfigElement) configElement.get("MainEditFormListForLink");
				}
				if(parsetype != null && parsetype.startsWith("ET")) {
					EditFormContextElement = null;
				}
			}	
			String voucher = request.getParameter("voucher");
			List tem = new ArrayList();
			Map voucherDTO = new HashMap();
			List vouList = new ArrayList();
			if (voucher != null && voucher.indexOf("[") == -1) {
				voucherDTO = JsonUtils.ObjectToHashMap(voucher);
				vouList.add(voucherDTO);
			}
	
			if (voucher != null && voucher.indexOf("[") > -1) {
				tem.add(voucherDTO);
				vouList = JsonUtils.ObjectToHashMapList(voucher);
			}
	
			if (vouList == null || vouList.size() < 1) {
				vouList = new ArrayList();
				vouList.add(voucherDTO);
			}
	
			CommonBo commonBo = ServiceFactory.getCommonBo();
	
			ColumnDTO elementcolumn = commonBo.getVoucherTypeField(voucherTypeCode,voucherFieldCode);
	
			String maxlevel = null;
			// The bottom-only rule is kept as a boolean and passed to the lookup, not set as a
			// request attribute.
			boolean onlyseletedBottom = false;
			if (EditFormContextElement != null) {
				maxlevel = (String) EditFormContextElement.get(voucherFieldCode
						+ ".SHOWLEVEL.show.maxlevel");
				if (EditFormContextElement.get(voucherFieldCode
						+ ".INPUTRULE.OnlySelectBottom") != null) {
					onlyseletedBottom = true;
				}
			}
			
			// parsetype 为"ET"开头的编号时，记入摘要并按编号设置层级限制
			if(parsetype != null && parsetype.startsWith("ET")) {
				((Map)vouList.get(0)).put("digest", parsetype);
				if(parsetype.equalsIgnoreCase("ET2") || parsetype.equalsIgnoreCase("ET9") || parsetype.equalsIgnoreCase("ET10")) {
					onlyseletedBottom = true;
				}else if(parsetype.equalsIgnoreCase("ET3")) {			// 最大一级
					maxlevel = "1";
				}else if(parsetype.equalsIgnoreCase("ET4")) {	// 最大二级
					maxlevel = "2";
				// 只选末级，最大一级
				}else if(parsetype.equalsIgnoreCase("ET5")) {	
					onlyseletedBottom = true;
					maxlevel = "1";
				// 只选末级，最大二级
				}else if(parsetype.equalsIgnoreCase("ET6")) {	
					onlyseletedBottom = true;
					maxlevel = "2";
				}
			}
			
			int acctsystypeid = 0;
			if (request.getSession().getAttribute("acctsystype") != null) {
				acctsystypeid = Integer.parseInt(request.getSession()
						.getAttribute("acctsystype").toString());
			}
			// The account-system restriction depends on the defaultvalue parameter, not on the
			// voucher field code, and only for remark and account with a non-zero acctsystype.
			if (elementcode != null && elementcode.equalsIgnoreCase("remark")
					&& acctsystypeid != 0) {
				elementfilter = elementfilter + " and acctsystypeid="
						+ acctsystypeid;
			}
			if (elementcode != null && elementcode.equalsIgnoreCase("account")
					&& acctsystypeid != 0) {
				elementfilter = elementfilter + " and acctsystypeid="
						+ acctsystypeid;
			}
	
			List retValue;
			if(elementcolumn != null){
				// With a column, the lookup also receives the any-value tag, the defaultvalue code
				// and the edit-form context. Without one, the field code is passed in place of the
				// column.
				retValue = commonBo.getTextValueWithMore(menucode, 
						voucherTypeCode, acctsystypeid, elementfilter,
						elementcolumn, itemValue, (Map)vouList.get(0), maxlevel,
						onlyseletedBottom, anyvaluetag, elementcode, EditFormContextElement);
			}else{
				retValue = commonBo.getTextValue(menucode, 
						voucherTypeCode, acctsystypeid, elementfilter,
						voucherFieldCode, itemValue, (Map)vouList.get(0), maxlevel,
						onlyseletedBottom);
			}
			if (retValue == null) {
				response.getWriter().print("");
			} else {
				// The matching list is written as JSON through forWrite. Any exception above ends
				// in an empty reply.
				forWrite(JsonUtils.ObjectToJson(retValue).toString());
	
			}
		}catch(Exception e ){
			forWrite("");
		}
		return null;
	}
	
	/**
	 * 为项目主档添加项目信息
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public String createProgramMaintenance() throws Exception {
		try
		{
			// Each row from the program parameter becomes a PROGRAM element. The response
			// identifies the created record as itemid;code-name, for example 57;0101-Name.
			String ELEMENTCODE = "PROGRAM";
			String dataStr = request.getParameter("program");
			List datas = JsonUtils.JsonToMap(dataStr);
			CommonBo commonBo = ServiceFactory.getCommonBo();
			VouDAO vouDAO = commonBo.getDao();
			String programCode = "";
			for(int i=0; i < datas.size(); i++) {
				Map map = (Map)datas.get(i);
				// A non-empty itemcode becomes the program code. Otherwise a number is drawn from
				// the s_pubprogram sequence.
				if(map.get("itemcode") != null && !map.get("itemcode").equals("")) {
					programCode = map.get("itemcode").toString();
				}else {
					programCode = String.valueOf(vouDAO.getSequenceByName("s_pubprogram"));
				}
				// Defaults are added only for keys the caller left out: code takes the program
				// code, status 2, status_code 0 and status_name 正常. Values the caller sent are
				// kept.
				if(!map.containsKey("code")) {
					map.put("code", programCode);
				}
				if(!map.containsKey("status")) {
					map.put("status", "2");
				}
				if(!map.containsKey("status")) {
					map.put("status", "2");
				}
				if(!map.containsKey("status_code")) {
					map.put("status_code", "0");
				}
				if(!map.containsKey("status_name")) {
					map.put("status_name", "正常");
				}
			}
			// The rows are inserted in one call, and VoucherUtil's data for PROGRAM is cleared
			// afterwards.
			commonBo.getDictionary().createElementCode(ELEMENTCODE, datas);
			VoucherUtil.clear(ELEMENTCODE);
			
			// The lookup uses the programCode of the last row processed, so for a multi-row
			// request the response describes only the last program.
			String sql = "CODE ='" + escapeSql(programCode) + "'";
			List list1 = commonBo.getDictionary().findElementCodeByElement(ELEMENTCODE, sql);
			// A lookup that finds no row throws here. The catch prints the trace and nothing is
			// written.
			Map maps = (Map) list1.get(0);
			String json = (String) maps.get("itemid");
			json += ";" + (String) maps.get("code");
			json += "-" + (String) maps.get("name");
			forWrite(json);
			
			WebUtils.clearBrowerCache(response);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 根据项目编码或名称查询
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public String findProgramByCode() throws Exception {
		// Checks whether a program already exists by code or by name plus scope. The reply is flag
		// code or flag name with the matching record as itemid;code-name, or flag true when
		// nothing matches.
		String ELEMENTCODE = "PROGRAM";
		String dataStr = request.getParameter("program");
		List datas = JsonUtils.JsonToMap(dataStr);
		String codeSql = "";
		String nameSql = "";
		for(int i=0; i < datas.size(); i++) {
			Map map = (Map)datas.get(i);
			if(map.containsKey("itemcode")) {
				// itemcode becomes an exact CODE match, escaped as a literal.
				codeSql += " CODE = '" + escapeSql(map.get("itemcode")) + "'" ;
			}
			if(map.containsKey("name")) {
				nameSql += " NAME = '" + escapeSql(map.get("name")) + "'";
			}
			if(map.containsKey("repeatprogram") && !map.get("repeatprogram").toString().equals("")) {
				// repeatprogram lists further column names separated by commas. Each listed column
				// must equal the row's value when the row has that key, and must be null or 0 when
				// it does not.
				String[] repeats = map.get("repeatprogram").toString().split(",");
				for(int r=0; r < repeats.length; r++) {
					String eleid = repeats[r].trim();
					// Tokens made of anything but word characters are skipped, because the name is
					// placed into the SQL unquoted as a column.
					if(!eleid.matches("\\w+")) {
						continue;
					}
					if(map.containsKey(eleid)) {
						// Example: name A with repeatprogram bdgagency,fundtype and bdgagency 12
						// gives " NAME = 'A' and bdgagency = '12' and (fundtype is null or
						// fundtype = 0)".
						nameSql += " and " + eleid + " = '" + escapeSql(map.get(eleid)) + "'";
					}else {
						nameSql += " and (" + eleid + " is null or " + eleid + " = 0)";
					}
				}
			}else {
				// Without repeatprogram, the scope comes from bdgagency and bdgmanagedivision.
				// When both are absent, the clause matches rows where either column is null or 0.
				if(map.containsKey("bdgagency")) {
					nameSql += " and BDGAGENCY = '" + escapeSql(map.get("bdgagency")) + "'";
				}
				if(map.containsKey("bdgmanagedivision")) {
					nameSql += " and BDGMANAGEDIVISION = '" + escapeSql(map.get("bdgmanagedivision")) + "'";
				}
				if(!map.containsKey("bdgagency") && !map.containsKey("bdgmanagedivision")) {
					nameSql += " and ((BDGAGENCY is null or BDGAGENCY=0) or (BDGMANAGEDIVISION is null or BDGMANAGEDIVISION=0))";
				}
			}
		}
		String json = "";
		CommonBo commonBo = ServiceFactory.getCommonBo();
		List codeList = new ArrayList();
		// The code query runs only when some row sent itemcode. The name query runs in every call.
		if(!codeSql.equals("")) {
			codeList = commonBo.getDictionary().findElementCodeByElement(ELEMENTCODE, codeSql);
		}
		List nameList = commonBo.getDictionary().findElementCodeByElement(ELEMENTCODE, nameSql);
		
		JSONObject json1 = new JSONObject();
		// A code match wins over a name match, and only the first row of each result is reported.
		if(codeList.size() > 0) {
			Map maps = (Map) codeList.get(0);
			json = (String) maps.get("itemid");
			json += ";" + (String) maps.get("code");
			json += "-" + (String) maps.get("name");
			json1.put("flag", "code");
			json1.put("json", json);
		}else if(nameList.size() > 0) {
			Map maps = (Map) nameList.get(0);
			json = (String) maps.get("itemid");
			json += ";" + (String) maps.get("code");
			json += "-" + (String) maps.get("name");
			json1.put("flag", "name");
			json1.put("json", json);
		}else {
			json1.put("flag", "true");
		}
		forWrite(json1.toString());
		return null;
	}
	
	/**
	 * 根据参考数据项显示为树形数
	 * 
	 * @return
	 * @throws Exception
	 */
	public String showCustomTreeAction() throws Exception {
		return getCustomValues();
	}
	
	/**
	 * Loads the reference data for a custom column and key in the voucher field's context, using
	 * the same limitcode and elementfilter composition as the element trees. It writes the result
	 * as JSON instead of rendering a view.
	 */
	private String getCustomValues() throws Exception {
		String selvalue = request.getParameter("selvalue");
		if (selvalue != null && selvalue != "") {
			request.setAttribute("selvalue", selvalue);
		}

		String voucherTypeCode = request.getParameter("vchtypecode");
		String voucherFieldCode = request.getParameter("vchfieldcode");
		String menucode = request.getParameter("submenu");
		String customcolumn = request.getParameter("customcolumn");
		String customkey = request.getParameter("customkey");
		ConfigElement RefererConfigElement = (ConfigElement) request.getAttribute("RefererInputConfigContext");
		String voucher = request.getParameter("voucher");
		List tem = new ArrayList();
		Map voucherDTO = new HashMap();
		List vouList = new ArrayList();
		if (voucher != null && voucher.indexOf("[") == -1) {
			voucherDTO = JsonUtils.ObjectToHashMap(voucher);
			vouList.add(voucherDTO);
		}
		if (voucher != null && voucher.indexOf("[") > -1) {
			tem.add(voucherDTO);
			vouList = JsonUtils.ObjectToHashMapList(voucher);
		}
		if (vouList == null || vouList.size() < 1) {
			vouList = new ArrayList();
			vouList.add(voucherDTO);
		}

		CommonBo commonBo = ServiceFactory.getCommonBo();
		ColumnDTO elementcolumn = commonBo.getVoucherTypeField(voucherTypeCode, voucherFieldCode);
		if (elementcolumn != null) {
			String maxlevel = null;
			request.setAttribute("onlyselectbottom", "false");
			if (RefererConfigElement != null) {
				maxlevel = (String) RefererConfigElement
						.get(voucherFieldCode + ".SHOWRULE.maxlevel");
				if (RefererConfigElement.get(voucherFieldCode
						+ ".INPUTRULE.OnlySelectBottom") != null) {
					request.setAttribute("onlyselectbottom", "true");
				}
			}
			String limitcode = request.getParameter("limitcode");
			if (limitcode != null) {
				limitcode = " code like '" + escapeSql(limitcode) + "%'";
			}
			String elementfilter = request.getParameter("elementfilter");
			if (elementfilter != null && !elementfilter.equals("")) {
				elementfilter = "(" + SQLUtil.checkCondition(elementfilter) + ")";
				if (limitcode == null) {
					limitcode = elementfilter;
				} else {
					limitcode = elementfilter + " and " + limitcode;
				}
			}
			
			List elements = null;

			int start = 0; // SQL 偏移位置
			int step = 5000; // 预取每页行数
			// getCustomCode receives customcolumn and customkey in addition to the usual column,
			// menu, voucher context, level and limit arguments.
			elements = commonBo.getCustomCode(elementcolumn, menucode, (Map)vouList.get(0),
					voucherTypeCode, maxlevel, limitcode,customcolumn,customkey);
			int allCount = elements.size();
			request.setAttribute("allCount", new Integer(allCount));
			// isOnlyData=1 returns the complete list before paging.
			if (request.getParameter("isOnlyData") != null
					&& request.getParameter("isOnlyData").equals("1")) {
				response.setContentType("text/html;charset=GBK");
				response.getWriter().print(JsonUtils.ObjectToJson(elements));
				response.getWriter().flush();
				return null;
			}
			if (elements.size() > 0) {
				start = elements.size(); // 根据记录个数求offset
				elements =  (ArrayList)commonBo.getDisElements(elements, start, step).get(1);
			}
			
			if (request.getParameter("isOnlyData") != null
					&& request.getParameter("isOnlyData").equals("1")) {
				response.setContentType("text/html;charset=GBK");
				response.getWriter().print(JsonUtils.ObjectToJson(elements));
				response.getWriter().flush();
				return null;
			}
			// The answer is a JSON object whose elements entry holds the serialized page of
			// elements.
			response.setHeader("Content-Type", "application/json;charset=GBK");
			JSONObject json = new JSONObject();
			PrintWriter pw = response.getWriter();
			json.put("elements", JsonUtils.ObjectToJson(elements));
			pw.print(json.toString());
			
		}else {
			// Without a column definition, the custom tree comes from getCustomTreeBySQL for the
			// custom column and field code, in the same JSON shape.
			List elements = commonBo.getCustomTreeBySQL(customcolumn, voucherFieldCode);
			response.setHeader("Content-Type", "application/json;charset=GBK");
			JSONObject json = new JSONObject();
			PrintWriter pw = response.getWriter();
			json.put("elements", JsonUtils.ObjectToJson(elements));
			pw.print(json.toString());
		}
		return null;
	}
	
	/**
	 * 进入项目主档树型结构
	 * @return
	 * @throws Exception
	 */
	public String getProgramInfo() throws Exception {
		// Prepares the program tree page. The program element's codetype and codeformat always go
		// to the view, and when itemid is given, that program's record is loaded as well.
		String ELEMENTCODE = "PROGRAM";
		String itemid = request.getParameter("itemid");
		// This voucher code is passed to appendVoucherExplain with the loaded record.
		String vchCode = "8003";
		String code = "";
		CommonBo commonBo = ServiceFactory.getCommonBo();
		// The program element definition must exist. A null dto throws at the next line.
		ElementDTO dto = commonBo.getDictionary().findElementByCode("program"); 
		String codeType = String.valueOf(dto.getCodetype());
		String codeformat = dto.getCodeformat();
		List result = new ArrayList();
		// With no itemid, programInfo is an empty JSON list and code stays "". With an itemid that
		// matches no row, get(0) throws.
		if(itemid != null && !itemid.equals("")) {
			String sql = "ITEMID ='" + escapeSql(itemid) + "'";
			result = commonBo.getDictionary().findElementCodeByElement(ELEMENTCODE, sql);
			Map programInfo = (Map)result.get(0);
			code = programInfo.get("code").toString();
			result = ServiceFactory.getVoucherUtil().appendVoucherExplain(vchCode, result);
		}
		request.setAttribute("codeType", codeType);
		request.setAttribute("superid", itemid);
		request.setAttribute("code", code);
		request.setAttribute("codeformat", codeformat);
		request.setAttribute("programInfo", JsonUtils.ObjectToJson(result));
		return "success";
	}
	
	/**
	 * 根据字段查找项目或要素信息
	 * @return
	 * @throws Exception
	 */
	public String findElementByFiled() throws Exception {
		// For each comma-separated field name in filed, reports its column name, its source
		// element and the column code that findProgramColumnName lists first, as a JSON list.
		String vchtypecode = request.getParameter("vchtypecode");
		String filed =  request.getParameter("filed");
		String[] arrFiled = filed.split(",");
		CommonBo commonBo = ServiceFactory.getCommonBo();
		List list = new ArrayList();
		for(int i=0; i < arrFiled.length; i++) {
			Map element = new HashMap();
			String elementfield = arrFiled[i];
			// The field name type is looked up under the column code element13.
			if(elementfield.equals("type")) {
				elementfield = "element13";
			}
			ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vchtypecode, elementfield);
			// Every listed field must have a column and at least one program column name.
			// Otherwise the method throws before writing.
			List programNameList = commonBo.findProgramColumnName(elementcolumn.getSourceelement());
			Map columnname = (Map)programNameList.get(0);
			String name = (String)columnname.get("columncode");
			
			element.put("tablecode", elementfield);
			element.put("name", elementcolumn.getName());
			element.put("sourceelement", elementcolumn.getSourceelement());
			element.put("proname", name);
			list.add(element);
		}
		forWrite(JsonUtils.ObjectToJson(list).toString());
		return null;
	}
	
	public String sendRedirectAction() throws Exception {
		// Passes url and submenu to the view unchanged. The redirect itself is left to the view.
		String url = request.getParameter("url");
		request.setAttribute("url", url);
		request.setAttribute("submenu", request.getParameter("submenu"));
		return "success";
	}
	
	public String showElemAction() throws Exception {
		// Delegates with showAll fixed at 0.
		return getElemValues(0);
	}
	
	@SuppressWarnings("unchecked")
	private String getElemValues(int showAll) throws Exception {
		// Combines the edit-form and ET level rules with the referring input config. It returns
		// the full list and the bottom-only flag as JSON, with no paging.
		String voucherTypeCode = request.getParameter("vchtypecode");
		String voucherFieldCode = request.getParameter("vchfieldcode");
		String menucode = request.getParameter("submenu");
		String anyvaluetag = request.getParameter("anyvaluetag");
		String elementcode = request.getParameter("defaultvalue");
		String parsetype = request.getParameter("parsetype");// vchcode、link、mainvchcode、mainlink 或 ET 开头的编号

		ConfigElement EditFormContextElement = new ConfigElement();
		if (parsetype != null) {
			if (parsetype.equalsIgnoreCase("vchcode")) {
				ConfigElement configElement = (ConfigElement) request
						.getAttribute("RefererEditFormContextElement");
				EditFormContextElement = (ConfigElement) configElement.get("EditFormListForVchCode");
			} else if (parsetype.equalsIgnoreCase("link")) {
				ConfigElement configElement = (ConfigElement) request
						.getAttribute("RefererUIConfigElement");
				EditFormContextElement = (ConfigElement) configElement
						.get("EditFormListForLink");

			}

			if (parsetype.equalsIgnoreCase("mainvchcode")) {
				ConfigElement configElement = (ConfigElement) request
						.getAttribute("RefererEditFormContextElement");
				EditFormContextElement = (ConfigElement) configElement.get("MainEditFormListForVchCode");
			} else if (parsetype.equalsIgnoreCase("mainlink")) {
				ConfigElement configElement = (ConfigElement) request
						.getAttribute("RefererUIConfigElement");
				EditFormContextElement = (ConfigElement) configElement.get("MainEditFormListForLink");
			}
			if(parsetype != null && parsetype.startsWith("ET")) {
				EditFormContextElement = null;
			}
		}		
		
		ConfigElement RefererConfigElement = (ConfigElement) request.getAttribute("RefererInputConfigContext");
		String voucher = request.getParameter("voucher");
		List tem = new ArrayList();
		Map voucherDTO = new HashMap();
		List vouList = new ArrayList();
		if (voucher != null && voucher.indexOf("[") == -1) {
			voucherDTO = JsonUtils.ObjectToHashMap(voucher);
			vouList.add(voucherDTO);
		}
		if (voucher != null && voucher.indexOf("[") > -1) {
			tem.add(voucherDTO);
			vouList = JsonUtils.ObjectToHashMapList(voucher);
		}
		if (vouList == null || vouList.size() < 1) {
			vouList = new ArrayList();
			vouList.add(voucherDTO);
		}

		CommonBo commonBo = ServiceFactory.getCommonBo();

		ColumnDTO elementcolumn = commonBo.getVoucherTypeField(voucherTypeCode, voucherFieldCode);

		String maxlevel = null;
		boolean onlybottom = false;
		if (EditFormContextElement != null) {
			maxlevel = (String) EditFormContextElement.get(voucherFieldCode
					+ ".SHOWLEVEL.show.maxlevel");
			if (EditFormContextElement.get(voucherFieldCode
					+ ".INPUTRULE.OnlySelectBottom") != null) {
				onlybottom = true;
			}
		}
		
		// parsetype 为"ET"开头的编号时，记入摘要并按编号设置层级限制
		if(parsetype != null && parsetype.startsWith("ET")) {
			((Map)vouList.get(0)).put("digest", parsetype);
			if(parsetype.equalsIgnoreCase("ET2") || parsetype.equalsIgnoreCase("ET9") || parsetype.equalsIgnoreCase("ET10")) {
				onlybottom = true;
			}else if(parsetype.equalsIgnoreCase("ET3")) {			// 最大一级
				maxlevel = "1";
			}else if(parsetype.equalsIgnoreCase("ET4")) {	// 最大二级
				maxlevel = "2";
			// 只选末级，最大一级
			}else if(parsetype.equalsIgnoreCase("ET5")) {	
				onlybottom = true;
				maxlevel = "1";
			// 只选末级，最大二级
			}else if(parsetype.equalsIgnoreCase("ET6")) {	
				onlybottom = true;
				maxlevel = "2";
			}
		}
		// When RefererInputConfigContext is present, its maxlevel replaces whatever the edit-form
		// or ET rules set, even when the config yields null. onlybottom can only be switched on
		// here, never off.
		if (RefererConfigElement != null) {
			maxlevel = (String) RefererConfigElement.get(
					voucherFieldCode + ".SHOWRULE.maxlevel");
			if (RefererConfigElement.get(voucherFieldCode
					+ ".INPUTRULE.OnlySelectBottom") != null) {
				onlybottom = true;
			}
		}
		
		
		String elementfilter = request.getParameter("elementfilter");
		String sql = "";
		if (elementfilter != null && !elementfilter.equals("") && !elementfilter.equalsIgnoreCase("undefined")) {
			elementfilter = "(" + SQLUtil.checkCondition(elementfilter) + ")";
			sql = elementfilter;
		} else {
			elementfilter = "";
		}
		List elements = null;
		if (elementcolumn != null) {
			elements = commonBo.getElementCode(elementcolumn, menucode, voucherTypeCode, maxlevel, elementfilter, (Map)vouList.get(0), sql, anyvaluetag, elementcode, EditFormContextElement, showAll);
		}else {
			elements = commonBo.getElementCode(voucherFieldCode, menucode, voucherTypeCode, maxlevel, elementfilter, (Map)vouList.get(0),showAll);
		}

		int allCount = elements.size();
		request.setAttribute("allCount", new Integer(allCount));
		// isOnlyData=1 writes the bare list. Otherwise the list is wrapped with the onlybottom
		// flag.
		if (request.getParameter("isOnlyData") != null
				&& request.getParameter("isOnlyData").equals("1")) {
			response.setContentType("text/html;charset=GBK");
			response.getWriter().print(JsonUtils.ObjectToJson(elements));
			response.getWriter().flush();
			return null;
		}
		response.setHeader("Content-Type", "application/json;charset=GBK");
		JSONObject json = new JSONObject();
		PrintWriter pw = response.getWriter();
		json.put("elements", JsonUtils.ObjectToJson(elements));
		// onlybottom goes into the JSON as a boolean, so the caller gets the combined result of
		// all three rule sources.
		json.put("onlybottom", onlybottom);
		pw.print(json.toString());
		
		return null;
	}
	
	public String setFontSessionAction() throws Exception {
		// A non-empty amtunit is stored and ends the call, so fontfile is ignored in that request.
		String amtunit = request.getParameter("amtunit");
		if (amtunit != null && amtunit.length() > 0) {
			request.getSession().setAttribute("amtunit", amtunit);
			return null;
		}
		String fontFile = request.getParameter("fontfile");
		// StyleName is overwritten even when fontfile is absent, which leaves a null value in the
		// session.
		request.getSession().setAttribute("StyleName", fontFile);
		return null;
	}
	
	/**
	 * 选项卡拖拽和关闭后存储session
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public String setTabDIVAction() throws Exception {
		// Remembers panel positions per URL in the session attribute WorkPanel. It maps each url
		// to a map holding leftdiv and topdiv.
		String url = request.getParameter("url");
		String leftdiv = request.getParameter("leftdiv");
		String topdiv = request.getParameter("topdiv");
		if(request.getSession().getAttribute("WorkPanel") != null) {
			Map map = (Map) request.getSession().getAttribute("WorkPanel");
			// The map held in the session is changed in place, so the session attribute does not
			// need to be set again.
			if(map != null && map.containsKey(url)) {
				Map urlMap = (Map)map.get(url);
				urlMap.put("leftdiv", leftdiv);
				urlMap.put("topdiv", topdiv);
			}else {
				Map urlMap = new HashMap();
				urlMap.put("leftdiv", leftdiv);
				urlMap.put("topdiv", topdiv);
				map.put(url, urlMap);
			}
		}else {
			// The first call in a session creates the outer map with one entry for this url.
			Map map = new HashMap();
			map.put("leftdiv", leftdiv);
			map.put("topdiv", topdiv);
			Map urlMap = new HashMap();
			urlMap.put(url, map);
			request.getSession().setAttribute("WorkPanel", urlMap);
		}

		return null;
	}
	/**
	 * 添加要素不登录收款银行帐号信息信息
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public String createAgencyAction() throws Exception {
		try
		{
			// Creates entries for the element named by elementcode from the savdata rows. The
			// first created row goes back as itemid;code-name in the json attribute.
			String ELEMENTCODE =request.getParameter("elementcode") ;
			String dataStr = request.getParameter("savdata");
			List datas = JsonUtils.JsonToMap(dataStr);
			CommonBo commonBo = ServiceFactory.getCommonBo();
			// A bdgagency entry with isgather=1 takes a different path. It is placed under the
			// agency whose code is 400, and a bank account is created for each new agency.
			if(ELEMENTCODE.toLowerCase().equals("bdgagency") && request.getParameter("isgather") != null && request.getParameter("isgather").equals("1")){
				// nvl makes the parent id 0 when no agency with that code exists, so every row
				// still gets a superitemid.
				String querysql="select  nvl(max(itemid),0) superitemid  from t_pubagency t where t.code ='400'";				
				int superitemid=commonBo.getDao().getJdbcTemplate().queryForInt(querysql);
				for(int i=0;i<datas.size();i++){
					Map  ageMap= (Map)datas.get(i);
					ageMap.put("superitemid", superitemid+"");
				}				
				// The returned rows are used as the created records, so their itemid values are
				// available for the bank accounts below.
				datas = commonBo.getDictionary().createElementCode(ELEMENTCODE, datas);
				String returnvalue = ((HashMap) datas.get(0)).get("itemid").toString()
				+ ";" + ((HashMap) datas.get(0)).get("code").toString()
				+ "-" + ((HashMap) datas.get(0)).get("name").toString();
				request.setAttribute("json", returnvalue);
				VoucherUtil.clear(ELEMENTCODE);
				List  eList=new ArrayList();
				// Each bank account copies type, agent bank and currency from its agency row. The
				// account code and name become its code and name, and bdgagency points to the new
				// agency's itemid.
				for(int i=0;i<datas.size();i++){
					Map  ageMap=(Map) datas.get(i);
					Map  accMap=new  HashMap();
					accMap.put("type", ageMap.get("type"));
					accMap.put("code", ageMap.get("bankaccountcode"));
					accMap.put("name", ageMap.get("bankaccountname"));
					accMap.put("agentbank", ageMap.get("agentbank"));
					accMap.put("currency", ageMap.get("currency"));
					accMap.put("bdgagency", ageMap.get("itemid"));
					eList.add(accMap);
				}
				datas = commonBo.getDictionary().createElementCode("BANKACCOUNT", eList);
				VoucherUtil.clear(ELEMENTCODE);
				
				return "success";				
			}
			datas = commonBo.getDictionary().createElementCode(ELEMENTCODE, datas);			
			String returnvalue = ((HashMap) datas.get(0)).get("itemid").toString()
			+ ";" + ((HashMap) datas.get(0)).get("code").toString()
			+ "-" + ((HashMap) datas.get(0)).get("name").toString();
			request.setAttribute("json", returnvalue);
			VoucherUtil.clear(ELEMENTCODE);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return "success";
	}	
	
	public String findAgencyByCodeName() throws Exception {
		
		
		// methodname=getNextCode returns the next code under 400 and skips the duplicate check.
		if(request.getParameter("methodname")!=null && request.getParameter("methodname").equals("getNextCode") ){
			// The numeric value after the first three characters of every code that starts with
			// 400 and has at least four characters is maximised. With no such code the result is
			// 000.
			String querysql="select  nvl(max (to_number(substr(code,4))),'000')||'' maxcode from t_pubagency t where t.code like '400_%'";	
			CommonBo commonBo = ServiceFactory.getCommonBo();		
			List maxRows = commonBo.getDao().getJdbcTemplate().queryForList(querysql);
			Map maxRow =(Map) maxRows.get(0);
			String maxcode=(String) maxRow.get("maxcode");
			// The maximum is raised by one and left-padded to three digits: 7 becomes 008, giving
			// 400008. Past 999 no padding applies, so 1234 gives 4001235.
			String tempcode=Integer.valueOf(maxcode)+1+"";
			if(tempcode.length()<3){
				tempcode=("000"+tempcode).substring(("000"+tempcode).length()-3);
			}
			String nextCode="400"+tempcode;
			response.setHeader("Content-Type", "application/json;charset=GBK");
			PrintWriter pw = response.getWriter();
			pw.print(nextCode);
			pw.flush();
			return null;
		}
		
		
		// 要素代码
		String ELEMENTCODE = request.getParameter("elementcode");
		// 要素项编码
		String code = request.getParameter("code");
		// Matches on code, or on name when a name is sent. An absent code becomes the literal
		// 'null' through escapeSql.
		StringBuffer sql = new StringBuffer("CODE ='" + escapeSql(code) + "'");
		// 要素名称
		String name = request.getParameter("name");
		if (name != null) {
			sql.append(" or " + "name ='" + escapeSql(name) + "'");
		}
		String returnValue = "0";
		CommonBo commonBo = ServiceFactory.getCommonBo();
		List list = commonBo.getDictionary().findElementCodeByElement(
				ELEMENTCODE, sql.toString());
		// The first returned row that matches decides the answer: 1 means the code is taken and 2
		// means the name is taken. If the first match agrees only on name, the answer is 2 even
		// when a later row holds the code.
		if (list.size() > 0) {
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				HashMap map = (HashMap) iter.next();
				if (map.get("code").equals(code)) {
					returnValue = "1";
					break;
				} else if (map.get("name").equals(name)) {
					returnValue = "2";
					break;
				}
			}
		}
		// The bank account code is checked only when code and name are free. An existing account
		// gives 3.
		if(request.getParameter("bankaccountcode")!=null &&returnValue.equals("0")){
			list=commonBo.getDictionary().findElementCodeByElement("BANKACCOUNT", " code='"+escapeSql(request.getParameter("bankaccountcode"))+"'");
			if(list.size()>0){
				returnValue="3";
			}
		}
		// The answer, 0 for no conflict or the codes 1, 2 or 3 described above, reaches the view
		// in the json attribute.
		request.setAttribute("json", returnValue);
		return "success";
	}
	
	/**
	 * 根据录入格式显示要素-参考数据项
	 * 
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public String findTreeElementByVoucherFieldCode() throws Exception{
		CommonBo commonBo = ServiceFactory.getCommonBo();
		// belongtype names a column of elementTable. It is upper-cased for the lookup, and an
		// absent belongtype throws.
		String voucherFieldTypeCode=request.getParameter("belongtype");
		String elementTable = request.getParameter("elementTable");
		List elements = null;
		String belongFilter = "";
		if(request.getParameter("belongFilter") != null){
			belongFilter = request.getParameter("belongFilter");
		}
		ColumnDTO columnDTO = commonBo.getDictionary().findColumnByColumnCode(elementTable, voucherFieldTypeCode.toUpperCase());
		// The table is resolved from the column's own table code, not from elementTable, before
		// the content of the column's source element is loaded.
		TableDTO tabledto=commonBo.getDictionary().findTableByCode(columnDTO.getTablecode());
		// belongFilter defaults to "" when absent, so the lookup always receives a string.
		elements=commonBo.getContentBySourceElement(columnDTO.getSourceelement(),belongFilter,tabledto);
		request.setAttribute("elements", elements);
		request.setAttribute("jsonelements", JsonUtils.ObjectToJson(elements));
		request.setAttribute("elementcolumn", columnDTO);
		return "success";
	}

	/**
	 * 检查选择的要素层级是否正确
	 * @return
	 * @throws Exception
	 */
	public String checkLevelAction() throws Exception{
		String menucode = request.getParameter("submenu");
		// This handler reads the voucher type from vchcode and the field from voucherFieldCode,
		// which are not the parameter names the tree handlers use.
		String voucherTypeCode = request.getParameter("vchcode");
		String voucherFieldCode = request.getParameter("voucherFieldCode");
		String elementfilter = request.getParameter("elementfilter");
		
		CommonBo commonBo = ServiceFactory.getCommonBo();
		List list = new ArrayList();
		// The result of the level check goes back to the caller as a JSON array, and the view is
		// skipped.
		list = commonBo.getCheckLevel(voucherFieldCode,menucode,voucherTypeCode,elementfilter);
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(JsonUtils.ObjectToJson(list));
		return null;
	}
}
