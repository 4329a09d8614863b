/*
 * Serves the data set (业务要素) browse, management, add, update, register and info pages. Each
 * annotated handler reads the norm version from the request, stores it in the shared version
 * field, and then fills the request attributes that the page's declared components read, such as
 * leftconfig, tableinfo, datalist and needcolumn. getLeftTree builds the navigation tree from data
 * set types, their data sets and data set sources under that version, so the version has to be set
 * first. getDSStructureList produces the default structure rows plus a trailing marker map listing
 * their column codes; the add and update handlers strip that marker off into needcolumn, and
 * update also merges the stored table columns with data element details before sorting them.
 */
package gov.calridor.fasp2.dicnorm.dataset.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dicnorm.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetTypeDTO;
import gov.calridor.fasp2.dicnorm.dataset.service.IDataSetService;
import gov.calridor.fasp2.dicnorm.dataset.service.impl.StructureService;
import gov.calridor.fasp2.dicnorm.dataset.sourceservice.IDataSetSourceService;
import gov.calridor.fasp2.dicnorm.dataset.typeservice.IDataSetTypeService;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 注释：业务要素浏览页面<br>
 */
public class DataSetBrowsePage extends AbstractPageService {

	/**
	 * Supplies all data set types and, for each type, its data sets; only getLeftTree uses it.
	 */
	private final IDataSetTypeService dstService = (IDataSetTypeService) ServiceFactory
			.getBean("fasp2.dicnorm.dataset.type.service");

	/**
	 * Looks up a data set by guid and version; the update, register and info handlers use it, and
	 * update also resolves each column's csid through it.
	 */
	private final IDataSetService dsService = (IDataSetService) ServiceFactory
			.getBean("fasp2.dicnorm.dataset.service");

	private final IDicTableQueryService dscolService = (IDicTableQueryService) ServiceFactory
			.getBean("fasp2.dictable.queryService");

	private final IDataElementService deService = (IDataElementService) ServiceFactory
			.getBean("fasp2.dicnorm.dataelement.service");

	/**
	 * Returns a table's columns for a version; dataSetUpdate reads the stored structure of a data
	 * set's table from it.
	 */
	private final StructureService structureService = (StructureService) ServiceFactory
			.getBean("fasp2.dicnorm.dataset.structureservice");

	private static DicUtil dicutil = new DicUtil();

	/**
	 * Supplies the data set source entries that getLeftTree appends after the typed data sets.
	 */
	private IDataSetSourceService dataSetSourceService = (IDataSetSourceService) ServiceFactory
			.getBean("fasp2.dicnorm.dataset.source.service");

	/**
	 * Norm version for the current call. Every page handler writes it before any helper runs, and
	 * getLeftTree, getDataElementByGuid and the update lookups read it, so a handler must set it
	 * before calling those helpers.
	 */
	private String version;

	/**
	 * Browse page: sets the version and publishes the left navigation tree, an empty data list and
	 * a table config map with checkbox and edit turned on; the guid parameter is echoed into both
	 * config and the request.
	 */
	@PageConsole(url = "/fasp/dicnorm/dataset/index", supconsole = "/fasp/title", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:uidatatable}", region = "maindiv", component = {
			@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo',datalist:'datalist'}"),
			@PageComponent(serviceid = "fasp2.dicnorm.dataset.browsecomponentservice", id = "fasp2_dic_dataset_browsecomponentservice") })
	public Map<String, Object> dataSetIndex(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {

		// The version must be set before getLeftTree, which reads it.
		request.setAttribute("fasp.title", "业务要素");

		// Read here as a request parameter, while the add, update and register handlers read
		// normversion as a request attribute; when DicUtil.checkIsNull reports it empty, the fixed
		// default version string is used.
		String normversion = request.getParameter("normversion");

		if (!DicUtil.checkIsNull(normversion)) {
			setVersion(normversion);
		} else {
			setVersion("999999999");
		}

		Map leftconfig = getLeftTree(false);

		request.setAttribute("leftconfig", leftconfig);

		List<DataSetDTO> dataSetList = new ArrayList<DataSetDTO>();

		String guid = request.getParameter("guid");

		String isleaf = request.getParameter("isleaf");

		config.put("guid", guid);

		request.setAttribute("datalist", dataSetList);

		request.setAttribute("guid", guid);

		Map<String, Object> tableInfoMap = new HashMap<String, Object>();
		// Plain map form of the table settings, turning on row checkboxes and editing; the two
		// management list pages pass a DataTableInfoDTO instead.
		tableInfoMap.put("checkbox", Boolean.TRUE);
		tableInfoMap.put("edit", Boolean.TRUE);

		request.setAttribute("tableinfo", tableInfoMap);

		return config;
	}

	/**
	 * Management frame page: same version handling as the browse page, but it builds the tree with
	 * isedit true and passes a DataTableInfoDTO with only the checkbox flag set instead of a plain
	 * map.
	 */
	@PageConsole(url = "/fasp/dicnorm/dataset/dsmanagementindex", supconsole = "/fasp/title", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:fasp2_dic_dataset_browsecomponentservice}", region = "maindiv", component = { @PageComponent(serviceid = "fasp2.dicnorm.dataset.browsecomponentservice", id = "fasp2_dic_dataset_browsecomponentservice", jsLib = "/fasp/dicnorm/dataset/dsbrowse_management_iframe.js,"
			+ "/fasp/public/ui_editpanel.js," + "/fasp/public/ui_editformpanel.js,"
			+ "/fasp/public/ui_toolbuttonbar.js" , jsObjectName = "Ext.lt.dicnormds.dsbrowsemanagement", viewid = "ds_viewid")  })
	public Map<String, Object> dsManagementIndex(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {
		request.setAttribute("fasp.title", "业务要素");

		String normversion = request.getParameter("normversion");

		if (!DicUtil.checkIsNull(normversion)) {
			setVersion(normversion);
		} else {
			setVersion("999999999");
		}

		Map leftconfig = getLeftTree(true);

		request.setAttribute("leftconfig", leftconfig);

		List<DataSetDTO> dataSetList = new ArrayList<DataSetDTO>();

		String guid = request.getParameter("guid");

		String isleaf = request.getParameter("isleaf");

		boolean doremoves = Boolean
				.parseBoolean(request.getParameter("doremoves"));

		config.put("guid", guid);

		if ((guid == null || "".equals(guid)) || isleaf == null) {

		} else {
			if ("".equals(isleaf)) {

			} else {

			}
		}

		DataTableInfoDTO tableinfo = new DataTableInfoDTO();

		tableinfo.setCheckbox(true);

		request.setAttribute("tableinfo", tableinfo);

		request.setAttribute("datalist", dataSetList);

		return config;
	}

	/**
	 * Management list page: sets the version and hands an empty data list and a checkbox-enabled
	 * DataTableInfoDTO to the table; unlike the other index pages it builds no left tree.
	 */
	@PageConsole(url = "/fasp/dicnorm/dataset/managementindex", supconsole = "/fasp/titlebtnquery", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:uidatatable}", region = "maindiv", component = {
			@PageComponent(serviceid = "fasp2.dicnorm.dataset.browsecomponentservice", id = "fasp2_dic_dataset_browsecomponentservice", jsLib = "/fasp/dicnorm/dataset/index_management.js" , jsObjectName = "Ext.lt.dicnormds.indexmanagement", viewid = "ds_viewid")
					,

				@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo',datalist:'datalist'}") })
	public Map<String, Object> dataSetManagementIndex(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {

		request.setAttribute("fasp.title", "业务要素");

		String normversion = request.getParameter("normversion");

		if (!DicUtil.checkIsNull(normversion)) {
			setVersion(normversion);
		} else {
			setVersion("999999999");
		}

		List<DataSetDTO> dataSetList = new ArrayList<DataSetDTO>();

		String guid = request.getParameter("guid");

		String isleaf = request.getParameter("isleaf");

		boolean doremoves = Boolean
				.parseBoolean(request.getParameter("doremoves"));

		config.put("guid", guid);

		if ((guid == null || "".equals(guid)) || isleaf == null) {

		} else {
			if ("".equals(isleaf)) {

			} else {

			}
		}

		DataTableInfoDTO tableinfo = new DataTableInfoDTO();

		tableinfo.setCheckbox(true);

		request.setAttribute("tableinfo", tableinfo);

		request.setAttribute("datalist", dataSetList);

		return config;
	}

	/**
	 * Add page: fills the structure table with the default columns from getDSStructureList, so a
	 * new data set starts with them, and publishes the list of required column codes.
	 */
	@PageConsole(url = "/fasp/dicnorm/dataset/add", supconsole = "/fasp/titlebtnedit", jslib = "/fasp/dicnorm/dataset/datasetcheck.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:uidatatable}", region = "maindiv", component = {
			@PageComponent(serviceid = "fasp2.dicnorm.dataset.browsecomponentservice", id = "fasp2_dic_dataset_browsecomponentservice", jsLib = "/fasp/dicnorm/dataset/index_management_edit.js", jsObjectName = "Ext.lt.dicnormds.emanagementedit", viewid = "dsinfo_managementadd_viewid")
					,

			@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}") })
	public Map<String, Object> dataSetAdd(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {
		List<Map<String, Object>> dataSetList = new ArrayList<Map<String, Object>>();

		request.setAttribute("fasp.title", "业务要素新增");

		// Read as a request attribute, not a parameter, so only a value set earlier while handling
		// the same request is seen.
		String verison = (String) request.getAttribute("normversion");

		if (!DicUtil.checkIsNull(verison)) {
			setVersion(verison);
		} else {
			setVersion("999999999");
		}

		dataSetList = getDSStructureList();

		// getDSStructureList always appends one marker map as its last entry, so removing the last
		// element works even when no structure row survived. Example: three rows plus the marker
		// give size 4, and remove(3) leaves the three rows.
		Map<String, Object> needcolumn = dataSetList.remove(dataSetList.size() - 1);

		request.setAttribute("datalist", dataSetList);

		// Counted after the marker is removed, so it is the number of real structure rows.
		request.setAttribute("infodatalength", dataSetList.size());

		request.setAttribute("needcolumn",needcolumn.get("needcolumn"));

		Map<String, Object> tableInfoMap = new HashMap<String, Object>();
		tableInfoMap.put("checkbox", Boolean.TRUE);
		tableInfoMap.put("edit", Boolean.TRUE);
		tableInfoMap.put("title", "结构定义");
		request.setAttribute("tableinfo", tableInfoMap);

		return config;
	}

	/**
	 * Edit page: loads the data set by guid, reads its table's stored columns and keeps those that
	 * are system columns or match a default structure column. Each kept column is decorated with
	 * data element and referenced data set codes, and the list is published sorted by nullable.
	 */
	@PageConsole(url = "/fasp/dicnorm/dataset/update", supconsole = "/fasp/titlebtnedit", jslib = "/fasp/dicnorm/dataset/datasetcheck.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:[uidatatable]}", region = "maindiv", component = {
			@PageComponent(serviceid = "fasp2.dicnorm.dataset.browsecomponentservice", id = "fasp2_dic_dataset_browsecomponentservice", jsLib = "/fasp/dicnorm/dataset/index_management_edit.js", jsObjectName = "Ext.lt.dicnormds.emanagementedit", viewid = "dsinfo_managementadd_viewid")
					,

			@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}") })
	public Map<String, Object> dataSetUpdate(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {

		request.setAttribute("fasp.title", "业务要素修改");

		String verison = (String) request.getAttribute("normversion");

		if (!DicUtil.checkIsNull(verison)) {
			setVersion(verison);
		} else {
			setVersion("999999999");
		}
		List<DicColumnDTO> dataSetList = new ArrayList<DicColumnDTO>();

		// The remaining default rows supply the column codes that non-system columns are matched
		// against; the marker supplies needcolumn.
		List<Map<String, Object>> needcolumnList =getDSStructureList() ;
		Map<String, Object> needcolumn = needcolumnList.remove(needcolumnList.size() - 1);
		List<String> regColList = new ArrayList<String>();

		// 得到要素的guid
		String guid = request.getParameter("guid");

		String elementcode = request.getParameter("elementcode");

		// Without a guid, or when the data set is not found, the column list stays empty and only
		// the default column codes and a zero count are published.
		if (!DicUtil.checkIsNull(guid)) {
			DataSetDTO dsdto = dsService.getDataSetByGuid(guid, version);
			if (!DicUtil.checkIsNull(dsdto)) {
				String tablecode = dsdto.getTablecode();
				List<DicColumnDTO> dicColumnCollection = structureService
						.queryCols(tablecode, getVersion());
				// Every stored column code goes into regcols, including columns that the filter
				// below skips.
				for (DicColumnDTO dicColumnDTO : dicColumnCollection) {
						regColList.add(dicColumnDTO.getColumncode());
					// counti records where the inner scan stopped; reaching the list size means no
					// break happened.
					int counti = 0;
					for (; counti < needcolumnList.size(); counti++) {
						Map<String, Object> needDto = needcolumnList.get(counti);
						String elemntcode = (String) needDto
								.get("columncode");
						boolean issys = dicColumnDTO.isSys();
						String issysStr = null;
						if (issys) {
							issysStr = "1";
						} else if (!issys) {
							issysStr = "0";
						}
						// A system column breaks on the first iteration whatever its code, and a
						// non-system column breaks only when its code equals a default row's
						// columncode, ignoring case. Example: with default codes CODE and NAME,
						// non-system REMARK runs to counti == 2 and is skipped, while non-system
						// name stops at counti == 1.
						if ("1".equalsIgnoreCase(issysStr)
								|| ("0".equalsIgnoreCase(issysStr) && dicColumnDTO
										.getColumncode().equalsIgnoreCase(
												elemntcode))) {
							break;
						}
					}
					// No break means the column is not a default one. With an empty default list,
					// counti starts equal to the size, so every column, system ones included, is
					// skipped. Columns without a data element id are dropped as well.
					if (counti == needcolumnList.size()) {
						continue;
					} else if (DicUtil.checkIsNull(dicColumnDTO.getDeid())) {
						continue;
					}

					// 得到要素字典表
					DataElementDTO dto = deService.getDataElementByGuid(
							dicColumnDTO.getDeid(), getVersion());
					// Falls back to DicUtil.getDataElementDTOByGuid when the service returns null
					// for this id and version.
					if (dto == null) {
						dto =DicUtil.getDataElementDTOByGuid(dicColumnDTO.getDeid()) ;
					}
					// The display form joins the element code and the format with two dashes; for
					// example, code ABC with format X gives ABC--X.
					dicColumnDTO.put(
							"deelementcode",
							dto.getElementcode() + "--" + dto.getFormat());

					dicColumnDTO.put("datatype", dto.getDatatype().toString());
					dicColumnDTO.put("format", dto.getFormat());

					// 得到dscode
					if (!DicUtil.checkIsNull(dicColumnDTO.getCsid())) {
						DataSetDTO dto1 = dsService.getDataSetByGuid(
								dicColumnDTO.getCsid(), version);
						dicColumnDTO.put("dselementcode", dto1 == null ? null
								: new StringBuilder("DS:").append(
										dto1.getElementcode()).toString());
					} else {
						dicColumnDTO.put("dselementcode", null);
					}

					dataSetList.add(dicColumnDTO);
				}
			}
		}
		// 排序
		java.util.Collections.sort(dataSetList, new Comparator<DicColumnDTO>() {
			@Override
			public int compare(DicColumnDTO de1, DicColumnDTO de2) {
				// The arguments are swapped, so rows sort by nullable in descending order;
				// Collections.sort is stable, so rows with equal values keep the order they had
				// from queryCols.
				return de2.getNullable().compareTo(de1.getNullable());
			}
		});

		// needcolumn is the list of default column codes whose rows survived in
		// getDSStructureList.
		request.setAttribute("needcolumn", needcolumn.get("needcolumn"));

		request.setAttribute("regcols", regColList);

		request.setAttribute("datalist", dataSetList);

		request.setAttribute("infodatalength", dataSetList.size());

		Map<String, Object> tableInfoMap = new HashMap<String, Object>();
		tableInfoMap.put("checkbox", Boolean.TRUE);
		tableInfoMap.put("edit", Boolean.TRUE);
		tableInfoMap.put("title", "结构定义");
		request.setAttribute("tableinfo", tableInfoMap);

		request.setAttribute("datasetdto", dsService.getDataSetByGuid(guid,
				version));
		return config;
	}

	/**
	 * Register page: sets the version and, when a guid is given, switches the title to the edit
	 * wording and publishes that data set as datasetdto; otherwise the title uses the
	 * new-registration wording.
	 */
	@PageConsole(url = "/fasp/dicnorm/dataset/register", supconsole = "/fasp/titlebtnedit", jslib = "/fasp/dicnorm/dataset/datasetcheck.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:[normpreviewtree]}", region = "maindiv", component = {
			@PageComponent(serviceid = "fasp2.dicnorm.dataset.source.previewtree", id = "normpreviewtree"),

				@PageComponent(serviceid = "fasp2.dicnorm.dataset.browsecomponentservice",id = "fasp2_dicnorm_dataset_browsecomponentservice",jsLib = "/fasp/dicnorm/dataset/index_management_register.js", jsObjectName = "Ext.lt.dicnormds.emanagementregister", viewid = "dsinfo_managementregister_viewid") })
	public Map<String, Object> dataSetRegister(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {
		String verison = (String) request.getAttribute("normversion");

		if (!DicUtil.checkIsNull(verison)) {
			setVersion(verison);
		} else {
			setVersion("999999999");
		}

		String guid = request.getParameter("guid");

		if (!DicUtil.checkIsNull(guid)) {
			request.setAttribute("fasp.title", "业务要素于注册来源修改");

			DataSetDTO dsdto = dsService.getDataSetByGuid(guid, version);
			request.setAttribute("datasetdto", dsdto);
		} else {
			request.setAttribute("fasp.title", "业务要素于注册来源新增");
		}

		return config;
	}

	/**
	 * Info browse page: sets the version and publishes the left tree built with isedit false.
	 */
	@PageConsole(url = "/fasp/dicnorm/dataset/infoindex", supconsole = "/fasp/title", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:dic_dataset_infbrowsecomponentservice}", region = "maindiv", component = {

			@PageComponent(serviceid = "fasp2.dicnorm.dataset.infbrowsecomponentservice", id = "dic_dataset_infbrowsecomponentservice") })
	public Map<String, Object> dataSetInfoIndex(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {

		String guid = request.getParameter("guid");

		// isnull is computed but does not change the output.
		boolean isnull = DicUtil.checkIsNull(guid);

		String normversion = request.getParameter("normversion");

		if (!DicUtil.checkIsNull(normversion)) {
			setVersion(normversion);
		} else {
			setVersion("999999999");
		}

		Map<String, Object> leftconfig = getLeftTree(false);

		request.setAttribute("leftconfig", leftconfig);

		return config;
	}

	/**
	 * Info management frame: sets the version and publishes the left tree built with isedit true.
	 */
	@PageConsole(url = "/fasp/dicnorm/dataset/infomanagementindex", supconsole = "/fasp/title", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:dicnorm_dataset_infbrowsecomponentservice}", region = "maindiv", component = {
			@PageComponent(serviceid = "fasp2.dicnorm.dataset.infbrowsecomponentservice", id = "dicnorm_dataset_infbrowsecomponentservice", jsLib = "/fasp/dicnorm/dataset/dsinfbrowse_management_iframe.js,"
	 + "/fasp/public/ui_editpanel.js," + "/fasp/public/ui_editformpanel.js," + "/fasp/public/ui_datatable.js,"
	 + "/fasp/public/ui_toolbuttonbar.js" , jsObjectName = "Ext.lt.dicnormds.dsinfbrowsemanagement", viewid = "dsinfo_management_viewid") })
	public Map<String, Object> dataSetInfoIframe(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws AppException {

		// 获得GUID
		String guid = request.getParameter("guid");

		String normversion = request.getParameter("normversion");

		if (!DicUtil.checkIsNull(normversion)) {
			setVersion(normversion);
		} else {
			setVersion("999999999");
		}

		if (!DicUtil.checkIsNull(guid)) {
			dsService.getDataSetByGuid(guid, getVersion());
		}

		Map<String, Object> leftconfig = getLeftTree(true);

		request.setAttribute("leftconfig", leftconfig);

		return config;
	}

	/**
	 * Info detail page: its scripts and file import component are declared on the annotation,
	 * while the handler sets the version and returns config unchanged, putting nothing on the
	 * request.
	 */
	@PageConsole(url = "/fasp/dicnorm/dataset/infomanagementdetail", supconsole = "/fasp/title", jslib = "/fasp/dicnorm/dataset/dsinfopart/dsinf_code.js,"
			+ "/fasp/dicnorm/dataset/dsinfopart/dsinf_range.js,"
			+ "/fasp/dicnorm/dataset/dsinfopart/dsinf_rule.js,"
			+ "/fasp/dicnorm/dataset/dsinfopart/dsinf_view_window.js,"
			+ "/fasp/dicnorm/dataset/dsinfopart/dsinf_view.js,"
			+ "/fasp/dicnorm/checkbyformat.js,"
			+ "/fasp/dicnorm/dataset/dsinfopart/dsinf_version.js,"
			+ "/fasp/dicnorm/dataset/dsinfopart/dsinf_log.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:dicnorm_dataset_rangedetail}", region = "maindiv", component = {
			@PageComponent(serviceid = "fasp2.dicnorm.dataset.infbrowsecomponentservice", id = "dicnorm_dataset_rangedetail", jsLib = "/fasp/dicnorm/dataset/dsinfbrowse_management.js,"
	 + "/fasp/public/ui_editpanel.js," + "/fasp/public/ui_editformpanel.js," + "/fasp/public/ui_datatable.js,"
	 + "/fasp/public/ui_toolbuttonbar.js" , jsObjectName = "Ext.lt.dicnormds.dsrangedetail", viewid = "dsinfo_range_viewid")
					,

			@PageComponent(serviceid = "fileimport", id = "fileimport", config = "{beanid:'fasp2.dicnorm.dsrange.import',callback:'fileimportfinish'}") })
	public Map<String, Object> dataSetInfoManagementIndex(
			HttpServletRequest request, HttpServletResponse response,
			Map<String, Object> config) throws Exception {
		// 获得GUID
		String guid = request.getParameter("guid");

		String normversion = request.getParameter("normversion");

		if (!DicUtil.checkIsNull(normversion)) {
			setVersion(normversion);
		} else {
			setVersion("999999999");
		}

		if (!DicUtil.checkIsNull(guid)) {
			DataSetDTO dto = dsService.getDataSetByGuid(guid, getVersion());
		}

		return config;
	}

	/**
	 * Builds the default structure rows. Each row from DicUtil.getDSStructureList is kept only if
	 * its deguid resolves to a data element, and then gains nullable, deid, deelementcode and
	 * datatype keys. A marker map whose needcolumn holds the codes of all kept rows is appended
	 * last, and both callers remove it before using the rows.
	 */
	private List<Map<String, Object>> getDSStructureList() throws AppException {
		List<String> needDatasetColumn = new ArrayList<String>();
		List<Map<String, Object>> datalist = DicUtil.getDSStructureList();
		List<Map<String, Object>> dsStructureList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < datalist.size(); i++) {
			Map<String, Object> map = datalist.get(i);
			String code = (String) map.get("columncode");
			DataElementDTO dto = getDataElementByGuid((String) map.get("deguid"));
			if(dto != null){
				// Exact, case-sensitive codes: only CODE, NAME and ADMDIV get 1, so a row coded
				// code stays at 0.
				if ("CODE".equals(code) || "NAME".equals(code) || "ADMDIV".equals(code)) {
					map.put("nullable", 1);
				} else {
					map.put("nullable", 0);
				}
				needDatasetColumn.add(code);
				map.put("deid", map.get("deguid"));
				map.put("deelementcode",dto.getElementcode() + "--" + dto.getFormat());// 得到要素字典表
				map.put("datatype",dto.getDatatype().toString());
				dsStructureList.add(map);
			}
		}
		// 排序
		java.util.Collections.sort(dsStructureList, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> de1, Map<String, Object> de2) {
				// Subtracting values that are only 0 or 1 cannot overflow, and de2 minus de1 puts
				// nullable 1 first. Example: de1 CODE (1) against de2 REMARK (0) gives 0 - 1 = -1,
				// so CODE comes first; the stable sort keeps input order inside each group.
				return (Integer)de2.get("nullable") - (Integer)de1.get("nullable");
			}
		});
		// 末尾附加必需列清单
		Map<String, Object> mapp = new HashMap<String, Object>();
		// needDatasetColumn holds only the codes of rows that resolved, in the input order rather
		// than the sorted order.
		mapp.put("needcolumn", needDatasetColumn);
		dsStructureList.add(mapp);
		return dsStructureList;
	}


	
	/**
	 * Resolves a data element by guid, first through the service for the current version. When
	 * DicUtil.checkIsNull reports that result empty, it scans fasp_t_dicde rows whose typeguid
	 * starts with 3 for a matching guid and copies the row into a new DTO. If several rows match,
	 * the last one wins; if none match, the result is null. The table query runs on every call,
	 * before the service result is checked.
	 */
	private DataElementDTO getDataElementByGuid(String guid) throws AppException{
		DataElementDTO dedto = deService.getDataElementByGuid(guid,getVersion());
		
		Fasp2DaoSupport dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		String sql = " select * from fasp_t_dicde t where t.typeguid like '3%' ";
		List<Map<String, Object>> deList= (List<Map<String, Object>>)dao.queryForList(sql);
		if(DicUtil.checkIsNull(dedto)){
			for(Map<String, Object> map :deList){
				String deGuid = (String) map.get("guid");
				if(guid.equals(deGuid)){
					dedto = new DataElementDTO();
					dedto.putAll(map);
				}
			}
		}
		if(dedto != null)
				return dedto;
		return null;
	}
	
	/**
	 * Builds the left navigation tree as a flat list whose parent links come from superguid, with
	 * type entries marked t and data set entries marked d. Each qualifying type is followed by its
	 * data sets for the current version after DicUtil.FilterDataByUser, and the data set sources
	 * come last. The list is returned wrapped as treeinfo inside a single tab.
	 */
	private Map<String, Object> getLeftTree(boolean isedit) throws AppException {

		Map<String, Object> leftconfig = new HashMap<String, Object>();

		String version = getVersion();

		List<Object> listAll = new ArrayList<Object>();
		List<DataSetTypeDTO> datasettypelist = dstService
				.getAllDataSetTypes();

		for (DataSetTypeDTO type : datasettypelist) {
			// mark is set on every type object, including ones that the guid filter below leaves
			// out of the list.
			type.put("mark", "t");
			// Example: guid 101 passes, while 100000 and 200 do not.
			if(type.getGuid().startsWith("1") && !"100000".equals(type.getGuid())){
				listAll.add(type);
				List<DataSetDTO> datasetList = dstService
						.getDataSetsByDsTypeGuid(type.getGuid(), version);
	
				datasetList = DicUtil.FilterDataByUser(datasetList, false);
			
	
				for (DataSetDTO dataSet : datasetList) {
					Map<String, Object> map = new HashMap<String, Object>();
	
					map.put("mark", "d");
					map.put("guid", dataSet.getGuid());
					// Without a dsguid the entry hangs under its type; with one it hangs under
					// that data set and its name gets the (视图) suffix.
					if (DicUtil.checkIsNull(dataSet.get("dsguid"))) {
						map.put("superguid", dataSet.getTypeguid());
						map.put("code", dataSet.getCode());
						map.put("name", dataSet.getName());
					} else {
						map.put("superguid", dataSet.get("dsguid"));
						map.put("code", dataSet.getCode());
						map.put("name", dataSet.getName() + "(视图)");
					}
					listAll.add(map);
				}
			}
			
		}

		// Sources are not limited by type guid or by the user filter, and they use the same parent
		// rule as the typed data sets.
		List<DataSetSourceDTO> datasetsList = dataSetSourceService
				.getAllDataSetSource(version);
		for (DataSetSourceDTO dataSet : datasetsList) {
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("mark", "d");
			map.put("guid", dataSet.getGuid());
			if (DicUtil.checkIsNull(dataSet.get("dsguid"))) {
				map.put("superguid", dataSet.getTypeguid());
				map.put("code", dataSet.getCode());
				map.put("name", dataSet.getName());
			} else {
				map.put("superguid", dataSet.get("dsguid"));
				map.put("code", dataSet.getCode());
				map.put("name", dataSet.getName() + "(视图)");
			}

			listAll.add(map);
		}

		leftconfig.put("showRootNode", Boolean.FALSE);
		leftconfig.put("dosearch", Boolean.TRUE);
		leftconfig.put("datas", listAll);
		leftconfig.put("expandlevel", new Integer(0));
		// The returned map is the tab wrapper, not leftconfig itself; the tree settings sit under
		// the treeinfo key of the single entry in tabs.
		Map m = new HashMap();
		m.put("onlydata", Boolean.TRUE);
		m.put("activeTab", 1);

		Map f2 = new HashMap();
		f2.put("treeinfo", leftconfig);
		f2.put("name", "业务要素");

		m.put("tabs", new Object[] {f2});

		return m;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
