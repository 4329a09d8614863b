/*
 * Serves the pages and AJAX calls for data import: maintaining import formats (voucher type,
 * target table, state, per-column items) and loading, editing, deleting and importing the rows of
 * one format. Each row-level action looks up the format by voucher type id plus trimmed flag, then
 * asks findImportFormat for a map whose "columns" entry feeds the page and whose "arrColumn" entry
 * gives the column DTOs used for queries, updates and deletes. Rows are read per creator: the
 * accounting user id when non-zero, else the logged-in user id. The session attribute "batchno"
 * links the calls: queryImportData stores or checks it, and deleteImportData with cleartag and
 * importData remove it. Config pages share static label maps built once at class load.
 */
package gov.calridor.fasp.client.system.importmod.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.action.BaseActionSupport;
import gov.calridor.fasp.client.common.bo.VoucherUtil;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.client.common.utils.WebUtils;
import gov.calridor.fasp.client.system.importmod.bpo.IImportBPO;
import gov.calridor.fasp.client.system.importmod.format.bpo.IImportFormatBPO;
import gov.calridor.fasp.client.system.importmod.format.bpo.IImportFormatItemBPO;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatItemDTO;
import gov.calridor.fasp.client.system.importmod.importlog.bpo.IImportLogBPO;
import gov.calridor.fasp.client.system.importmod.importlog.dto.ImportLogDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;

/**
 * <p>Title: (数据导入配置)</p>
 */

@SuppressWarnings("unchecked")
public class ImportConfigAction extends BaseActionSupport {
	private static Log log = LogFactory.getLog(ImportConfigAction.class);

	/**
	 * 导入数据显示列表
	 */
	public String turnToImport() throws Exception {
		// Integer.parseInt throws NumberFormatException when vchtypeid is missing or not numeric,
		// before any service is called. The flag is trimmed only when non-empty, and the same
		// value is used for the format lookup and echoed to the page so later requests select the
		// same format.
		int vchtypeid = Integer.parseInt(request.getParameter("vchtypeid"));
		String vchtypeflag = request.getParameter("vchflagStr");
		if (vchtypeflag != null && !vchtypeflag.equals("")) {
			vchtypeflag = vchtypeflag.trim();
		}
		String vchtypeidStr = String.valueOf(vchtypeid);
		IVoucherTypeBPO voucherTypeBPO = ServiceFactory.getVoucherTypeBPO();
		VoucherTypeDTO voucherTypeDTO = voucherTypeBPO.findById(vchtypeidStr);
		request.setAttribute("voucherTypeDTO", voucherTypeDTO);
		IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
		// Voucher type id and flag together select the format, so two formats for one voucher type
		// are told apart only by the flag.
		ImportFormatDTO importFormatDTO = importFormatBPO.findImportFormatByVchTypeID(vchtypeid, vchtypeflag);
		Map tableColumnMap = importFormatBPO.findImportFormat(importFormatDTO);
		List columnList = (List) tableColumnMap.get("columns");

		request.setAttribute("columnList", columnList);
		
		// Maps field id, written as a decimal string (fieldid 12 becomes "12"), to the item's
		// nullable value so the page can look it up by string key; a duplicate fieldid keeps the
		// value of the later item. getItems() must return a list, since the iterator is taken from
		// it directly.
		Map nullableMap = new HashMap();
		List itemList = importFormatDTO.getItems();
		Iterator it = itemList.iterator();
		while(it.hasNext()){
			ImportFormatItemDTO  importFormatItemDTO = (ImportFormatItemDTO)it.next();
			String key = new Integer(importFormatItemDTO.getFieldid()).toString();
			nullableMap.put(key,importFormatItemDTO.getNullable());
		}
		
		request.setAttribute("nullableMap", nullableMap);

		request.setAttribute("vchtypeid", vchtypeidStr);
		request.setAttribute("vchflagStr", vchtypeflag);
		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));
		return "success";
	}

	/* 取消导入配置 */
	public String turnBack() throws Exception {
		String mainmenu = request.getParameter("mainmenu");
		// new Integer throws NumberFormatException when submenu is absent; the menu's client
		// module URL becomes the redirect target with mainmenu and submenu appended unencoded, and
		// returning null tells the framework the response is already written.
		Integer submenu = new Integer(request.getParameter("submenu"));
		IMenuBPO menuBPO = (IMenuBPO) ServiceFactory.getBean("fasp.ca.MenuBPO");
		MenuDTO menuDTO = menuBPO.findMenubyMenuid(submenu);
		String url = menuDTO.getClientmodule();

		response.sendRedirect(url + "?mainmenu=" + mainmenu + "&submenu=" + submenu);

		return null;
	}

	/**
	 * 查询数据导入列表
	 */
	public String queryImportData() throws Exception {
		// Any "action" parameter, whatever its value, clears the session batch number so the first
		// batch found below is stored afresh.
		String actionTag = request.getParameter("action");
		if (actionTag != null) {
			request.getSession().setAttribute("batchno", null);

		}
		int vchtypeid = Integer.parseInt(request.getParameter("vchtypeid"));

		String vchtypeflag = request.getParameter("vchflagStr");
		String vchtypeidStr = String.valueOf(vchtypeid);
		if (vchtypeflag != null && !vchtypeflag.equals("")) {
			vchtypeflag = vchtypeflag.trim();
		}
		IVoucherTypeBPO voucherTypeBPO = ServiceFactory.getVoucherTypeBPO();
		VoucherTypeDTO voucherTypeDTO = voucherTypeBPO.findById(vchtypeidStr);

		request.setAttribute("voucherTypeDTO", voucherTypeDTO);
		VoucherUtil	voucherUtil = ServiceFactory.getVoucherUtil();
		
		String submenu = request.getParameter("submenu");
		IImportBPO importBPO = ServiceFactory.getImportBPO();
		IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
		ImportFormatDTO importFormatDTO = importFormatBPO.findImportFormatByVchTypeID(vchtypeid, vchtypeflag);
		// 导入标志 状态为未导入,或者导入出错
		if (importFormatDTO.getImportflag() != 0) {
			request.setAttribute("vchtypeid", vchtypeidStr);
			request.setAttribute("vchflagStr", vchtypeflag);
			WebUtils.clearBrowerCache(response);
			response.sendRedirect("/common/searchfile.jsp?submenu=" + submenu + "&vchtypeid=" + vchtypeidStr);

			return null;
		}
		// Lowercase column codes in item order; appendVoucherExplain receives them as the row keys
		// to work with, and "batchno" is added only when rows exist.
		List fields = new ArrayList();
		for (int i = 0; i < importFormatDTO.getItems().size(); i++) {
			ImportFormatItemDTO record = (ImportFormatItemDTO) importFormatDTO.getItems().get(i);
			fields.add(record.getColumndto().getColumncode().toLowerCase());
		}
		Map tableColumnMap = importFormatBPO.findImportFormat(importFormatDTO);
		// Creator rule: accuser id when non-zero, otherwise the current user id; updateData and
		// importData pick the user the same way.
		int accuserid = SecureUtil.getAuthUser().getAccuserid();
		int userid = SecureUtil.getCurrentUser().getUserid();
		List list = new ArrayList();
		if (accuserid == 0) {
			list = importBPO.findImportByVchtypeIdAndCreater(importFormatDTO, userid, (List) tableColumnMap.get("arrColumn"));
		} else {
			list = importBPO.findImportByVchtypeIdAndCreater(importFormatDTO, accuserid, (List) tableColumnMap.get("arrColumn"));
		}
		
		String voucherTypeCode = voucherTypeDTO.getVchcode();
		// Only the first row's batchno is checked. Example: session holds "B7" and row 0 carries
		// "b7", equalsIgnoreCase matches and the rows are serialized into "json". Session empty:
		// "B7" is stored but no "json" is set on this request, so rows appear only on the next
		// query. Session holds a different batch: nothing is stored and no "json" is set.
		if (list != null && list.size() > 0) {
			Object[] obj = list.toArray();
			Object batchno = ((HashMap) obj[0]).get("batchno");
			fields.add("batchno");
			// 比较Session中的批号与本次导入的批号是否一致
			String batchnoString = (String) request.getSession().getAttribute("batchno");
			if (batchnoString != null && batchnoString.equalsIgnoreCase(batchno.toString())) {
				// 增加附加字段
				list = voucherUtil.appendVoucherExplain(voucherTypeCode, list, fields, null);
				String json = JsonUtils.ObjectToJson(list);
				request.setAttribute("json", json);

			} else {
				// 如果session中的批号为空，就将批号存储到session中
				if (batchnoString == null) {
					request.getSession().setAttribute("batchno", batchno);
				}
			}
		}

		List columnList = (List) tableColumnMap.get("columns");

		ServiceFactory.getDicService();
		
		request.setAttribute("columnList", columnList);
		
		// Same string-keyed fieldid to nullable map as turnToImport, rebuilt from the format's
		// items.
		Map nullableMap = new HashMap();
		List itemList = importFormatDTO.getItems();
		Iterator it = itemList.iterator();
		while(it.hasNext()){
			ImportFormatItemDTO  importFormatItemDTO = (ImportFormatItemDTO)it.next();
			String key = new Integer(importFormatItemDTO.getFieldid()).toString();
			nullableMap.put(key,importFormatItemDTO.getNullable());
		}
		request.setAttribute("nullableMap", nullableMap);

		request.setAttribute("vchtypeid", vchtypeidStr);
		request.setAttribute("vchflagStr", vchtypeflag);
		request.setAttribute("submenu", submenu);
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));
		WebUtils.clearBrowerCache(response);

		return "success";
	}

	/**
	 * 修改数据导入列表
	 */
	public String updateData() throws Exception {
		// vchtypeid is parsed with Integer.valueOf without trimming; a missing value throws
		// NumberFormatException.
		String vchtypeidStr = request.getParameter("vchtypeid");

		String submenu = request.getParameter("submenu");

		String vchtypeflag = request.getParameter("vchflagStr");
		if (vchtypeflag != null && !vchtypeflag.equals("")) {
			vchtypeflag = vchtypeflag.trim();
		}
		IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
		IImportBPO importBPO = ServiceFactory.getImportBPO();
		int vchtypeid = Integer.valueOf(vchtypeidStr);
		ImportFormatDTO importFormatDTO = importFormatBPO.findImportFormatByVchTypeID(vchtypeid, vchtypeflag);
		String json = request.getParameter("json");
		// json holds the whole edited row list; every row map needs a "billid", read through
		// toString in the diff below.
		List importList = JsonUtils.JsonToMap(json);
		Map tableColumnMap = importFormatBPO.findImportFormat(importFormatDTO);
		List arrColumnList = (List) tableColumnMap.get("arrColumn");
		// Column codes copied in arrColumn order into the array form that updateImport takes.
		String[] columnList = new String[arrColumnList.size()];
		for (int i = 0; i < arrColumnList.size(); i++) {
			ColumnDTO colu = (ColumnDTO) arrColumnList.get(i);
			columnList[i] = colu.getColumncode();
		}

		int accuserid = SecureUtil.getAuthUser().getAccuserid();
		int userid = SecureUtil.getCurrentUser().getUserid();
		List oldList = new ArrayList();
		if (accuserid == 0) {
			oldList = importBPO.findImportByVchtypeIdAndCreater(importFormatDTO, userid, arrColumnList);
		} else {
			oldList = importBPO.findImportByVchtypeIdAndCreater(importFormatDTO, accuserid, arrColumnList);
		}
		// Collects stored rows that the user removed: a stored row stays out of deleteList only if
		// some submitted row has the same billid, compared as strings so 3 and "3" match. Example:
		// stored billids 1, 2, 3 and submitted 1, 3 give deleteList holding row 2.
		List deleteList = new ArrayList();
		boolean isHave = false;// 标志是否包含
		Iterator oldIt = oldList.iterator();
		while (oldIt.hasNext()) {
			Map oldMap = (Map) oldIt.next();
			String oldBillid = oldMap.get("billid").toString();
			isHave = false;
			Iterator newIt = importList.iterator();
			while (newIt.hasNext()) {
				Map newMap = (Map) newIt.next();
				String billid = newMap.get("billid").toString();
				if (oldBillid.equals(billid)) {
					isHave = true;
					break;
				}
			}
			if (isHave == false) {
				deleteList.add(oldMap);
			}
		}
		// Deletion happens before the update, so removed rows are gone even if updateImport then
		// throws.
		if (deleteList != null && deleteList.size() > 0) {
			importBPO.deleteImportByCondition(importFormatDTO, deleteList, arrColumnList);
		}

		// Remaining submitted rows are written back with the column code array built above.
		importList = importBPO.updateImport(importFormatDTO, importList, columnList);

		request.setAttribute("vchtypeid", vchtypeidStr);

		request.setAttribute("vchflagStr", vchtypeflag);

		request.setAttribute("submenu", submenu);
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));

		return "success";
	}

	/**
	 * 删除导入数据
	 */
	public String deleteImportData() throws Exception {
		// Answers an AJAX call with one JSON object, "sucmsg" on success or "error" carrying an
		// AppException message without its code, sent with a GBK charset header; null is returned
		// so no view renders.
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		String json = "";
		List deleteList = new ArrayList();
		String cleartag = request.getParameter("cleartag");

		// A cleartag parameter of any value clears the session batch number and reads json as an
		// array of rows; without it json is one row wrapped in a single-element list. Parsing runs
		// before the try block, so a parse failure propagates instead of becoming a JSON error.
		if (cleartag != null) {
			request.getSession().removeAttribute("batchno");
			// 如果是清空
			json = request.getParameter("json");
			deleteList = JsonUtils.JsonToArrayList(json);
		} else {
			// 一条删
			json = request.getParameter("json");
			Map deleteMap = (Map) JsonUtils.JsonToObject(json, new HashMap());
			deleteList.add(deleteMap);
			
		}
		try {
		String vchtypeidStr = request.getParameter("vchtypeid");

		String submenu = request.getParameter("submenu");

		String vchtypeflag = request.getParameter("vchflagStr");
		if (vchtypeflag != null && !vchtypeflag.equals("")) {
			vchtypeflag = vchtypeflag.trim();
		}
		IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
		IImportBPO importBPO = ServiceFactory.getImportBPO();
		int vchtypeid = Integer.valueOf(vchtypeidStr);
		ImportFormatDTO importFormatDTO = importFormatBPO.findImportFormatByVchTypeID(vchtypeid, vchtypeflag);
		
		Map tableColumnMap = importFormatBPO.findImportFormat(importFormatDTO);
		List arrColumnList = (List) tableColumnMap.get("arrColumn");

			// The delete condition is built from the format's arrColumn list; an empty list skips
			// the call but still answers success.
			if (deleteList != null && deleteList.size() > 0) {
				importBPO.deleteImportByCondition(importFormatDTO, deleteList, arrColumnList);
				
			}
			request.setAttribute("vchtypeid", vchtypeidStr);

			request.setAttribute("vchflagStr", vchtypeflag);

			request.setAttribute("submenu", submenu);
			request.setAttribute("mainmenu", request.getParameter("mainmenu"));

			json1.put("sucmsg", "删除成功！");
			pw.print(json1.toString());
		
	    } catch (AppException e) {				
		json1.put("error", e.getMessageNoCode());
		pw.print(json1.toString());
	}

			return null;
	}

	/**
	 * 导入
	 */
	public String importData() throws Exception {
		IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
		IImportBPO importBPO = ServiceFactory.getImportBPO();

		String vchtypeidStr = request.getParameter("vchtypeid");
		String vchtypeflag = request.getParameter("vchflagStr");
		if (vchtypeflag != null && !vchtypeflag.equals("")) {
			vchtypeflag = vchtypeflag.trim();
		}
		int vchtypeid = Integer.valueOf(vchtypeidStr);
		// The header is set before getWriter is taken so the writer uses the GBK charset.
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		List returnList = new ArrayList();
		try {
			ImportFormatDTO importFormatDTO = importFormatBPO.findImportFormatByVchTypeID(vchtypeid, vchtypeflag);
			
			String json = request.getParameter("json");
			// Submitted rows first go through updateImport, whose returned list is what gets
			// imported; obj[0] needs at least one row, and an empty list throws an exception that
			// the generic handler below turns into an error response.
			List importList = JsonUtils.JsonToMap(json);
			Map tableColumnMap = importFormatBPO.findImportFormat(importFormatDTO);
			List list = (List) tableColumnMap.get("arrColumn");
			List tableColumnList = (List) tableColumnMap.get("columns");
			request.setAttribute("tableColumnList", tableColumnList);
			String[] columnList = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {
				ColumnDTO colu = (ColumnDTO) list.get(i);
				columnList[i] = colu.getColumncode();
			}
			importList = importBPO.updateImport(importFormatDTO, importList, columnList);
			Object[] obj = importList.toArray();

			Object batchno = ((HashMap) obj[0]).get("batchno");
			// 记录日志
			int userid = SecureUtil.getAuthUser().getAccuserid();
			if (userid == 0) {
				userid = SecureUtil.getCurrentUser().getUserid();
			}
			IImportLogBPO importLogBPO = ServiceFactory.getImportLogBPO();
			ImportLogDTO importLogDTO = new ImportLogDTO();

			importLogDTO.setIuserid(userid);
			Date currentTime = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			String dateString = format.format(currentTime);
			importLogDTO.setItime(dateString);
			importLogDTO.setFid(importFormatDTO.getBillid());
			StringBuffer errorlog = new StringBuffer();
			List submitList = new ArrayList();
			// Rows go to doImport in batches of 20; the flush fires after indexes 19, 39 and so
			// on. Example: 45 rows give batches of 20 and 20 inside the loop and 5 flushed after
			// it.
			for (int i = 0; i < importList.size(); i++) {
				submitList.add(importList.get(i));
				if ((i + 1) % 20 == 0 && i != 0) {
					// 提交20条
					try {
						importBPO.doImport(importFormatDTO, userid, submitList);
						submitList.clear();
					} catch (AppException e) {
						String message = e.getMessageNoCode().replaceAll("\n", " ");
						// 将出错的行放到目标对象中，用来回传到ajax中
						HashMap tempMap = (HashMap) submitList.get(0);
						tempMap.put("errorlog", message);
						importLogDTO.setIlog(message);
						returnList.addAll(submitList);
						submitList.clear();
					}
				}
			}

			// Flushes the tail left when the row count is not a multiple of 20, with the same
			// failure handling as inside the loop.
			if (submitList.size() > 0) {
				try {

					importBPO.doImport(importFormatDTO, userid, submitList);
					submitList.clear();
				} catch (AppException e) {
					String message = e.getMessageNoCode().replaceAll("\n", " ");
					
					// 将出错的行放到目标对象中，用来回传到ajax中
					HashMap tempMap = (HashMap) submitList.get(0);
					tempMap.put("errorlog", message);
					importLogDTO.setIlog(message);
					returnList.addAll(submitList);
					submitList.clear();
				}
			}

			// 导入成功的行数
			int rightnum = 0;

			if (returnList != null && !returnList.isEmpty()) {
				rightnum = importList.size() - returnList.size();
			} else {
				rightnum = importList.size();
			}
			request.setAttribute("rightnum", String.valueOf(rightnum));

			// One log entry per import, written after every batch has run; Ilog holds the last
			// failure message when any batch failed.
			importLogBPO.insertImportLog(importLogDTO);
			String mainmenu = request.getParameter("mainmenu");
			request.setAttribute("vchtypeid", vchtypeidStr);

			request.setAttribute("vchtypeid", vchtypeidStr);

			importLogDTO.setIlog("success");
			json1.put("success", "success");
		} catch (AppException e) {
			String message = e.getMessage().replaceAll("\n", " ");

			json1.put("error", message);
		} catch (Exception e) {
			String message = e.getMessage().replaceAll("\n", " ");

			json1.put("error", message);
		}

		// Runs after success or failure: the session batch is cleared and failed rows are exposed
		// as returnList. On error the JSON is written and null returned; on success "success"
		// selects the view and the JSON object is not written.
		request.getSession().removeAttribute("batchno");
		request.setAttribute("returnList", returnList);
		WebUtils.clearBrowerCache(response);
		if (json1.has("error")) {
			pw.print(json1.toString());
			return null;
		}
		return "success";
	}

	/**
	 * 进入打开文件页面
	 */
	public String turnToOpenFile() throws Exception {
		// vchtypeid and flag are passed through to the file page as raw strings, without parsing
		// or trimming.
		String vchtypeid = request.getParameter("vchtypeid");
		request.setAttribute("vchtypeid", vchtypeid);

		String vchflagStr = request.getParameter("vchflagStr");
		request.setAttribute("vchflagStr", vchflagStr);
		WebUtils.clearBrowerCache(response);
		return "success";
	}

	/**
	 * 导入配置
	 */
	public String turnToList() throws Exception {

		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));

		return "success";

	}

	/**
	 * 导入配置查询
	 */
	public String query() throws Exception {

		// Items and voucher type DTOs are nulled on every returned format before serialization, so
		// the JSON holds only format-level fields; this changes the DTO objects the service
		// returned.
		IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
		List list = importFormatBPO.findImportFormats();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			ImportFormatDTO importFormatDTO = (ImportFormatDTO) it.next();
			importFormatDTO.setItems(null);
			importFormatDTO.setVchtypedto(null);
		}
		String json = JsonUtils.ObjectToJson(list);
		request.setAttribute("json", json);

		// Display lookups: voucher type id string to "code-name", and table code to table name.
		Map vchtypeMap = new HashMap();
		IVoucherTypeBPO voucherTypeBPO = ServiceFactory.getVoucherTypeBPO();
		List voucherTypeList = voucherTypeBPO.findAllVchType();
		Iterator it1 = voucherTypeList.iterator();
		while (it1.hasNext()) {
			VoucherTypeDTO voucherTypeDTO = (VoucherTypeDTO) it1.next();
			String key = new Integer(voucherTypeDTO.getVchtypeid()).toString();
			String value = voucherTypeDTO.getVchcode() + "-" + voucherTypeDTO.getName();
			vchtypeMap.put(key, value);

		}
		request.setAttribute("vchtypeMap", vchtypeMap);

		Map tableMap = new HashMap();
		IDictionaryService dictionaryService = ServiceFactory.getDicService();
		List tableList = dictionaryService.findAllTable();
		Iterator it2 = tableList.iterator();
		while (it2.hasNext()) {
			TableDTO tableDTO = (TableDTO) it2.next();
			tableMap.put(tableDTO.getTablecode(), tableDTO.getName());
		}
		request.setAttribute("tableMap", tableMap);
		request.setAttribute("stateMap", stateMap);
		request.setAttribute("typeMap", typeMap);
		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));

		return "success";

	}

	/**
	 * Static label maps filled once at class load and only read afterwards, shared by all
	 * requests: state "1" and "0" map to yes and no labels.
	 */
	private static Map stateMap = new HashMap();
	static {
		stateMap.put("1", "是");
		stateMap.put("0", "否");
	}

	/**
	 * XLS is the only file type offered.
	 */
	private static Map typeMap = new HashMap();
	static {

		typeMap.put("XLS", "XLS");
	}

	/**
	 * Labels for an item's nullable value: "1" allowed, "0" not allowed; passed to the item config
	 * page.
	 */
	private static Map nullAbleMap = new HashMap();
	static {
		nullAbleMap.put("1", "允许");
		nullAbleMap.put("0", "不允许");
	}

	/**
	 * 保存
	 */
	public String turnToSave() throws Exception {
		// Same voucher type options as query, but here table options read "code-name" so the form
		// shows both.
		Map vchtypeMap = new HashMap();
		IVoucherTypeBPO voucherTypeBPO = ServiceFactory.getVoucherTypeBPO();
		List voucherTypeList = voucherTypeBPO.findAllVchType();
		Iterator it = voucherTypeList.iterator();
		while (it.hasNext()) {
			VoucherTypeDTO voucherTypeDTO = (VoucherTypeDTO) it.next();
			vchtypeMap.put(String.valueOf(voucherTypeDTO.getVchtypeid()), voucherTypeDTO.getVchcode() + "-" + voucherTypeDTO.getName());
		}
		request.setAttribute("vchtypeMap", vchtypeMap);

		Map tableMap = new HashMap();
		IDictionaryService dictionaryService = ServiceFactory.getDicService();
		List tableList = dictionaryService.findAllTable();
		Iterator it1 = tableList.iterator();
		while (it1.hasNext()) {
			TableDTO tableDTO = (TableDTO) it1.next();
			tableMap.put(tableDTO.getTablecode(), tableDTO.getTablecode() + "-" + tableDTO.getName());
		}
		request.setAttribute("tableMap", tableMap);
		request.setAttribute("stateMap", stateMap);
		request.setAttribute("typeMap", typeMap);
		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));

		return "success";
	}

	/**
	 * 保存
	 */
	public String save() throws Exception {
		// Form fields are copied into a new DTO; tovchtypeid and state go through Integer.valueOf,
		// so a missing value throws NumberFormatException before any service call. The DTO is
		// wrapped in a one-element list because createImportFormat takes a list.
		String name = request.getParameter("name");
		String tovchtypeid = request.getParameter("tovchtypeid");
		String vchflagStr = request.getParameter("vchflagStr");
		String type = request.getParameter("type");
		String totablecode = request.getParameter("totablecode");
		String fromtablecode = request.getParameter("fromtablecode");
		String state = request.getParameter("state");
		String classname = request.getParameter("classname");
		String functionname = request.getParameter("functionname");
		String defaultvalue = request.getParameter("defaultvalue");
		String definitionclass = request.getParameter("definitionclass");
		String definitionmethod = request.getParameter("definitionmethod");
		String definitioncodeclass = request.getParameter("definitioncodeclass");
		String definitioncodemethod = request.getParameter("definitioncodemethod");
		List importformats = new ArrayList();
		ImportFormatDTO importFormatDTO = new ImportFormatDTO();
		importFormatDTO.setName(name);
		importFormatDTO.setTovchtypeid(Integer.valueOf(tovchtypeid));
		importFormatDTO.setVchflagstr(vchflagStr);
		importFormatDTO.setType(type);
		importFormatDTO.setTotablecode(totablecode);
		importFormatDTO.setFromtablecode(fromtablecode);
		importFormatDTO.setState(Integer.valueOf(state));
		importFormatDTO.setClassname(classname);
		importFormatDTO.setFunctionname(functionname);
		importFormatDTO.setDefaultvalue(defaultvalue);
		importFormatDTO.setDefinitionclass(definitionclass);
		importFormatDTO.setDefinitionmethod(definitionmethod);
		importFormatDTO.setDefinitioncodeclass(definitioncodeclass);
		importFormatDTO.setDefinitioncodemethod(definitioncodemethod);

		importformats.add(importFormatDTO);
		IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
		// An AppException returns "back" with its message, newlines made spaces, in "error"; other
		// exceptions propagate.
		try {
			importFormatBPO.createImportFormat(importformats);
		} catch (AppException e) {
			String message = e.getMessage().replaceAll("\n", " ");
			request.setAttribute("error", message);
			WebUtils.clearBrowerCache(response);
			return "back";
		}
		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));

		return "success";
	}

	/**
	 * 修改进入
	 */
	public String turnToModify() throws Exception {
		// Loads by Long primary key and exposes voucher type id and state as strings so the form
		// can preselect them.
		String billidStr = request.getParameter("billid");

		Long billid = new Long(billidStr);
		IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
		ImportFormatDTO importFormatDTO = importFormatBPO.findImportFormatByPK(billid);
		request.setAttribute("importFormatDTO", importFormatDTO);
		request.setAttribute("vchtypeid", new Integer(importFormatDTO.getTovchtypeid()).toString());
		request.setAttribute("vchflagStr", importFormatDTO.getVchflagstr());
		request.setAttribute("state", new Integer(importFormatDTO.getState()).toString());
		Map vchtypeMap = new HashMap();
		IVoucherTypeBPO voucherTypeBPO = ServiceFactory.getVoucherTypeBPO();
		List voucherTypeList = voucherTypeBPO.findAllVchType();
		Iterator it = voucherTypeList.iterator();
		while (it.hasNext()) {
			VoucherTypeDTO voucherTypeDTO = (VoucherTypeDTO) it.next();
			vchtypeMap.put(String.valueOf(voucherTypeDTO.getVchtypeid()), voucherTypeDTO.getVchcode() + "-" + voucherTypeDTO.getName());
		}
		request.setAttribute("vchtypeMap", vchtypeMap);

		// Table options here show only the name, as in query, not the "code-name" form of
		// turnToSave.
		Map tableMap = new HashMap();
		IDictionaryService dictionaryService = ServiceFactory.getDicService();
		List tableList = dictionaryService.findAllTable();
		Iterator it1 = tableList.iterator();
		while (it1.hasNext()) {
			TableDTO tableDTO = (TableDTO) it1.next();
			tableMap.put(tableDTO.getTablecode(), tableDTO.getName());

		}
		request.setAttribute("tableMap", tableMap);
		request.setAttribute("stateMap", stateMap);
		request.setAttribute("typeMap", typeMap);
		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));

		return "success";
	}

	/**
	 * 修改
	 */
	public String update() throws Exception {
		String name = request.getParameter("name");
		String tovchtypeid = request.getParameter("tovchtypeid");
		String vchflagStr = request.getParameter("vchflagStr");
		String type = request.getParameter("type");
		String totablecode = request.getParameter("totablecode");
		String fromtablecode = request.getParameter("fromtablecode");
		String state = request.getParameter("state");
		String classname = request.getParameter("classname");
		String functionname = request.getParameter("functionname");
		String defaultvalue = request.getParameter("defaultvalue");
		String billid = request.getParameter("billid");
		String definitionclass = request.getParameter("definitionclass");
		String definitionmethod = request.getParameter("definitionmethod");
		String definitioncodeclass = request.getParameter("definitioncodeclass");
		String definitioncodemethod = request.getParameter("definitioncodemethod");
		IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
		List importformats = new ArrayList();

		// The stored DTO is loaded first so fields not on the form keep their values; every form
		// field is then set, including null when a parameter is absent, and Long.valueOf on billid
		// throws NumberFormatException when it is missing.
		ImportFormatDTO importFormatDTO = importFormatBPO.findImportFormatByPK(Long.valueOf(billid));
		importFormatDTO.setName(name);
		importFormatDTO.setTovchtypeid(Integer.valueOf(tovchtypeid));
		importFormatDTO.setVchflagstr(vchflagStr);
		importFormatDTO.setType(type);
		importFormatDTO.setTotablecode(totablecode);
		importFormatDTO.setFromtablecode(fromtablecode);
		importFormatDTO.setState(Integer.valueOf(state));
		importFormatDTO.setClassname(classname);
		importFormatDTO.setFunctionname(functionname);
		importFormatDTO.setDefaultvalue(defaultvalue);
		importFormatDTO.setDefinitionclass(definitionclass);
		importFormatDTO.setDefinitionmethod(definitionmethod);
		importFormatDTO.setDefinitioncodeclass(definitioncodeclass);
		importFormatDTO.setDefinitioncodemethod(definitioncodemethod);

		importformats.add(importFormatDTO);
		try {
			importFormatBPO.updateImportFormat(importformats);
		} catch (AppException e) {
			String message = e.getMessage().replaceAll("\n", " ");
			request.setAttribute("error", message);
			WebUtils.clearBrowerCache(response);
			return "back";

		}
		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));

		return "success";
	}

	/**
	 * 删除导入配置
	 */
	public String delete() throws Exception {
		// getParameterValues returns null when no billid is sent, so billidStr.length then throws.
		// Each id is loaded into a DTO, all formats are deleted in one call, and afterwards logs
		// are deleted by the same id strings.
		String[] billidStr = request.getParameterValues("billid");
		IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
		IImportLogBPO importLogBPO = ServiceFactory.getImportLogBPO();
		List deleteList = new ArrayList();
		for (int i = 0; i < billidStr.length; i++) {
			Long billid = new Long(billidStr[i]);
			ImportFormatDTO importFormatDTO = importFormatBPO.findImportFormatByPK(billid);
			deleteList.add(importFormatDTO);
		}
		importFormatBPO.deleteImportFormat(deleteList);
		importLogBPO.deleteImportLog(billidStr);
		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));

		return "success";
	}

	/**
	 * 导入配置-字段配置进入
	 */
	public String turnToItemConfig() throws Exception {
		// Items have their column DTO cleared before serialization, and columnMap maps column id
		// strings to "code-name" from arrColumn for the item editor's column choices.
		String formatidStr = request.getParameter("formatid");
		IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
		Long billid = new Long(formatidStr);
		ImportFormatDTO importFormatDTO = importFormatBPO.findImportFormatByPK(billid);
		request.setAttribute("importFormatDTO", importFormatDTO);
		IImportFormatItemBPO importFormatItemBPO = ServiceFactory.getImportFormatItemBPO();
		List list = importFormatItemBPO.findImportFormatItemByFormat(importFormatDTO);
		Iterator it = list.iterator();
		while (it.hasNext()) {
			ImportFormatItemDTO importFormatItemDTO = (ImportFormatItemDTO) it.next();
			importFormatItemDTO.clearColumndto();
		}
		String json = JsonUtils.ObjectToJson(list);
		request.setAttribute("json", json);
		Map columnMap = new HashMap();

		Map hmRecord = importFormatBPO.findImportFormat(importFormatDTO);

		List arrColumn = (List) hmRecord.get("arrColumn");
		Iterator it1 = arrColumn.iterator();
		while (it1.hasNext()) {
			ColumnDTO colu = (ColumnDTO) it1.next();
			columnMap.put(String.valueOf(colu.getColumnid()), colu.getColumncode() + "-" + colu.getName());
		}
		request.setAttribute("columnMap", columnMap);
		request.setAttribute("nullAbleMap", nullAbleMap);

		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));

		return "success";
	}

	/**
	 * 修改导入配置-字段配置
	 */
	public String updateItem() throws Exception {
		String formatid = request.getParameter("formatid");
		IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
		Long billid = new Long(formatid);
		ImportFormatDTO importFormatDTO = importFormatBPO.findImportFormatByPK(billid);
		request.setAttribute("importFormatDTO", importFormatDTO);

		String json = request.getParameter("json");
		List importFormatItemDTOs = JsonUtils.JsonToImportFormatItemDTO(json);

		IImportFormatItemBPO importFormatItemBPO = ServiceFactory.getImportFormatItemBPO();
		// deleteList starts as all stored items; each stored item whose billid equals a submitted
		// item's billid is removed through the iterator, leaving only items the user dropped.
		// Example: stored 5, 6, 7 and submitted 5, 7 leave 6 to delete. The delete runs before the
		// update inside one try block.
		List deleteList = importFormatItemBPO.findImportFormatItemByFormat(importFormatDTO);

		Iterator oldIt = deleteList.iterator();
		while (oldIt.hasNext()) {
			ImportFormatItemDTO old = (ImportFormatItemDTO) oldIt.next();
			Iterator newIt = importFormatItemDTOs.iterator();
			while (newIt.hasNext()) {
				ImportFormatItemDTO delete = (ImportFormatItemDTO) newIt.next();
				if (old.getBillid() == delete.getBillid()) {
					oldIt.remove();
				}
			}
		}
		try {
			importFormatItemBPO.deleteImportFormatItems(deleteList);
			importFormatItemBPO.updateImportFormatItems(importFormatItemDTOs);
		} catch (AppException e) {
			String message = e.getMessage().replaceAll("\n", " ");
			request.setAttribute("error", message);
			WebUtils.clearBrowerCache(response);
			return "back";
		}
		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));

		return "success";
	}

	/**
	 * 读取压缩包转化为文本txt,该方法应用于导入
	 * 
	 * @param filename
	 * @param importBPO
	 * @param tableColumnMap
	 */
	private List readDataFromZip(String filename, IImportBPO importBPO, Map tableColumnMap) {
		// Loads ant's zip classes through AntLoader and drives them by reflection. The jar path is
		// derived from this class's location, which must contain "classes/":
		// ".../WEB-INF/classes/..." becomes ".../WEB-INF/lib/ant.jar". When the path contains
		// ".war" it is cut there and at the last slash, so "/d/app.war/WEB-INF/classes/..." gives
		// "/d/jarfiles/WEB-INF/lib/ant.jar".
		AntLoader antLoader = new AntLoader();
		String path = this.getClass().getResource("").getPath();
		String jarName = path.substring(0, path.indexOf("classes/")) + "lib/ant.jar";
		// for weblogic
		if (path.indexOf(".war") != -1) {

			path = path.substring(0, path.indexOf(".war"));

			jarName = path.substring(0, path.lastIndexOf("/")) + "/jarfiles/WEB-INF/lib/ant.jar";
		}
		InputStream inputStream = null;
		List allList = new ArrayList();
		// Returns null when the jar fails to load; otherwise each non-directory entry is parsed by
		// doParser with "txt1" and its rows appended in entry order. An exception while reading
		// prints a stack trace and returns the rows parsed so far.
		if (antLoader.load(jarName)) {
			Class clazz = antLoader.findClass("org.apache.tools.zip.ZipFile");
			Class zipEntryClass = antLoader.findClass("org.apache.tools.zip.ZipEntry");
			try {
				Class[] params = { String.class };
				Constructor construct = clazz.getConstructor(params);
				Object zipFile = construct.newInstance(new Object[] { filename });
				Enumeration e = (Enumeration) clazz.getMethod("getEntries", null).invoke(zipFile, null);
				while (e.hasMoreElements()) {
					Object o = e.nextElement();
					Boolean isDir = (Boolean) antLoader.invokeMethod(o, "isDirectory", null, null);
					if (isDir)
						continue;
					inputStream = (InputStream) antLoader.invokeMethod(zipFile, "getInputStream", new Class[] { zipEntryClass }, new Object[] { o });
					List eachList = importBPO.doParser(inputStream, tableColumnMap, "txt1");
					allList.addAll(eachList);
				}
				return allList;
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {
			return null;
		}

		return allList;
	}

}
