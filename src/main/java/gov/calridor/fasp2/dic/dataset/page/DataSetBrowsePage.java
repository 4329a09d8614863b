/*
 * Page handlers for browsing and maintaining data sets (业务要素). Each @PageConsole method is bound
 * to a URL. It reads request parameters, queries the data-set, data-set-type, dictionary-table and
 * data-element services, and puts the results into request attributes such as datalist, tableinfo,
 * leftconfig and fasp.title, where the page components named in its annotation read them. It
 * returns the incoming config, sometimes with "guid" added. getLeftTree builds the tabbed tree
 * shared by several pages from data-set types and user-filtered data sets. getDSStructureList
 * builds the structure rows and appends one trailing holder map; callers must remove that map
 * before using the rows.
 */
package gov.calridor.fasp2.dic.dataset.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetTypeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dataset.typeservice.IDataSetTypeService;
import gov.calridor.fasp2.dic.dataset.viewservice.DataSetViewService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 业务要素页面访问
 */
public class DataSetBrowsePage extends AbstractPageService {

	/**
	 * Service beans are looked up once, by bean id, when the page object is constructed, and every
	 * handler in the instance shares them.
	 */
	private final IDataSetTypeService dstService = (IDataSetTypeService) ServiceFactory
			.getBean("fasp2.dic.dataset.type.service");

	private final IDataSetService dsService = (IDataSetService) ServiceFactory
			.getBean("fasp2.dic.dataset.service");

	/**
	 * Loads the dictionary table behind a data set; dataSetUpdate reads its columns from it.
	 */
	private final IDicTableQueryService dscolService = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
	
	private final IDataElementService deService = (IDataElementService) ServiceFactory
			.getBean("fasp2.dic.dataelement.service");

	/**
	 * Shared static helper instance. Calls made through it, such as this.dicutil.FilterDataByUser,
	 * reach the same static methods that are also called as DicUtil.FilterDataByUser.
	 */
	private static DicUtil dicutil = new DicUtil();

	/**
	 * 业务要素首页(分类单位同业务要素)
	 * 
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws Exception
	 */
	@PageConsole(url = "/fasp/dic/dataset/index", supconsole = "/fasp/title", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:uidatatable}", region = "maindiv", component = {
			@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo',datalist:'datalist'}"),
			@PageComponent(serviceid = "fasp2.dic.dataset.browsecomponentservice", id = "fasp2_dic_dataset_browsecomponentservice") })
	public Map<String, Object> dataSetIndex(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {

		// The tree is built with isedit false, so its tabs link to the read-only index pages
		// rather than the management pages.
		request.setAttribute("fasp.title", "业务要素");
		Map leftconfig = this.getLeftTree(false);
		request.setAttribute("leftconfig", leftconfig);

		List<DataSetDTO> dataSetList = new ArrayList();
		String guid = request.getParameter("guid");

		String isleaf = request.getParameter("isleaf");
		// Passes the selected node's guid to the components through the returned config, even when
		// it is null.
		config.put("guid", guid);
		// Selection rule: a missing or empty guid or isleaf shows all data sets. isleaf "1" shows
		// the single data set with that guid. Any other isleaf value treats guid as a type node,
		// e.g. guid=T1, isleaf=0 lists the data sets of type T1.
		if (guid == null || "".equals(guid) || isleaf == null
				|| "".equals(isleaf)) {
			// 如果没有选中节点，显示全部
			dataSetList = this.dsService.getAllDataSet();
		} else {
			// 如果选中了叶子节点
			if (isleaf.equals("1")) {
				// 获取选中的业务要素
				dataSetList.add(dsService.getDataSetByGuid(guid));
			} else {
				dataSetList = this.dstService.getDataSetsByDsTypeGuid(guid);
			}
		}
		// The list is always passed through the user filter with flag false, whichever branch
		// produced it, and the filtered list replaces the original.
		dataSetList = DicUtil.FilterDataByUser(dataSetList, false);
		request.setAttribute("datalist", dataSetList);

		request.setAttribute("guid", guid);
		// uidatatable's config maps its tableinfo and datalist keys to these request attribute
		// names, so the names must stay in step with the annotation.
		Map<String, Object> tableInfoMap = new HashMap<String, Object>();
		tableInfoMap.put("checkbox", Boolean.TRUE);
		tableInfoMap.put("edit", Boolean.TRUE);
		request.setAttribute("tableinfo", tableInfoMap);

		return config;
	}

	
	
	/**
	 * Same data as dataSetIndex, but the browse component loads index_dsrange.js as its client
	 * object; the selection and filtering steps below mirror that method.
	 */
	@PageConsole(url = "/fasp/dic/dataset/rangeindex", supconsole = "/fasp/title", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:uidatatable}", region = "maindiv", component = {
			@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo',datalist:'datalist'}"),
			@PageComponent(serviceid = "fasp2.dic.dataset.browsecomponentservice", id = "fasp2_dic_dataset_browsecomponentservice",
					jsLib="/fasp/dic/dataset/index_dsrange.js",jsObjectName="Ext.lt.dicds.indexrange")
					})
	public Map<String, Object> dsrangeIndex(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
					throws AppException {
		
		request.setAttribute("fasp.title", "业务要素");
		Map leftconfig = this.getLeftTree(false);
		request.setAttribute("leftconfig", leftconfig);
		
		List<DataSetDTO> dataSetList = new ArrayList();
		String guid = request.getParameter("guid");
		
		String isleaf = request.getParameter("isleaf");
		config.put("guid", guid);
		// Same selection rule: no guid or isleaf shows everything, isleaf "1" shows one data set,
		// anything else lists a type's data sets.
		if (guid == null || "".equals(guid) || isleaf == null
				|| "".equals(isleaf)) {
			// 如果没有选中节点，显示全部
			dataSetList = this.dsService.getAllDataSet();
		} else {
			// 如果选中了叶子节点
			if (isleaf.equals("1")) {
				// 获取选中的业务要素
				dataSetList.add(dsService.getDataSetByGuid(guid));
			} else {
				dataSetList = this.dstService.getDataSetsByDsTypeGuid(guid);
			}
		}
		// Filtered with flag false, as on the plain index page.
		dataSetList = DicUtil.FilterDataByUser(dataSetList, false);
		request.setAttribute("datalist", dataSetList);
		
		request.setAttribute("guid", guid);
		// Table flags enable checkboxes and editing in uidatatable.
		Map<String, Object> tableInfoMap = new HashMap<String, Object>();
		tableInfoMap.put("checkbox", Boolean.TRUE);
		tableInfoMap.put("edit", Boolean.TRUE);
		request.setAttribute("tableinfo", tableInfoMap);
		
		return config;
	}
	
	
	@PageConsole(url = "/fasp/dic/dataset/dsmanagementindex", supconsole = "/fasp/title", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:fasp2_dic_dataset_browsecomponentservice}", region = "maindiv", component = 
	{@PageComponent(serviceid = "fasp2.dic.dataset.browsecomponentservice", 
	jsLib = "/fasp/dic/dataset/dsbrowse_management_iframe.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js,/fasp/public/ui_toolbuttonbar.js", 
	jsObjectName = "Ext.lt.dicds.dsbrowsemanagement", viewid = "ds_viewid", id = "fasp2_dic_dataset_browsecomponentservice")})
	public Map<String, Object> dsManagementIndex(HttpServletRequest request,
                              HttpServletResponse response, Map<String, Object> config) throws Exception {
		
		request.setAttribute("fasp.title", "业务要素");
		// isedit true makes the tree's tabs link to the management pages instead of the read-only
		// index pages.
		Map leftconfig = this.getLeftTree(true);
		request.setAttribute("leftconfig", leftconfig);
		List<DataSetDTO> dataSetList = new ArrayList();

		String guid = request.getParameter("guid");
		String isleaf = request.getParameter("isleaf");
		// Boolean.parseBoolean gives true only for "true" in any letter case; a missing or other
		// value gives false. The flag is passed to the user filter below.
		boolean boo = Boolean.parseBoolean(request.getParameter("doremoves"));

		config.put("guid", guid);
		// Same selection rule as the index pages: no guid or isleaf shows all, isleaf "1" shows
		// one data set, otherwise guid is a type.
		if (guid == null || "".equals(guid) || isleaf == null
				|| "".equals(isleaf)) {
			// 如果没有选中节点，显示全部
			dataSetList = this.dsService.getAllDataSet();
		} else {
			// 如果选中了叶子节点
			if (isleaf.equals("1")) {
				// 获取选中的业务要素
				dataSetList.add(dsService.getDataSetByGuid(guid));
			} else {
				dataSetList = this.dstService.getDataSetsByDsTypeGuid(guid);
			}
		}
		dataSetList = this.dicutil.FilterDataByUser(dataSetList, boo);
		// Table settings come from a DataTableInfoDTO with only checkbox turned on, not from the
		// map used by the index pages.
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		tableinfo.setCheckbox(true);
		request.setAttribute("tableinfo", tableinfo);
		request.setAttribute("datalist", dataSetList);
		return config;
	}
	
	
	/**
	 * 业务要素管理页面
	 */
	@PageConsole(url = "/fasp/dic/dataset/managementindex", supconsole = "/fasp/titlebtn", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:uidatatable}", region = "maindiv", component = {
			@PageComponent(serviceid = "fasp2.dic.dataset.browsecomponentservice", jsLib="/fasp/dic/dataset/index_management.js",jsObjectName="Ext.lt.dicds.indexmanagement", viewid = "ds_viewid",id="fasp2_dic_dataset_browsecomponentservice"),
			@PageComponent(serviceid = "uidatatable",id="uidatatable", config = "{tableinfo:'tableinfo'}") })
	public Map<String, Object> dataSetManagementIndex(
			HttpServletRequest request, HttpServletResponse response,
			Map<String, Object> config) throws Exception {

		// No leftconfig is set here, unlike dsManagementIndex; otherwise the listing logic is the
		// same.
		request.setAttribute("fasp.title", "业务要素");
		List<DataSetDTO> dataSetList = new ArrayList();

		String guid = request.getParameter("guid");
		String isleaf = request.getParameter("isleaf");
		// Only a case-insensitive "true" enables the doremoves flag for the user filter.
		boolean boo = Boolean.parseBoolean(request.getParameter("doremoves"));

		config.put("guid", guid);
		// No guid or isleaf shows all; isleaf "1" shows one data set; any other value lists the
		// type's data sets.
		if (guid == null || "".equals(guid) || isleaf == null
				|| "".equals(isleaf)) {
			// 如果没有选中节点，显示全部
			dataSetList = this.dsService.getAllDataSet();
		} else {
			// 如果选中了叶子节点
			if (isleaf.equals("1")) {
				// 获取选中的业务要素
				dataSetList.add(dsService.getDataSetByGuid(guid));
			} else {
				dataSetList = this.dstService.getDataSetsByDsTypeGuid(guid);
			}
		}
		// The filtered list replaces the one built above before it is published.
		dataSetList = this.dicutil.FilterDataByUser(dataSetList, boo);
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		tableinfo.setCheckbox(true);
		request.setAttribute("tableinfo", tableinfo);
		request.setAttribute("datalist", dataSetList);
		return config;
	}

	/**
	 * 业务要素添加页面
	 */
	@PageConsole(url = "/fasp/dic/dataset/add", supconsole = "/fasp/titlebtnedit", jslib = "/fasp/dic/dataset/datasetcheck.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:uidatatable}", region = "maindiv", component = {
			@PageComponent(serviceid = "fasp2.dic.dataset.browsecomponentservice", id = "fasp2_dic_dataset_browsecomponentservice",
					jsLib="/fasp/dic/dataset/index_management_edit.js",jsObjectName="Ext.lt.dicds.emanagementedit", viewid = "dsinfo_managementadd_viewid"),
			@PageComponent(serviceid = "uidatatable",id="uidatatable", config = "{tableinfo:'tableinfo'}") })
	public Map<String, Object> dataSetAdd(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {
		// The empty list is replaced at once by the structure rows.
		List<Map<String, Object>> dataSetList = new ArrayList();
		dataSetList = this.getDSStructureList();
		request.setAttribute("fasp.title", "业务要素新增");
		// Takes off the trailing holder map that getDSStructureList appends, so that datalist and
		// infodatalength count only real structure rows; the holder's needcolumn list is published
		// on its own.
		Map<String, Object> needcolumn = dataSetList.remove(dataSetList.size()-1);
		
		request.setAttribute("datalist", dataSetList);
		request.setAttribute("infodatalength", dataSetList.size());
		request.setAttribute("needcolumn", needcolumn.get("needcolumn"));
		
		// Table flags enable checkboxes and editing, with "结构定义" as the table title.
		Map<String, Object> tableInfoMap = new HashMap<String, Object>();

		tableInfoMap.put("checkbox", Boolean.TRUE);
		tableInfoMap.put("edit", Boolean.TRUE);
		tableInfoMap.put("title", "结构定义");
		request.setAttribute("tableinfo", tableInfoMap);
		return config;
	}

	/**
	 * 业务要素修改页面
	 * 
	 * @throws Exception
	 */
	@PageConsole(url = "/fasp/dic/dataset/update", supconsole = "/fasp/titlebtnedit", jslib = "/fasp/dic/dataset/datasetcheck.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:[uidatatable]}", region = "maindiv", component = {
			@PageComponent(serviceid = "fasp2.dic.dataset.browsecomponentservice", id = "fasp2_dic_dataset_browsecomponentservice",
					jsLib = "/fasp/dic/dataset/index_management_edit.js,/fasp/dic/dataset/ds_codemode.js",jsObjectName="Ext.lt.dicds.emanagementedit", viewid = "dsinfo_managementadd_viewid"),
			@PageComponent(serviceid = "uidatatable", id="uidatatable", config = "{tableinfo:'tableinfo'}") })
	public Map<String, Object> dataSetUpdate(HttpServletRequest request, HttpServletResponse response, Map<String, Object> config)
			throws Exception {
		request.setAttribute("fasp.title", "业务要素修改");
		// Collects the existing table columns that are shown as structure rows on the edit page.
		List<DicColumnDTO> dataSetList = new ArrayList();
		List<Map<String, Object>> needcolumnList = this.getDSStructureList();
		List<String> regColList = new ArrayList();
		Map<String, Object> needcolumn = needcolumnList.remove(needcolumnList.size()-1);
		List<String> needColsList = (List<String>)needcolumn.get("needcolumn");//需要检查的列
		
		String guid = request.getParameter("guid");
		request.getParameter("elementcode");
		
		// Columns are loaded only when a guid is given and the data set exists with a dstype other
		// than "1"; in every other case datalist stays empty.
		if (!this.dicutil.checkIsNull(guid)) {
			DataSetDTO dsdto = this.dsService.getDataSetByGuid(guid);
			if (!this.dicutil.checkIsNull(dsdto)&&!"1".equals(dsdto.getDstype())) {
				// The dictionary table code is derived from the data set's element code by
				// DicUtil, then the table is fetched; a null result leaves the list empty.
				String tablecode = this.dicutil.generateTablecode(dsdto
						.getElementcode());
				DicTableDTO dctDTO = this.dscolService.getDicTableWithNoException(tablecode);
				if (!this.dicutil.checkIsNull(dctDTO)) {
					Collection<DicColumnDTO> dicColumnCollection = dctDTO.getListCol();
					Iterator iter = dicColumnCollection.iterator();
					while (iter.hasNext()) {
						DicColumnDTO dicColumnDTO = (DicColumnDTO) iter.next();
						// Every column code goes into regcols, including columns that are skipped
						// further down.
						regColList.add(dicColumnDTO.getColumncode());
						// Columns whose code ends with _VIEWWHERE are added to the list of columns
						// to check.
						if(dicColumnDTO.getColumncode().endsWith("_VIEWWHERE")){
							needColsList.add(dicColumnDTO.getColumncode());
						}
						// Searches the structure rows for a match. Because && binds tighter than
						// ||, the test reads: system column, or (non-system column whose code
						// equals the row's columncode, ignoring case). A system column therefore
						// stops at i = 0. A non-system column stops only at a matching row, e.g.
						// AMOUNT with no AMOUNT row runs to the end.
						int i = 0;
						for (; i < needcolumnList.size(); i++) {
							Map<String, Object> needDto = needcolumnList.get(i);
							String elemntcode = (String) needDto.get("columncode");
							boolean issys = dicColumnDTO.isSys();
							String issysStr = null;
							if (issys)
								issysStr = "1";
							else if (!issys)
								issysStr = "0";
							if ("1".equalsIgnoreCase(issysStr) || "0".equalsIgnoreCase(issysStr) && dicColumnDTO.getColumncode().equalsIgnoreCase(elemntcode))
								break;
						}
						// Skips a column when no row matched (i reached the end, which also
						// happens when the structure list is empty) or when it has no data element
						// id.
						if (i == needcolumnList.size() || this.dicutil.checkIsNull(dicColumnDTO.getDeid()))
							continue;
						// Adds the data element's display text, "elementcode--format", and its
						// data type, the same keys getDSStructureList puts on new rows.
						DataElementDTO dto = this.deService.getDataElementByGuid(dicColumnDTO.getDeid());
						dicColumnDTO.put("deelementcode", dto.getElementcode() + "--" + dto.getFormat());
						dicColumnDTO.put("datatype", dto.getDatatype().toString());
						// A non-empty csid names another data set the column refers to; it is
						// shown as "DS:" plus that data set's element code, otherwise the value is
						// explicitly null.
						if (!this.dicutil.checkIsNull(dicColumnDTO.getCsid())) {
							DataSetDTO dto1 = this.dsService.getDataSetByGuid(dicColumnDTO.getCsid());
							dicColumnDTO.put("dselementcode", "DS:" + dto1.getElementcode());
						} else {
							dicColumnDTO.put("dselementcode", null);
						}
						dataSetList.add(dicColumnDTO);
					}
				}
			}
		}
		// Publishes the holder's list, which now also contains any _VIEWWHERE columns found above.
		request.setAttribute("needcolumn", needcolumn.get("needcolumn"));
		request.setAttribute("regcols", regColList);
		request.setAttribute("datalist", dataSetList);
		request.setAttribute("infodatalength", dataSetList.size());
		Map<String, Object> tableInfoMap = new HashMap<String, Object>();
		tableInfoMap.put("checkbox", Boolean.TRUE);
		tableInfoMap.put("edit", Boolean.TRUE);
		tableInfoMap.put("title", "结构定义");
		request.setAttribute("tableinfo", tableInfoMap);
		// The data set is looked up again by guid to fill the form, apart from the branch above.
		request.setAttribute("datasetdto", this.dsService.getDataSetByGuid(guid));
		return config;
	}

	/**
	 * 业务要素注册管理来源页面
	 * 
	 * @throws Exception
	 */
	@PageConsole(url = "/fasp/dic/dataset/register", supconsole = "/fasp/titlebtnedit", jslib = "/fasp/dic/dataset/datasetcheck.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:[previewtree]}", region = "maindiv", component = {
			@PageComponent(serviceid = "fasp2.dic.dataset.source.previewtree", id = "previewtree"),
			@PageComponent(serviceid = "fasp2.dic.dataset.browsecomponentservice", id = "fasp2_dic_dataset_browsecomponentservice",
					jsLib="/fasp/dic/dataset/index_management_register.js",jsObjectName="Ext.lt.dicds.emanagementregister", viewid = "dsinfo_managementregister_viewid")})
	public Map<String, Object> dataSetRegister(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {
		// With a guid the page edits that data set's registration source and loads it for the
		// form; without one it is a new registration and only the title changes.
		String guid = request.getParameter("guid");
		if (!this.dicutil.checkIsNull(guid)) {
			request.setAttribute("fasp.title", "业务要素于注册来源修改");
			DataSetDTO dsdto = dsService.getDataSetByGuid(guid);
			request.setAttribute("datasetdto", dsdto);
		} else {
			request.setAttribute("fasp.title", "业务要素于注册来源新增");
		}
		return config;
	}

	/**
	 * 业务要素多专递
	 */
	@PageConsole(url = "/fasp/dic/dataset/infoindex", supconsole = "/fasp/title", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:dic_dataset_infbrowsecomponentservice}", region = "maindiv", component = {
			@PageComponent(serviceid = "fasp2.dic.dataset.infbrowsecomponentservice", id = "dic_dataset_infbrowsecomponentservice")})
	public Map<String, Object> dataSetInfoIndex(
			HttpServletRequest request, HttpServletResponse response,
			Map<String, Object> config) throws Exception {
		
		// The title joins code, name and version with tab characters, e.g. code A01, name X,
		// version 2 gives "A01<tab>X<tab>版本:2".
		String guid = request.getParameter("guid");
		if(!dicutil.checkIsNull(guid)){
			DataSetDTO dsDTO = this.dsService.getDataSetByGuid(guid);
			request.setAttribute("fasp.title", dsDTO.getCode()+"	"+dsDTO.getName()+"	版本:"+dsDTO.getVersion());
		}
		
		// The tree is built in read-only mode, linking to the index pages.
		Map leftconfig = this.getLeftTree(false);
		request.setAttribute("leftconfig", leftconfig);
		
		return config;
	}

	/**
	 * 业务要素专递管理页面
	 */
	@PageConsole(url = "/fasp/dic/dataset/rangemanage", supconsole = "/fasp/title", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp",
			config = "{main:dic_dataset_infbrowsecomponentservice}", region = "maindiv",
			jslib = "/fasp/public/ui_toolbuttonbar.js,/fasp/public/ui_datatable.js,/fasp/dic/checkbyformat.js", 
			component = { @PageComponent(
					serviceid = "fasp2.dic.dataset.infbrowsecomponentservice", id = "dic_dataset_infbrowsecomponentservice",
					jsLib = "/fasp/dic/dataset/manage_dsrange.js,/fasp/dic/dataset/dsinfopart/dsinf_range.js",
					jsObjectName="Ext.lt.dicds.dsrangemanage")})
	public Map<String, Object> dsRangeManage(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {
		
		// Same title format as dataSetInfoIndex: code, name and version separated by tabs.
		String guid = request.getParameter("guid");
		if(!dicutil.checkIsNull(guid)){
			DataSetDTO dsDTO = this.dsService.getDataSetByGuid(guid);
			request.setAttribute("fasp.title", dsDTO.getCode()+"	"+dsDTO.getName()+"	版本:"+dsDTO.getVersion());
		}
		
		// Read-only tree, as on the info index page.
		Map leftconfig = this.getLeftTree(false);
		request.setAttribute("leftconfig", leftconfig);
		
		return config;
	}
	
	/**
	 * 业务要素共享管理页面
	 */
	@PageConsole(url = "/fasp/dic/dataset/infomanagementindex", supconsole = "/fasp/title", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:dic_dataset_infbrowsecomponentservice}", region = "maindiv", component = {
			@PageComponent(serviceid = "fasp2.dic.dataset.infbrowsecomponentservice", jsLib = "/fasp/dic/dataset/dsinfbrowse_management_iframe.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js,/fasp/public/ui_toolbuttonbar.js", jsObjectName = "Ext.lt.dicds.dsinfbrowsemanagement", viewid = "dsinfo_management_viewid", id = "dic_dataset_infbrowsecomponentservice") })
	public Map<String, Object> dataSetInfoManagementIndex(
			HttpServletRequest request, HttpServletResponse response, Map<String, Object> config)
			throws Exception {
		
		// Apart from the returned config, this handler sets no request attributes; the page
		// content comes from the configured component.
		String guid = request.getParameter("guid");
		if(!dicutil.checkIsNull(guid)){
			this.dsService.getDataSetByGuid(guid);
		}
		
		return config;
	}

	/**
	 * 业务要素共享管理页面
	 */
	@PageConsole(url = "/fasp/dic/dataset/infomanagementdetail", supconsole = "/fasp/title",  
			jslib = "/fasp/dic/dataset/dsinfopart/dsinf_code.js,/fasp/dic/dataset/dsinfopart/dsinf_range.js,"
					+ "/fasp/dic/dataset/dsinfopart/dsinf_rule.js,/fasp/dic/dataset/dsinfopart/dsinf_view_window.js,"
					+ "/fasp/dic/dataset/dsinfopart/dsinf_view.js,/fasp/dic/checkbyformat.js,/fasp/dic/dataset/dsinfopart/dsinf_version.js,"
					+ "/fasp/dic/dataset/dsinfopart/dsinf_log.js",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:dic_dataset_rangedetail}", region = "maindiv", component = {
					@PageComponent(serviceid = "fasp2.dic.dataset.infbrowsecomponentservice",
							jsLib = "/fasp/dic/dataset/dsinfbrowse_management.js,/fasp/dic/dataset/dsinfbrowse_management_iframe.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js,/fasp/public/ui_datatable.js,/fasp/public/ui_toolbuttonbar.js",
							jsObjectName = "Ext.lt.dicds.dsrangedetail", id = "dic_dataset_rangedetail", viewid = "dsinfo_range_viewid"),
					@PageComponent(serviceid = "fileimport", id = "fileimport", config = "{beanid:'datasetfileio',callback:'fileimportfinish'}")})
	public Map<String, Object> datasetRangeDetail(
			HttpServletRequest request, HttpServletResponse response,
			Map<String, Object> config) throws DataSetAppException,
			AppException {

		// Sets no request attributes; the rangedetail and fileimport components named in the
		// annotation supply the page content.
		String guid = request.getParameter("guid");
		if(!dicutil.checkIsNull(guid)){
			this.dsService.getDataSetByGuid(guid);
		}
		
		return config;
	}

	/**
	 * 获取结构需要的字段
	 * 
	 * @return
	 * @throws AppException
	 */
	private List<Map<String, Object>> getDSStructureList()
			throws AppException {
		// Records each structure column code in the order DicUtil returns them, before sorting;
		// callers receive this list through the holder map.
		List<String> needDatasetColumn = new ArrayList();
		List<Map<String, Object>> datalist = DicUtil.getDSStructureList();

		for (int i = 0; i < datalist.size(); i++) {
			Map<String, Object> map = datalist.get(i);
			String code = (String) map.get("columncode");
			DataElementDTO dto = this.deService
					.getDataElementByGuid((String) map.get("deguid"));
			// Every structure row must name an existing data element; a missing one stops the
			// whole build with an AppException that carries the guid.
			if (dto == null)
				throw new AppException("查询数据元异常", "查询数据元异常"+map.get("deguid"));
			// CODE, NAME and ADMDIV get nullable 1 and every other column gets 0; the sort below
			// relies on these values.
			if (!"CODE".equals(code) && !"NAME".equals(code)
					&& !"ADMDIV".equals(code))
				map.put("nullable", 0);
			else {
				map.put("nullable", 1);
			}
			
			needDatasetColumn.add(code);
			
			// The row's deguid is copied under the key deid, and the element's
			// "elementcode--format" and data type are added for display.
			map.put("deid", map.get("deguid"));
			map.put("deelementcode", dto.getElementcode()+"--"+dto.getFormat());
			map.put("datatype", dto.getDatatype().toString());
		}
		
		// Sorts by nullable in descending order, so the CODE, NAME and ADMDIV rows come first.
		// Collections.sort is stable, so [AMOUNT, CODE, NAME] becomes [CODE, NAME, AMOUNT].
		// Subtracting values of only 0 and 1 cannot overflow.
		Collections.sort(datalist, new Comparator<Map<String, Object>>(){

			@Override
			public int compare(Map<String, Object> de1,
					Map<String, Object> de2) {
				return (Integer)de2.get("nullable")-(Integer)de1.get("nullable");
			}
		});
		
		// The holder map is appended after sorting so that it is always the last element; callers
		// take it off with remove(size()-1).
		Map<String, Object> mapp = new HashMap<String, Object>();
		mapp.put("needcolumn", needDatasetColumn);
		datalist.add(mapp);
		return datalist;
	}

	/**
	 * 获取左部树结构
	 * 
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> getLeftTree(boolean isedit) throws AppException {
		Map<String, Object> leftconfig = new HashMap<String, Object>();
		List listAll = new ArrayList();

		List<DataSetDTO> listdataset = dsService.getAllDataSet();// get all ds

		List<DataSetTypeDTO> datasettypelist = dstService.getAllDataSetTypes();
		for (DataSetTypeDTO type : datasettypelist) {
			// mark "t" tags type nodes and mark "d" tags data-set nodes in the same flat node
			// list.
			type.put("mark", "t");
			listAll.add(type);
		}

		listdataset = DicUtil.FilterDataByUser(listdataset, false);

		Map viewMap = new HashMap();
		

		// All views are indexed by guid, so that a view-type data set can be matched to its view
		// record below.
		DataSetViewService dataSetViewService = (DataSetViewService) ServiceFactory
				.getBean("fasp2.dic.dataset.view.service");
		List<DataSetViewDTO> views = dataSetViewService.getAllDataSetView();
		for (DataSetViewDTO vdto : views)
			viewMap.put(vdto.getGuid(), vdto);
		for (DataSetDTO dataSet : listdataset) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mark", "d");
			map.put("guid", dataSet.getGuid());
			// A missing dstype is filled in from the object's runtime class before the view check
			// reads it.
			if(dataSet.getDstype()==null){
				if(dataSet instanceof DataSetViewDTO){
					dataSet.setDstype("2");
				}
				if(dataSet instanceof DataSetDTO){
					dataSet.setDstype("0");
				}
				if(dataSet instanceof DataSetSourceDTO){
					dataSet.setDstype("1");
				}
			}
			// A view node is placed under its base data set (the view's dsguid) and its name gets
			// the suffix "(视图)". Any other data set is placed under its type guid. A view with no
			// record in viewMap aborts the tree with an AppException.
			if ("2".equals(dataSet.getDstype())) {
				// 视图
				DataSetViewDTO vt = (DataSetViewDTO) viewMap.get(dataSet
						.getGuid());
				if (vt == null)
					throw new AppException("查询业务要素视图对象为空", "业务要素视图对象主键"+dataSet.getGuid());
				map.put("superguid", vt.getDsguid());
				map.put("code", vt.getCode());
				map.put("name", vt.getName() + "(视图)");
			} else {
				map.put("superguid", dataSet.getTypeguid());
				map.put("code", dataSet.getCode());
				map.put("name", dataSet.getName());
			}

			listAll.add(map);
		}

		// Tree settings: the root node is hidden, search is on, and the tree is expanded one level
		// deep.
		leftconfig.put("showRootNode", Boolean.FALSE);
		leftconfig.put("dosearch", Boolean.TRUE);
		leftconfig.put("datas", listAll);
		leftconfig.put("expandlevel", new Integer(1));

		// The tree is attached to the first tab entry, "数据元". Both tab links switch on isedit,
		// e.g. isedit true gives ../dataelement/manageindex.page and
		// ../dataset/managementindex.page.
		Map m = new HashMap();
		m.put("onlydata", Boolean.TRUE);
		m.put("activeTab", 1);
		Map f1 = new HashMap();
		f1.put("treeinfo", leftconfig);
		f1.put("name", "数据元");
		if (isedit) {
			f1.put("link", "../dataelement/manageindex.page");
		} else {

			f1.put("link", "../dataelement/index.page");
		}
		Map f2 = new HashMap();
		f2.put("name", "业务要素");
		if (isedit) {
			f2.put("link", "../dataset/managementindex.page");
		} else {
			f2.put("link", "../dataset/index.page");
		}

		m.put("tabs", new Object[] { f1, f2 });

		return m;
	}

	/**
	 * 行政区划类信息查看页面
	 */
	@PageConsole(url = "/fasp/dic/dataset/provinceinfoindex", supconsole = "/fasp/titlebtn", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:dic_dataset_provinceanddeptinfbrowsecomponentservice}", region = "maindiv", component = {
			@PageComponent(serviceid = "fasp2.dic.dataset.provinceanddeptinfbrowsecomponentservice", id = "dic_dataset_provinceanddeptinfbrowsecomponentservice") })
	public Map<String, Object> provinceInfoIndex(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {
		
		// Loads the data set whose element code is ADMDIV and publishes its name as the title and
		// its guid for the component.
		DataSetDTO dsDTO = this.dsService.getDataSetByElementCode("ADMDIV");
		request.setAttribute("fasp.title", dsDTO.getName());
		request.setAttribute("guid", dsDTO.getGuid());
		
		return config;
	}
	
	/**
	 * 部门类信息查看页面
	 */
	@PageConsole(url = "/fasp/dic/dataset/departmentinfoindex", supconsole = "/fasp/titlebtn", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:dic_dataset_provinceanddeptinfbrowsecomponentservice}", region = "maindiv", component = {
			@PageComponent(serviceid = "fasp2.dic.dataset.provinceanddeptinfbrowsecomponentservice", id = "dic_dataset_provinceanddeptinfbrowsecomponentservice") })
	public Map<String, Object> departmentInfoIndex(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {
		
		// Same as provinceInfoIndex, but for the data set with element code FININTORG.
		DataSetDTO dsDTO = this.dsService.getDataSetByElementCode("FININTORG");
		request.setAttribute("fasp.title", dsDTO.getName());
		request.setAttribute("guid", dsDTO.getGuid());
		
		return config;
	}
}
