/*
 * Serves two page consoles for rule editing. index resolves a dictionary column to the table
 * behind its dataset, tags each of that table's columns with a table or view code, and leaves the
 * list and the column code as request attributes. treeSelect parses the already selected guids and
 * loads tree data either from the rule service or from the column's dataset ranges, returning both
 * in the page config. Both methods share the two dictionary services fetched from ServiceFactory
 * when the page object is built.
 */
package gov.calridor.fasp2.ru.rulecomponent.componentservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.ru.rulecomponent.dao.RuleDAO;
import gov.calridor.fasp2.ru.rulecomponent.server.IRuleService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * 规则设置页面与树选择页面
 * </pre>
 */
public class ExRulePage extends AbstractPageService {

	/**
	 * Looked up once per instance at construction; both methods use it to map a table and column
	 * code to its column DTO.
	 */
	private IDicTableQueryService dicQueryService = (IDicTableQueryService) ServiceFactory
			.getBean("fasp2.dictable.queryService");
	IDataSetService dsService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");

	/**
	 * Mounts the page with a toolbar, the editable uiExRuledatatable grid and ExRuleService, and
	 * the last two read the request attributes this method sets.
	 */
	@PageConsole(url = "/fasp/ru/exrule/index", page = "/ru/rulecomponent/exrule/exrule.jsp", pageTempltate = @PageTemplate(funcShow = "Ext.lt.exrule.index"), jslib = "/ru/rulecomponent/exrule/exrule.js", appid = "fasp", config = "{toolbutton:toolbutton,uiExRuledatatable:uiExRuledatatable}", component = {
					@PageComponent(serviceid = "busfwtoolbutton", id = "toolbutton"),
					@PageComponent(serviceid = "uiExRuledatatable", id = "uiExRuledatatable", config = "{edit:true,radio:true}"),
					@PageComponent(serviceid = "ExRuleService", id = "ExRuleService") })
	public Map index(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		String columncode = request.getParameter("columncode");
		String tablecode = request.getParameter("tablecode");
		//获取列信息
		DicColumnDTO dicColumn = dicQueryService.getDicColumnDTO(tablecode, columncode);
		String csid = dicColumn.getCsid();
		DataSetDTO dataSet = dsService.getDataSetByGuid(csid);
		String cstablecode = "";
		// Dataset type "1" takes its table from the datasource entry only when sourcetype is "3",
		// and otherwise leaves cstablecode empty; any other type uses the dataset's own table
		// code. dataSet.get(...) + "" turns a missing entry into the text "null".
		if ("1".equals(dataSet.getDstype())) {
			String sourcetype = dataSet.get("sourcetype") + "";
			if ("3".equals(sourcetype)) {
				cstablecode = dataSet.get("datasource") + "";
			}
		} else {
			cstablecode = dataSet.getTablecode();
		}
		// The column list comes from the source table before any view rewrite, so the rows
		// describe the table while vtablecode may name the view.
		DicTableDTO dicTable = dicQueryService.getDicTable(cstablecode);
		Collection<DicColumnDTO> dicColumns = dicTable.getListCol();
		List<DicColumnDTO> columns = new ArrayList<DicColumnDTO>();
		// && binds tighter than ||, so the rewrite runs whenever typeguid starts with "2", and for
		// "1" only when cstablecode is not the same object as the "" literal; e.g. gl_t_item
		// becomes GL_V_ITEM.
		if (cstablecode != "" && dataSet.getTypeguid().startsWith("1") || dataSet.getTypeguid().startsWith("2")) {
			cstablecode = cstablecode.toUpperCase().replace("_T_", "_V_");
		}
		// Each column DTO is tagged with vtablecode, a key of the same name that getWhereSql in
		// ExRuleTabComponentService reads from the first submitted row.
		for (DicColumnDTO csdicColumn : dicColumns) {
			csdicColumn.put("vtablecode", cstablecode);
			columns.add(csdicColumn);
		}
		request.setAttribute("columns", columns);
		request.setAttribute("columncode", columncode);
		return config;

	}

	/**
	 * Tree-selection popup; values must be present, since it is searched and split without a null
	 * check, and isleaf picks where the tree data comes from.
	 */
	@PageConsole(url = "/fasp/ru/treeselect/index", page = "/ru/rulecomponent/treeselect.jsp", pageTempltate = @PageTemplate(funcShow = "Ext.lt.exrule.treeselect"), jslib = "/ru/rulecomponent/treeselect.js", appid = "fasp")
	public Map treeSelect(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		String columncode = request.getParameter("columncode");
		String tablecode = request.getParameter("tablecode");
		String isleaf = request.getParameter("isleaf");
		String values = request.getParameter("values");
		// A values string containing "batchguid" past its first character is handed to
		// RuleDAO.nodeListGuids, whose result replaces it before splitting.
		if (values.indexOf("batchguid") > 0) {
			RuleDAO ruleDAO = (RuleDAO) ServiceFactory.getBean("fasp2.ru.rulecomponent.RuleDAO");
			values = ruleDAO.nodeListGuids(values);
		}
		List nodelist = new ArrayList();
		// Example: "'a1','b2'" splits into "'a1'" and "'b2'", and stripping the quotes gives
		// nodelist [a1, b2].
		String[] list = values.split(",");
		// guid以逗号隔开，可带单引号
		for (int i = 0; i < list.length; i++) {
			// 拿到选中节点的guid
			String guid = list[i].replaceAll("'", "");
			nodelist.add(guid);
		}
		List dataList = new ArrayList();
		// With isleaf given, tree rows come from the rule service for tablecode; otherwise they
		// are the value ranges of the dataset bound to tablecode.columncode.
		if (isleaf != null) {
			IRuleService ruleService = (IRuleService) ServiceFactory.getBean("fasp2.ru.rulecomponent.RuleService");
			dataList = ruleService.getSelectGuidData(tablecode, isleaf);
		} else {
			DicColumnDTO dicColumn = dicQueryService.getDicColumnDTO(tablecode, columncode);
			String csid = dicColumn.getCsid();
			dataList = dsService.getRangesByDsGuid(csid);
		}
		config.put("treedata", dataList);
		config.put("nodelist", nodelist);
		return config;
	}
}
