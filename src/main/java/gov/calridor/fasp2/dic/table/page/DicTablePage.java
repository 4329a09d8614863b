/*
 * Backs the table and column definition screens of the data dictionary. Each public method is
 * bound by its @PageConsole annotation to a URL, a page template and client components. The
 * framework calls it with the request and a config map; the method only stores request attributes
 * that those components read, such as tableinfo and fasp.title, then returns config unchanged. The
 * index page also builds the left-hand tree from the registered applications.
 */
package gov.calridor.fasp2.dic.table.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.server.reg.IDicTableRegService;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DicTablePage extends AbstractPageService {
	@SuppressWarnings("unused")
	private final IDicTableQueryService dtqs=(IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
	
	@PageConsole(
	supconsole = "/fasp/titlebtnquery", 
	pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), 
	appid = "fasp", config = "{main:uidatatable}", region = "maindiv", 
	component = { 
		@PageComponent(serviceid = "fileimport", id = "fileimport", config = "{beanid:'fasp2.dic.dictable.xmlparseservice',callback:'doimportcallback'}"),
		@PageComponent(serviceid = "fasp2.dic.table.cmpservice", id = "fasp_dic_table_service" ),
		@PageComponent(serviceid = "uidatatable",id="uidatatable",config="{tableinfo:'tableinfo',datalist:'datalist'}")
	}, url = "/fasp/dic/table/index")
	public Map index(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// "tableinfo" is the attribute name the uidatatable component config points at, so
		// renaming either side breaks the grid. setCheckbox enables the grid's checkbox option.
		DataTableInfoDTO tableinfo = new DataTableInfoDTO( );
		tableinfo.setCheckbox(true);
		request.setAttribute("tableinfo", tableinfo);
		request.setAttribute("fasp.title", "表及表字段定义");
		// Holds the tree description built from the registered applications. An AppException while
		// building it propagates out of index.
		request.setAttribute("leftconfig", getTreeConfig());
		return config;
	}
	//获得左边栏树形菜单的结构
	@SuppressWarnings({ "unchecked", "unused" })
	private Map<String,Object> getTreeConfig() throws AppException{
		Map<String,Object> leftconfig = new HashMap<String,Object>();
		// The registration service returns the applications as a list of maps, and only their
		// appid and appname entries are used.
		IDicTableRegService regs =(IDicTableRegService)ServiceFactory.getBean("fasp2.dictable.REGService");
		List list = regs.getApps();
		List<Map<String,Object>> qtreeList = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < list.size(); i++) {
			Map map = (Map)list.get(i);
			
			Map<String,Object> m = new HashMap<String,Object>();
			// Each application becomes a tree node with guid taken from appid and name taken from
			// appname. For example, a map with appid "fasp" yields a node whose guid is "fasp";
			// any other keys are dropped.
			m.put("guid", map.get("appid"));
			m.put("name", map.get("appname"));
			qtreeList.add(m);
		}
		// Wraps the node list with display options: a visible root node, search enabled, and a
		// label for the root.
		leftconfig.put("showRootNode", Boolean.TRUE);
		leftconfig.put("dosearch", Boolean.TRUE);
		leftconfig.put("datas", qtreeList);
		leftconfig.put("name", "产品标识");
		return leftconfig;
	}
	/**
	 * 注册表管理子页面
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws AppException
	 */
	@PageConsole(supconsole = "/fasp/titlebtnedit", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),
	jslib = "/fasp/dic/table/checkvaluebyformat.js",appid = "fasp", config = "{main:fasp_dic_table_regservice}", region = "maindiv", 
	component = {@PageComponent(serviceid = "fasp2.dic.table.regservice", jsLib = "/fasp/dic/table/reg.js,/fasp/public/ui_datatable.js", jsObjectName = "Ext.lt.dictable.reg", viewid = "dicreg_viewid", id = "fasp_dic_table_regservice")}
	, url = "/fasp/dic/table/reg")
	public Map reg(HttpServletRequest request, HttpServletResponse response, Map config) throws AppException {
		DataTableInfoDTO tableinfo = new DataTableInfoDTO( );
		tableinfo.setCheckbox(true);
		// Uses the same grid attribute as index, titled for the column-object settings shown in
		// the registered table editor.
		tableinfo.setTitle("列对象设置");
		request.setAttribute("tableinfo", tableinfo);
		String tablecode=request.getParameter("tablecode");

		// The presence of a tablecode parameter, even an empty one, selects edit mode. Without it,
		// the page is titled for adding a new registered table.
		if(tablecode!=null){
			request.setAttribute("fasp.title", "注册表修改");
		}else{
			request.setAttribute("fasp.title", "注册表新增");
		}
		return config;
	}
	/**
	 * 托管表管理子页面
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws AppException
	 */
	@PageConsole(supconsole = "/fasp/titlebtnedit", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),jslib = "/fasp/dic/table/checkvaluebyformat.js", appid = "fasp", config = "{main:fasp_dic_table_ddlservice}", region = "maindiv", 
	component = {@PageComponent(serviceid = "fasp2.dic.table.ddlservice", jsLib = "/fasp/dic/table/ddl.js,/fasp/public/ui_datatable.js", jsObjectName = "Ext.lt.dictable.ddl", viewid = "dicddl_viewid", id = "fasp_dic_table_ddlservice")}
	, url = "/fasp/dic/table/ddl")
	public Map ddl(HttpServletRequest request, HttpServletResponse response, Map config) throws AppException {
		String tablecode=request.getParameter("tablecode");
		// Applies the same edit-or-add rule to hosted tables. No tableinfo is set here, and this
		// page's components list no uidatatable.
		if(tablecode!=null){
			request.setAttribute("fasp.title", "托管表修改");
		}else{
			request.setAttribute("fasp.title", "托管表新增");
		}
		return config;
	}
	/**
	 * 数据字典数据恢复
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws AppException
	 */
	@PageConsole(supconsole = "/fasp/titlebtnquery", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),appid = "fasp", config = "{main:uidatatable}", region = "maindiv", 
	component = {@PageComponent(serviceid = "fasp2.dic.table.recoverservice", jsLib = "/fasp/dic/table/recover.js", jsObjectName = "Ext.lt.dictable.recover", viewid = "dicrecover_viewid", id = "fasp_dic_table_recoverservice"),
		@PageComponent(serviceid = "uidatatable",id="uidatatable",config="{tableinfo:'tableinfo'}")
		}
	, url = "/fasp/dic/table/recover")
	public Map recover(HttpServletRequest request, HttpServletResponse response, Map config) throws AppException {
		// The recovery page lists rows in the uidatatable grid, whose config names only tableinfo
		// and no datalist, so only this attribute is prepared.
		DataTableInfoDTO tableInfo = new DataTableInfoDTO();
		tableInfo.setCheckbox(true);
		request.setAttribute("tableinfo", tableInfo);
		request.setAttribute("fasp.title", "数据字典数据恢复");
		return config;
		
	}
	
	/**
	 * 数据字典列数据恢复
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws AppException 
	 */
	@PageConsole(supconsole = "/fasp/titlebtnquery", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),appid = "fasp", config = "{main:uidatatable}", region = "maindiv",
	component = {@PageComponent(serviceid = "fasp2.dic.table.recovercolservice", jsLib = "/fasp/dic/table/recovercol.js", jsObjectName = "Ext.lt.dictable.recovercol", viewid = "dicrecovercol_viewid", id = "fasp_dic_table_recovercolservice"),
		@PageComponent(serviceid = "uidatatable",id="uidatatable",config="{tableinfo:'tableinfo'}")
	}
	, url = "/fasp/dic/table/recovercol")
	public Map recovercol(HttpServletRequest request, HttpServletResponse response, Map config) throws AppException {
		// Mirrors recover for dictionary columns, with the recovercol service and script driving
		// the same grid setup.
		DataTableInfoDTO tableInfo = new DataTableInfoDTO();
		tableInfo.setCheckbox(true);
		request.setAttribute("tableinfo", tableInfo);
		request.setAttribute("fasp.title", "数据字典列数据恢复");
		return config;
	}

}
