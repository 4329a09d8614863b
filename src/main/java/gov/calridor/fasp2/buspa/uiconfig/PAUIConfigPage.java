/*
 * Serves three configuration pages: the main UI-configuration page, a data-filter dialog and a
 * data-sort dialog, each bound to its URL, JSP and components by its annotation. The main action
 * settles which module and menu to open, falling back to the lowest-coded module of the
 * application or of "bcom". It stores appid, mouldid, menuguid and vchtypeid in config. Both
 * dialog actions load a dictionary table by code and put a column list into config. The
 * console-manager and business-voucher beans are fetched on the first getter call and cached in
 * fields.
 */
package gov.calridor.fasp2.buspa.uiconfig;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.buspa.exception.PaAppException;
import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.pa.console.dto.PaMouldDTO;
import gov.calridor.fasp2.pa.console.dto.PaMouldMenuDTO;
import gov.calridor.fasp2.pa.console.service.IPAConsoleManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 
 * <pre>
 *   业务凭证自定义界面配置page
 * </pre>
 * 
 * 
 */
public class PAUIConfigPage extends AbstractPageService {

	/**
	 * Used only to log the missing-module error before the exception is thrown.
	 */
	private static Logger logger = Logger.getLogger(PAUIConfigPage.class);

	private IBusinessVoucher businessVoucher;

	/**
	 * 业务凭证对外业务层组件
	 * 
	 * @return
	 */
	public IBusinessVoucher getBusinessVoucher() {
		// The bean is fetched on the first call and then reused from the field.
		if (this.businessVoucher == null) {
			this.businessVoucher = (IBusinessVoucher) ServiceFactory.getBean("pa.businessvoucher.businessVoucherBO");
		}
		return this.businessVoucher;
	}

	private IPAConsoleManager paconsoleManager;

	public IPAConsoleManager getPaconsoleManager() {
		// indexAction always goes through this getter, so the manager is looked up on the first
		// request.
		if (this.paconsoleManager == null) {
			this.paconsoleManager = (IPAConsoleManager) ServiceFactory.getBean("fasp2.pa.console.paconsolemanager");
		}
		return this.paconsoleManager;
	}

	/**
	 * 
	 * <pre>
	 *    业务凭证自定义界面配置首页展现的action
	 * </pre>
	 * 
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws Exception
	 */
	@PageConsole(appid = "buspa", jslib = "/buspa/config/js/uiconfig.js", url = "/buspa/config/uiconfig", page = "/buspa/config/uiconfig.jsp", pageTempltate = @PageTemplate(funcShow = "Ext.lt.uiconfig.pauiconfig"), config = "{main:menttreediv,uifunction:'toolbutton'}", component = {
			@PageComponent(serviceid = "fasp2.pa.uiconfig.pauiconfigservice", id = "pa_uiconfig_pauiconfigservice"),
			@PageComponent(serviceid = "bustoolbutton", id = "toolbutton", config = "{querybanner:false}"),
			@PageComponent(serviceid = "buslefttree", id = "menttreediv", region = "menttreediv", config = "{w:true}") }

	)
	public Map indexAction(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// 添加隐藏模块
		request.setAttribute("toolbutton", "/buspa/config/uiconfig");
		// appid and isfasp are copied into config as received, even when null.
		String appid = request.getParameter("appid");
		config.put("appid", appid);
		String isfasp = request.getParameter("isfasp");
		config.put("isfasp", isfasp);
		String mouldid = request.getParameter("mouldid");
		// 须判空 否则出错
		String menuguid = "";
		// A missing or empty menuguid parameter leaves menuguid as "" instead of null.
		if (request.getParameter("menuguid") != null && !"".equals(request.getParameter("menuguid"))) {
			menuguid = request.getParameter("menuguid");
		}
		// 没有业务系统 进行获取
		if (mouldid == null || mouldid.equals("") || mouldid.equals("null") || mouldid.equals("undefined")) {
			// 加载业务菜单信息 使用命名空间查询
			List<PaMouldDTO> reList = getPaconsoleManager().findPaMould(appid);
			// This lookup runs when mouldid is null, empty, or the text "null" or "undefined". If
			// appid has no modules, the modules registered under "bcom" are used instead.
			if (reList == null || reList.isEmpty()) {
				reList = getPaconsoleManager().findPaMould("bcom");
			}
			if (reList != null && reList.isEmpty() == false) {
				// 按照code升序排序
				Collections.sort(reList, new Comparator<PaMouldDTO>() {
					// Plain string comparison of code, so "10" sorts before "9". A null code
					// throws NullPointerException.
					public int compare(PaMouldDTO arg0, PaMouldDTO arg1) {
						return arg0.getCode().compareTo(arg1.getCode());
					}
				});
				// The module with the smallest code becomes the default; codes B02 and A01 select
				// A01.
				PaMouldDTO mouldDTO = reList.get(0);
				mouldid = mouldDTO.getGuid();
				List<PaMouldMenuDTO> meunlist = getPaconsoleManager().findPaMouldMenusByMould(mouldid);
				// menuguid is replaced by the module's first menu only when menus exist. Otherwise
				// it keeps the request value or "".
				if (meunlist != null && meunlist.isEmpty() == false) {
					PaMouldMenuDTO meundto = meunlist.get(0);
					menuguid = meundto.getGuid();
				}
			}
		}

		// Still blank after the fallback means neither appid nor "bcom" supplied a module with a
		// guid, so the page fails with code 11030008.
		if (mouldid == null || "".equals(mouldid) || mouldid.equals("null") || mouldid.equals("undefined")) {
			logger.error("11030008:查不到" + appid + "业务系统信息!");
			throw new PaAppException("11030008", "查不到" + appid + "业务系统信息!");
		}
		config.put("mouldid", mouldid);
		config.put("menuguid", menuguid);
		// vchtypeid is passed through unchecked and may be null.
		String vchtypeid = request.getParameter("vchtypeid");
		config.put("vchtypeid", vchtypeid);

		request.setAttribute("SYSTEM_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE"));
		// isDocDrive from BusPAUtils goes into config for the page.
		config.put("isDocDrive", BusPAUtils.isDocDrive());

		return config;
	}

	/**
	 * 
	 * <pre>
	 *   数据过滤
	 * </pre>
	 * 
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws Exception
	 */
	@PageConsole(appid = "buspa", jslib = "/buspa/config/js/datafilter.js", url = "/buspa/config/uiconfig/datafilter", page = "/buspa/config/dataappend.jsp", pageTempltate = @PageTemplate(funcShow = "Ext.lt.uiconfig.pauiconfig.datafilter"), component = { @PageComponent(serviceid = "uiRuledatatable", viewid = "uidatatablerule", id = "uidatatablerule", region = "uidatatableruexdiv", config = "{isplatform:false}") }

	)
	public Map datafilterAction(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		List<Map> listdata = new ArrayList<Map>();
		String vchtypeid = request.getParameter("vchtypeid");
		String mouldid = request.getParameter("mouldid");
		// 表的中文名+表+列明+中文名
		String tablecode = request.getParameter("tablecode");
		// A null or empty tablecode returns null instead of config. Putting "" first in equals
		// keeps a null value from throwing. A whitespace-only code passes here and is trimmed to
		// "".
		if ("".equals(tablecode) || tablecode == null) {
			return null;
		}
		IDicTableQueryService dicQueryService = (IDicTableQueryService) ServiceFactory
				.getBean("fasp2.dictable.queryService");
		DicTableDTO dicTableDTO = dicQueryService.getDicTable(tablecode.trim());
		Collection<DicColumnDTO> coll = dicTableDTO.getListCol();
		List<DicColumnDTO> colList = new ArrayList<DicColumnDTO>();
		// Builds an extra numeric CURBAL column, labelled 余额 with length 18, for the same table.
		DicColumnDTO diccolumn = new DicColumnDTO();
		diccolumn.setColumncode("CURBAL");
		diccolumn.setName("余额");
		diccolumn.put("datatype", "N");
		diccolumn.setDatalength(18);
		diccolumn.setTablecode(tablecode.trim());

		// The dictionary columns are copied first and CURBAL is appended last, so the rule list
		// shows the table's columns followed by the balance column.
		colList.addAll(coll);
		colList.add(diccolumn);
		config.put("ruledatas", colList);

		request.setAttribute("title", "数据过滤");
		// The filter and sort dialogs share dataappend.jsp and are told apart by this title and
		// their own script.
		request.setAttribute("SYSTEM_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE"));
		return config;
	}

	/**
	 * 
	 * <pre>
	 *数据排序
	 * </pre>
	 * 
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws Exception
	 */
	@PageConsole(appid = "buspa", jslib = "/buspa/config/js/datasort.js,/gl/customsort/uidatatablesort.js", url = "/buspa/config/uiconfig/datasort", page = "/buspa/config/dataappend.jsp", pageTempltate = @PageTemplate(funcShow = "Ext.lt.uiconfig.pauiconfig.datasort"), component = { @PageComponent(serviceid = "uidatasortid", viewid = "uidatasortviewid", id = "indiuidatasortid", region = "datasortdiv", config = "{tableinfo:'tableinfo1',isplatform:false,checkbox:true,title:'排序规则',windClass:'windpblue'}") }

	)
	public Map dataSortAction(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		List relist = new ArrayList();
		String vchtypeid = request.getParameter("vchtypeid");
		String mouldid = request.getParameter("mouldid");
		// 表的中文名+表+列明+中文名
		String tablecode = request.getParameter("tablecode");
		// Same guard as the filter action: a null or empty tablecode returns null.
		if ("".equals(tablecode) || tablecode == null) {
			return null;
		}
		IDicTableQueryService dicQueryService = (IDicTableQueryService) ServiceFactory
				.getBean("fasp2.dictable.queryService");
		DicTableDTO dicTableDTO = dicQueryService.getDicTable(tablecode.trim());
		Collection<DicColumnDTO> coll = dicTableDTO.getListCol();
		List<DicColumnDTO> colList = new ArrayList<DicColumnDTO>();
		// The dictionary collection is copied before iteration, so the DTO's own column collection
		// is left untouched.
		colList.addAll(coll);
		for (DicColumnDTO object : colList) {
			// Only columns whose isSys is false are kept. tableSysColumns therefore holds the
			// table's non-system columns offered for sorting.
			if (object.isSys() == false) {
				relist.add(object);
			}
		}

		config.put("tableSysColumns", relist);

		request.setAttribute("title", "数据排序");
		request.setAttribute("SYSTEM_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE"));
		return config;
	}
}
