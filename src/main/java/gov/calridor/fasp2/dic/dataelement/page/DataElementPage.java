/*
 * Serves the data element screens: each public method is bound to a URL by its @PageConsole
 * annotation, fills request attributes that the page template and its components read, and returns
 * the incoming config map unchanged. The services are fetched from ServiceFactory once per
 * instance, in the field initializers. Browse and manage pages build a two-tab left panel through
 * getTreeConfig, which merges data element types and their region-filtered data elements into one
 * tree list. The add and extend pages get their selectable types from getTypeGuid, which returns
 * them as a RecordSet of flat tree rows.
 */
package gov.calridor.fasp2.dic.dataelement.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.dic.dataelement.rangeservice.IDataElementRangeService;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataelement.typeservice.DataElementTypeService;
import gov.calridor.fasp2.dic.dataelement.typeservice.IDataElementTypeService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 数据元页面展现类
 */
public class DataElementPage extends AbstractPageService {

	private final IDataElementService deService = (IDataElementService) ServiceFactory.getBean("fasp2.dic.dataelement.service");

	/**
	 * getTreeConfig casts this field to the concrete DataElementTypeService, so the bean
	 * registered under this id must be that class or the tree pages fail with ClassCastException.
	 */
	private final IDataElementTypeService detService = (IDataElementTypeService) ServiceFactory.getBean("fasp2.dic.dataelement.type.service");

	private final IDataElementRangeService derService = (IDataElementRangeService) ServiceFactory.getBean("fasp2.dic.dataelement.range.service");

	private final IDataSetService dsService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");

	/**
	 * Read-only browse page. The uidatatable component's config names the request attribute
	 * 'tableinfo', which this method fills before the page renders.
	 */
	@PageConsole(
		url = "/fasp/dic/dataelement/index",
		supconsole = "/fasp/title",
		pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),
		appid = "fasp",
		config = "{main:uidatatable}",
		region = "maindiv",
		component = {
			@PageComponent(serviceid = "fasp2.dic.dataelementbrowseservice", id = "dataelementbrowseservice"),
			@PageComponent(serviceid = "uidatatable", id = "uidatatable",
				config = "{tableinfo:'tableinfo'}")
		}
	)
	public Map<String, Object> dataElementIndex(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		request.setAttribute("fasp.title", "数据元");
		List<DataElementTypeDTO> dets = detService.getAllDataElementType();
         	// Passing false makes the first tab in the left panel link back to index.page rather
         	// than manageindex.page.
         	request.setAttribute("leftconfig", getTreeConfig(dets, false));
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		// Radio mode allows only one row to be selected, unlike the checkbox table on the manage
		// page.
		tableinfo.setRadio(true);
		request.setAttribute("tableinfo", tableinfo);
		return config;
	}

	/**
	 * Serves the demanageindex URL despite the method name. It builds the same tree as the browse
	 * page, but with isedit true, so the first tab links to manageindex.page.
	 */
	@PageConsole(
		url = "/fasp/dic/dataelement/demanageindex",
		supconsole = "/fasp/title",
		pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),
		appid = "fasp",
		config = "{main:dataelementservice}",
		region = "maindiv",
		component = @PageComponent(serviceid = "fasp2.dic.dataelementservice", jsLib = "/fasp/dic/dataelement/dataelementindex_iframe.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js,/fasp/public/ui_toolbuttonbar.js", jsObjectName = "Ext.lt.dicde.deinfbrowsemanagement", viewid = "dataelementservice", id = "dataelementservice")
	)
	public Map<String, Object> dataSetInfoManagementIndex(HttpServletRequest request, HttpServletResponse response, Map<String, Object> config) throws Exception {
		request.setAttribute("fasp.title", "数据元");
		List<DataElementTypeDTO> dets = detService.getAllDataElementType();
        	request.setAttribute("leftconfig", getTreeConfig(dets, true));
		return config;
	}

	/**
	 * 自定义添加管理首页
	 */
	@PageConsole(
		url = "/fasp/dic/dataelement/manageindex",
		supconsole = "/fasp/titlebtn",
		jslib = "/fasp/dic/dataelement/dataelementcheck.js",
		pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),
		appid = "fasp",
		config = "{main:[uidatatable]}",
		region = "maindiv",
		component = {
			@PageComponent(serviceid = "fasp2.dic.dataelementservice", id = "dataelementservice"),
			@PageComponent(serviceid = "fileimport", id = "fileimport",
				config = "{beanid:'fasp2.dic.dataelementfileio',callback:'fileimportfinish'}"),
			// 主列表
			@PageComponent(serviceid = "uidatatable", id = "uidatatable",
				config = "{tableinfo:'tableinfo'}")
		}
	)
	public Map<String, Object> dataElementManageIndex(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		request.setAttribute("fasp.title", "数据元");
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		// Checkbox mode allows several rows to be selected at once.
		tableinfo.setCheckbox(true);
		request.setAttribute("tableinfo", tableinfo);
		return config;
	}

	/**
	 * 强制对码页面
	 */
	@PageConsole(
		url = "/fasp/dic/dataelement/forceindex",
		jslib = "",
		pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),
		appid = "fasp",
		config = "{main:[dicforce]}",
		region = "maindiv",
		component = {
			@PageComponent(serviceid = "fasp2.dic.force", id = "dicforce")
		}
	)
	public Map<String, Object> forceIndex(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// This page sets only the title; the dicforce component provides everything else.
		request.setAttribute("fasp.title", "数据元-业务要素");
		return config;
	}

	@PageConsole(
		url = "/fasp/dic/dataelementrange/index"
		,
		supconsole = "/fasp/title"
		,
		pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate")
		,
		appid = "fasp"
		,
		config = "{main:editform}"
		,
		region = "maindiv"
		,
		component = {
			@PageComponent(serviceid = "fasp2.dic.dataelementbrowseservice", id = "dataelementbrowseservice")
			,
			@PageComponent(serviceid = "editform", config = "{columnsize:2}", id = "editform")


		}
	)
	public Map<String, Object> dataElementRangeIndex(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// The guid request parameter is required here: if the lookup returns null, the next line
		// throws NullPointerException when it reads the name.
		String guid = request.getParameter("guid");
		DataElementDTO dedto = deService.getDataElementByGuid(guid);
		// The page title is the selected data element's name rather than a fixed label.
		request.setAttribute("fasp.title", dedto.getName());
		List<DataElementTypeDTO> dets = detService.getAllDataElementType();
        	request.setAttribute("leftconfig", getTreeConfig(dets, false));
		return config;
	}

	@PageConsole(
		url = "/fasp/dic/dataelementrange/manageindex"
		,
		supconsole = "/fasp/title"
		,
		pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.layoutTemplate")
		,
		appid = "fasp"
		,
		config = "{main:[editform,dataelementrangecomponetservice]}"
		,
		region = "maindiv"
		,
		component = {
			@PageComponent(serviceid = "fasp2.dic.dataelementrangecomponetservice", id = "dataelementrangecomponetservice"), @PageComponent(serviceid = "editform", config = "{columnsize:2}", id = "editform")
		}
	)
	public Map<String, Object> dataElementRangeManageIndex(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		String guid = request.getParameter("guid");
		DataElementDTO dedto = deService.getDataElementByGuid(guid);
		request.setAttribute("fasp.title", dedto.getName());
		// The full DTO is exposed as datadto for the edit form on this page.
		request.setAttribute("datadto", dedto);
		return config;
	}

	@PageConsole(
		url = "/fasp/dic/dataelementupdate/index",
		supconsole = "/fasp/titlebtn",
		pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),
		jslib = "/fasp/dic/dataelement/dataelementcheck.js",
		appid = "fasp",
		config = "{main:editform}"
		,
		region = "maindiv"
		,
		component = {
			@PageComponent(serviceid = "fasp2.dic.dataelementrangecomponetservice", id = "dataelementrangecomponetservice"), @PageComponent(serviceid = "editform", config = "{columnsize:1}", id = "editform")
		}
	)
	public Map<String, Object> dataElementUpdate(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		request.setAttribute("fasp.title", "数据元修改");
		String guid = request.getParameter("guid");
		// Unlike the range pages, a missing element only leaves datadto null, because nothing is
		// read from it here.
		request.setAttribute("datadto", deService.getDataElementByGuid(guid));
		return config;
	}

	/**
	 * 自定义继承页面， 与新增类似，唯一差别是将隐藏字段父guid赋值
	 */
	@PageConsole(
		url = "/fasp/dic/dataelement/extend"
		,
		supconsole = "/fasp/titlebtn"
		,
		pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate")
		,
		jslib = "/fasp/dic/dataelement/dataelementcheck.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js"
		,
		appid = "fasp"
		,
		config = "{main:extendinfo}"
		,
		region = "maindiv"
		,
		component = @PageComponent(serviceid = "fasp2.dic.dataelementbrowseservice", id = "extendinfo", jsLib = "/fasp/dic/dataelement/dataelemenextend.js", viewid = "fasp_de_extendinfo", jsObjectName = "Ext.lt.dicde.extendinfo")
	)
	public Map<String, Object> dataElementExtend(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		request.setAttribute("fasp.title", "数据元继承");
		DataElementTypeDTO typedto = null;
		detService.getAllDataElementType();
		// The typeguid parameter is optional. When it is absent or empty, supertypedto stays null
		// and the page behaves like the add page.
		String guid = request.getParameter("typeguid");
		if ((guid != null) && !"".equals(guid)) {
			typedto = detService.getDataElementTypeByGuid(guid);
		}
		// selecttype holds the candidate parent types as flat tree rows built by getTypeGuid.
		request.setAttribute("selecttype", this.getTypeGuid());
		request.setAttribute("supertypedto", typedto);
		return config;
	}

	@PageConsole(
		url = "/fasp/dic/dataelement/add"
		,
		supconsole = "/fasp/titlebtn"
		,
		pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate")
		,
		jslib = "/fasp/dic/dataelement/dataelementcheck.js"
		,
		appid = "fasp"
		,
		config = "{main:editform}"
		,
		region = "maindiv"
		,
		component = {
			@PageComponent(serviceid = "fasp2.dic.dataelementservice", id = "dataelementservice", jsLib = "/fasp/dic/dataelement/dataelementadd.js", viewid = "fasp_de_add", jsObjectName = "Ext.lt.dicde.dataelementadd"), @PageComponent(serviceid = "editform", config = "{columnsize:1}", id = "editform")
		}
	)
	public Map<String, Object> dataElementAdd(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		request.setAttribute("fasp.title", "数据元新增");
		DataElementTypeDTO typedto = null;
		detService.getAllDataElementType();
		request.setAttribute("selecttype", this.getTypeGuid());
		// supertypedto is always null on the add page; only the extend page can preselect a parent
		// type.
		request.setAttribute("supertypedto", typedto);
		return config;
	}

	/**
	 * Flattens the tree so that each type is followed directly by its visible data elements, each
	 * wrapped as a type DTO whose superguid is that type's guid. For example, types A and B, where
	 * A keeps elements a1 and a2 after filtering, give the list [A, a1, a2, B]. The result is the
	 * tab container, not the tree itself; the tree config is nested under the first tab's treeinfo
	 * key.
	 */
	private Map<String, Object> getTreeConfig(List<DataElementTypeDTO> dets, boolean isedit) throws AppException {
		Map<String, Object> leftconfig = new HashMap<String, Object>();
		List<DataElementTypeDTO> ndets = new ArrayList<DataElementTypeDTO>();
		int l = dets.size();
		for (int i = 0; i < l; i++) {
			DataElementTypeDTO detDTO = dets.get(i);
			ndets.add(detDTO);
			// 添加数据元
			List<DataElementDTO> des = ((DataElementTypeService) this.detService).getSimpleDataElementsByDeTypeGuid(detDTO.getGuid());

			// 按地域权限过滤
			des = DicUtil.FilterDataByUser(des, false);
			// Only elements left after the region filter become tree nodes, so a type can appear
			// with no children.
			int u = des.size();
			for (int j = 0; j < u; j++) {
				DataElementTypeDTO ndetDTO = new DataElementTypeDTO();
				DataElementDTO deDTO = des.get(j);
				ndetDTO.setGuid(deDTO.getGuid());
				ndetDTO.setName(deDTO.getName());
				ndetDTO.setProvince(deDTO.getProvince());
				ndetDTO.setCreatetime(deDTO.getCreatetime());
				// Setting superguid to the owning type's guid is what nests the element under that
				// type in the tree, since both kinds of node share one guid namespace there.
				ndetDTO.setSuperguid(detDTO.getGuid());
				ndets.add(ndetDTO);
			}

		}
		leftconfig.put("showRootNode", Boolean.TRUE);
		leftconfig.put("dosearch", Boolean.TRUE);
		// An expand level of 1 opens the tree one level below the root, which shows the types with
		// their data elements collapsed.
		leftconfig.put("expandlevel", new Integer(1));
		leftconfig.put("datas", ndets);
		//页签
		Map m = new HashMap();
		// activeTab 0 refers to f1, the data element tab, because of the order of the tabs array
		// built below.
		m.put("onlydata", Boolean.TRUE);
		m.put("activeTab", 0);
		Map f1 = new HashMap();
		f1.put("treeinfo", leftconfig);
		f1.put("name", "数据元");
		// The first tab reloads either the manage or the browse page, so switching tabs keeps the
		// user in the same mode.
		if (isedit) {
			//manageindex
			f1.put("link", "../dataelement/manageindex.page");
		} else {
			//index
			f1.put("link", "../dataelement/index.page");
		}
		Map f2 = new HashMap();
		f2.put("name", "业务要素");
		// Both branches set the same link, so the second tab opens the same page in either mode.
		if (isedit) {
			//managementindex
			f2.put("link", "../dataset/managementindex.page");
		} else {
			//managementindex
			f2.put("link", "../dataset/managementindex.page");
		}
		// The tab order here fixes which tab activeTab 0 selects.
		m.put("tabs", new Object[]{f1, f2});
		return m;
	}

	/**
	 * Called by the add and extend pages to list the types a new element can be placed under. The
	 * list holds types whose superguid is "200000", plus types under "100000" when the current
	 * user's province is "87". Each match becomes a top-level, non-leaf row whose code and itemid
	 * are both the type guid.
	 */
	public RecordSet getTypeGuid() throws Exception {
		RecordSet rs = new RecordSet();
		List<DataElementTypeDTO> dets = detService.getAllDataElementType();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < dets.size(); i++) {
			DataElementTypeDTO typedto = dets.get(i);
			// Because of short-circuit evaluation, the current user is looked up only for types
			// whose superguid is not "200000".
			if ("200000".equals(typedto.getSuperguid()) || (("87".equals(SecureUtil.getCurrentUser().getProvince())) && "100000".equals(typedto.getSuperguid()))) {
				Map<String, Object> inmap = new HashMap<String, Object>();
				inmap.put("_locationposition", 0);
				inmap.put("code", typedto.getGuid());
				inmap.put("l", "1");
				// superitemid "0" together with level "1" places every selected type at the root
				// of the selection tree, whatever its real parent was.
				inmap.put("superitemid", "0");
				inmap.put("isleaf", 0);
				inmap.put("itemid", typedto.getGuid());
				inmap.put("name", typedto.getName());
				inmap.put("pinyin", "");
				inmap.put("_sortid", 0);
				list.add(inmap);
			}
		}
		// If no type matches, the record set is returned empty rather than null.
		rs.addAll(list);
		return rs;
	}

}
